/*
 * Imports a JSON array of route-stage entries into the local route table on a background thread
 * while the activity's dialog shows progress. onPreExecute shows the dialog. doInBackground first
 * checks that every entry has its fields, then for each entry deletes the stored stages of its
 * route number once and inserts the stage with a derived route name, publishing progress after
 * each insert. onPostExecute dismisses the dialog and toasts the outcome. The dialog belongs to
 * the activity and is shared through getDialog().
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin;

import android.os.AsyncTask;
import android.widget.Toast;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLocalRouteDatabase extends AsyncTask<Void, Integer, Boolean> {
    private final AdminActivity activity;
    JSONArray mJsonArray;
    ETMDatabase etmDatabase;

    public UpdateLocalRouteDatabase(AdminActivity activity, JSONArray jsonArray, ETMDatabase etmDatabase) {
        this.activity = activity;
        this.mJsonArray = jsonArray;
        this.etmDatabase = etmDatabase;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; the dialog cannot be cancelled, so it stays
        // up until onPostExecute dismisses it.
        activity.getDialog().setTitle("Updating...");
        activity.getDialog().setCancelable(false);
        activity.getDialog().setIndeterminate(true);
        activity.getDialog().show();
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the zero-based index of the entry just inserted, shown against the array
        // length.
        activity.getDialog().setMessage("Please wait inserting data, " + values[0] + "/" + mJsonArray.length());

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {

            FileLog.d("WayBillActivityroute_api_response", mJsonArray.toString());
            // Route numbers already cleared in this run, so later stages of the same route are not
            // wiped by a second delete.
            ArrayList<String> deletedRoutesList = new ArrayList<>();

            // Read once before the loop, so a route number not yet in the database is never
            // deleted, even after this run inserts its first stage.
            ArrayList<String> availableRouteList = etmDatabase.getAllAvailableROutes();

            // Every entry is read once before anything is deleted, so a malformed entry ends the
            // import with the stored routes untouched.
            String[] requiredRouteFields = {"id", "RoutNo", "StageNameEnglish", "StageNameMarathi",
                    "StageOrderNo", "StageNumber", "IsStage", "RouteDirection", "DepotNo", "BusType",
                    "EntryDate"};
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject entry = mJsonArray.getJSONObject(i);
                entry.getString("start");
                entry.getString("end");
                JSONObject route = entry.getJSONObject("route");
                for (String field : requiredRouteFields) {
                    route.getString(field);
                }
            }

            for (int i = 0; i < mJsonArray.length(); i++) {

                JSONObject jsonObject;
                jsonObject = mJsonArray.getJSONObject(i);
                JSONObject routeObj = jsonObject.getJSONObject("route");

                String route_no = routeObj.getString("RoutNo");

                if (availableRouteList.contains(route_no)) {
                    if (!deletedRoutesList.contains(route_no)) {
                        etmDatabase.DeleteRoute(route_no);
                        deletedRoutesList.add(route_no);
                    }
                }

                String RouteDirection = routeObj.getString("RouteDirection");
                String start = jsonObject.getString("start");
                String end = jsonObject.getString("end");

                String RouteName;

                // Example: start "A" and end "B" give "A - B" when RouteDirection contains "true",
                // and "B - A" for any other value or an empty one.
                if (!RouteDirection.isEmpty()) {
                    if (RouteDirection.contains("true")) {
                        RouteName = start + " - " + end;
                    } else {
                        RouteName = end + " - " + start;
                    }
                } else {
                    RouteName = end + " - " + start;
                }


                etmDatabase.addRoute(routeObj.getString("id"),
                        routeObj.getString("RoutNo"),
                        routeObj.getString("StageNameEnglish"),
                        routeObj.getString("StageNameMarathi"),
                        routeObj.getString("StageOrderNo"),
                        routeObj.getString("StageNumber"),
                        routeObj.getString("IsStage"),
                        routeObj.getString("RouteDirection"),
                        RouteName,
                        routeObj.getString("DepotNo"),
                        routeObj.getString("BusType"),
                        routeObj.getString("EntryDate"));

                publishProgress(i);

            }

        } catch (JSONException e) {
            // Returning false makes onPostExecute show the error toast; the exception message is
            // also written to the file log.
            e.printStackTrace();
            FileLog.d("WayBillActivityRoute Insertion", e.getMessage());
            return false;
        }

        return true;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        // Dismisses only if still showing, since the dialog is shared with the activity.
        if (activity.getDialog().isShowing()) {
            activity.getDialog().dismiss();
        }

        if (result) {
            Toast.makeText(activity, "Data Inserted Successfully.", Toast.LENGTH_SHORT).show();
            FileLog.d("WayBillActivityRoute Insertion", "Success");
        } else {
            Toast.makeText(activity, "Error Inserting Data.", Toast.LENGTH_SHORT).show();
            FileLog.d("WayBillActivityRoute Insertion", "Error");
        }

    }
}
