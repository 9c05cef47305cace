/*
 * Broadcast receiver that, for each broadcast it gets, builds a database helper with write-ahead
 * logging on and a session manager. It then checks whether the active network is Wi-Fi or mobile
 * while the session marks a trip as started. Every object it uses is created anew inside
 * onReceive, so nothing carries over from one broadcast to the next.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

public class NetworkStateChecker extends BroadcastReceiver {

    //context and database helper object
    private Context context;
    private ETMDatabase etmDatabase;
    private SessionManager sessionManager;

    @Override
    public void onReceive(Context context, Intent intent) {


        this.context = context;

        // A fresh database helper and session manager are built from the incoming context on each
        // call, replacing whatever the fields held before.
        etmDatabase = new ETMDatabase(context);
        sessionManager = new SessionManager(context);


        etmDatabase.setWriteAheadLoggingEnabled(true);

        // getActiveNetworkInfo returns null when no network is active, which is why the condition
        // below tests for null before reading the type.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //getting the status of the network
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // Checking for the availability of network check
        if (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                && sessionManager.isTripStarted() == true) {

            activeNetwork.isConnected();
        }
    }
}
