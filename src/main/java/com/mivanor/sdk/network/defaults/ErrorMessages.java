package com.mivanor.sdk.network.defaults;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Message texts of the network layer, by number. 801 to 805 hold a %s for the error code; 10007
 * to 10009 are the gateway connection states. An unknown number gives "".
 */
public class ErrorMessages {

    public static String getMessage(Context context, int messageNo) {
        switch (messageNo) {
            case 801:
                return "no internet connection, please check your network settings (error code %s).";
            case 802:
                return "unable to connect to the server, please try again (error code %s).";
            case 803:
                return "connection timed out, please check the last transaction status (error code %s).";
            case 804:
                return "no response received from the server, please check the last transaction status (error code %s).";
            case 805:
                return "unable to reach the server address, please try again (error code %s).";
            case 10001:
                return "network error";
            case 10006:
                return "the url does not open a connection";
            case 10007:
                return "connecting";
            case 10008:
                return "connected";
            case 10009:
                return "disconnected";
            default:
                return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
