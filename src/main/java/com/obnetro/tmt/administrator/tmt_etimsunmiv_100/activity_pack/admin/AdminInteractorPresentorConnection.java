/*
 * Declares the calls that connect the admin interactor side to the screen: toggling a loading
 * dialog, getting the route request queue, handing off an install, showing errors, exiting lock
 * task, refreshing the route table and getting the re-upload prompt text.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.json.JSONArray;

public interface AdminInteractorPresentorConnection {
    void showLoadingDialogue();

    void hideLoadingDialogue();

    RequestQueue getRouteRequestQueue();

    void installApplication(BroadcastReceiver receiver, Intent install);

    void showErrorMessage(String error);

    void exitActivityWithPinOff(Boolean isExit);

    void updateLocalRouteDatabase(JSONArray message, ETMDatabase etmDatabase);

    String getreuploadTicketMessage();
}
