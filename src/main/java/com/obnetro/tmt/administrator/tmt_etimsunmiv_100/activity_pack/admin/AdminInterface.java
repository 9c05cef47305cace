/*
 * Declares what the admin screen's view must provide: progress and error display, app installation
 * via a receiver and intent, a Volley request queue, leaving the screen, and storing a JSON route
 * array locally.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.json.JSONArray;

public interface AdminInterface {
    public void showProgress();

    public void hideProgress();

    public void showError(String error);

    public void installApplication(BroadcastReceiver receiver, Intent intent);

    public RequestQueue getRouteRequestQueue();

    public void exitActivityWithPinOff(Boolean isExit);

    public void updateLocalRouteDatabase(JSONArray mJsonArray, ETMDatabase etmDatabase);
}
