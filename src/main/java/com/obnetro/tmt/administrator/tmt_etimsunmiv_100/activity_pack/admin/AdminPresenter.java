/*
 * Sits between the admin view and AdminInteractor. It builds the interactor with itself as the
 * callback, passes view-bound callbacks such as progress, errors, install and route storage
 * straight to the view, and passes data requests such as waybill data, update checks and device-id
 * changes to the interactor. It holds no state of its own beyond these two references.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import java.util.HashMap;

import org.json.JSONArray;

public class AdminPresenter implements AdminInteractorPresentorConnection {
    AdminInterface mview;
    AdminInteractor minteractor;

    /**
     * mview is assigned before the interactor is built, so any callback the interactor makes from
     * its constructor already reaches the view.
     */
    AdminPresenter(Context context, AdminInterface view) {
        mview = view;
        minteractor = new AdminInteractor(context, this);
    }

    @Override
    public void showLoadingDialogue() {
        mview.showProgress();
    }

    @Override
    public void hideLoadingDialogue() {
        mview.hideProgress();
    }

    @Override
    public void installApplication(BroadcastReceiver receiver, Intent intent) {
        mview.installApplication(receiver, intent);
    }

    @Override
    public void showErrorMessage(String error) {
        mview.showError(error);
    }

    /**
     * The queue comes from the view, so the interactor's requests share the view's queue.
     */
    @Override
    public RequestQueue getRouteRequestQueue() {
        return mview.getRouteRequestQueue();
    }

    @Override
    public String getreuploadTicketMessage() {
        return minteractor.getreuploadTicketMessage();
    }

    @Override
    public void exitActivityWithPinOff(Boolean isExit) {
        mview.exitActivityWithPinOff(isExit);
    }

    @Override
    public void updateLocalRouteDatabase(JSONArray message, ETMDatabase etmDatabase) {
        mview.updateLocalRouteDatabase(message, etmDatabase);
    }

    public HashMap<String, String> getWaybillData() {
        return minteractor.getWayBillData();
    }

    public void checkForUpdate() {
        minteractor.checkForUpdate();
    }
    public void updateDeviceId(String waybill, String device_id) {
        minteractor.updateDeviceId(waybill,device_id);
    }

}
