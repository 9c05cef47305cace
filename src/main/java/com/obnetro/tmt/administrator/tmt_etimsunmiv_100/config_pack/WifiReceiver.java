/*
 * When a broadcast reports a connected network, reads the current Wi-Fi SSID and restarts
 * LoginActivity as a new, cleared task. The SSID travels in the 'message' extra.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.LoginActivity;

public class WifiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The network info is read from the broadcast extra. If the extra is missing or the
        // network is not connected, the receiver does nothing.
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null && networkInfo.isConnected()) {
            //Connected to Wi-Fi network
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // getSSID may return the name wrapped in double quotes, and those quotes are passed on
            // unchanged in the extra.
            String ssid = wifiInfo.getSSID();
            //Start LoginActivity and pass SSID as extra
            Intent mainIntent = new Intent(context, LoginActivity.class);
            // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TASK
            // finishes the activities already in that task before LoginActivity starts.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtra("message", ssid);
            context.startActivity(mainIntent);
        }
    }
}
