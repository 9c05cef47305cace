/*
 * Shows bus passes in a RecyclerView list and lets a conductor confirm a pass for the current trip
 * against a remote service. Each bind formats the pass text and sets the status badges. It also
 * copies waybill, trip and route data from the SessionManager into adapter fields that all rows
 * share. Pressing Verify picks a punch flag from the pass's trip restriction and today's count,
 * then checks that the session route appears in the route list inside the description. Only then
 * does it post to the service. On a successful reply the adapter marks the pass verified, redraws
 * the list and writes an e-ticket row and a log entry through ETMDatabase.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.adapter_package;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.LoginActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.VolleySingleton;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack.PassItem;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from the list handed to the constructor. After a successful verification the adapter
 * edits the isVerified flag of items in that same list, so the caller's list and the screen stay
 * in step.
 */
public class PassAdapter extends RecyclerView.Adapter<PassAdapter.PassViewHolder> {

    private Context context;
    private List<PassItem> passItemList;
    private SessionManager sessionManager;
    private ETMDatabase etmDatabase;
    /**
     * These session values are rewritten on every bind while a user is logged in. The click and
     * response handlers read whatever the latest bind stored, so every row verifies with the same
     * waybill, route and trip data.
     */
    private String way_bill_no, tray, conductor_code, device_id, vehicle_no, mdate, formattedDate;
    private String route_no, route_direction, trip_count, trip_direction,trip_name, depot_id, route_change;
    private boolean isRoutechange;
    /**
     * Set from the keypad popup's toggle: 1 when it is checked, 0 otherwise.
     */
    private int selectedJourney = 0;
    private int trip_index;


    /**
     * One SessionManager and one ETMDatabase are built per adapter and reused by every bind and
     * every server reply.
     */
    public PassAdapter(Context context, List<PassItem> passItemList) {
        this.context = context;
        this.passItemList = passItemList;
        sessionManager =  new SessionManager(context);
        etmDatabase = new ETMDatabase(context);
    }

    @NonNull
    @Override
    public PassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false keeps the layout params from parent but leaves attaching the row to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_pass, parent, false);
        return new PassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PassViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // position is read only here; the click handlers capture passItem and holder, not the
        // position.
        final PassItem passItem = passItemList.get(position);
        String passDescription = passItem.getDescription();
        // Example: "Monthly RouteNo: 12, 15 BusType: AC" splits into "Monthly", "RouteNo: 12, 15"
        // and "BusType: AC". The space before "15" is kept because no colon follows that word.
        String regex = "\\s+(?=\\w+:)";  // Split before each "word:"
        String[] parts = passDescription.split(regex);

        // Put each part on its own line
        StringBuilder formattedDescription = new StringBuilder();
        // Each part is trimmed and ends with a newline, so the text always has a trailing line
        // break. A description with no word-colon pattern stays on one line.
        for (String part : parts) {
            formattedDescription.append(part.trim()).append("\n");
        }

        // Set the formatted text
        String formattedTicketDescription = formattedDescription.toString();

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => "+c.getTime());

        // The full timestamp goes into formattedDate and the date-only string into mdate. mdate is
        // later stored with the e-ticket, so it carries the day of the last bind rather than the
        // moment of the server reply.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c.getTime());
        mdate = date.format(c.getTime());

        // Bind data to the views
        holder.tvPassNo.setText(context.getString(R.string.pass_number) + ": " + passItem.getPassId());
        holder.tvDescription.setText(formattedTicketDescription);
        holder.tvName.setText(context.getString(R.string.name) + ": " + passItem.getPassOwner());
        holder.tvValidTill.setText(context.getString(R.string.valid_till)+": " + passItem.getExpiredOn());
        holder.tvTodaysTripCount.setText(context.getString(R.string.today_trip_count)+": " + passItem.getTodayTripCount());


        // Each badge is set in both branches because ViewHolders are recycled; a view left VISIBLE
        // by an earlier row would otherwise show on this one.
        if(passItem.getIsExpired() == 1){
            holder.tvExpired.setText(context.getString(R.string.pass_expired));
            holder.tvExpired.setVisibility(View.VISIBLE);
        }else{
            holder.tvExpired.setVisibility(View.GONE);
        }
        // Restores the colour captured in the ViewHolder, undoing the red set by an invalid-route
        // click on a recycled view.
        holder.tvVerifiedText.setTextColor(holder.defaultVerifiedColor);
        if(passItem.getIstripRestrict() == 1){

            // The count is held as a string and parsed here, so a non-numeric value throws
            // NumberFormatException during binding. For a restricted pass, two or more trips today
            // shows the limit message in place of the verified text.
            if(Integer.parseInt(passItem.getTodayTripCount()) >= 2){
                holder.tvTodaysTripText.setText(context.getString(R.string.today_limit_reached));
                holder.tvTodaysTripText.setVisibility(View.VISIBLE);
            }
            else{
                holder.tvTodaysTripText.setVisibility(View.GONE);

                if(passItem.getIsVerified() == 1) {
                    holder.tvVerifiedText.setVisibility(View.VISIBLE);
                    holder.tvVerifiedText.setText(context.getString(R.string.pass_verified));
                }else{
                    holder.tvVerifiedText.setVisibility(View.GONE);
                }
            }
        }
        else{
            holder.tvTodaysTripText.setVisibility(View.GONE);
            if(passItem.getIsVerified() == 1) {
                holder.tvVerifiedText.setVisibility(View.VISIBLE);
                holder.tvVerifiedText.setText(context.getString(R.string.pass_verified));
            }else{
                holder.tvVerifiedText.setVisibility(View.GONE);
            }
        }


        // Status 0 means the payment did not complete; any other value hides the message.
        if(passItem.getStatus() == 0){
            holder.tvStatus.setText(context.getString(R.string.payment_failed));
            holder.tvStatus.setVisibility(View.VISIBLE);
        }else{
            holder.tvStatus.setVisibility(View.GONE);
        }

        if(passItem.getIsDel() == 1){
            holder.tvDel.setText(context.getString(R.string.ticket_deleted));
            holder.tvDel.setVisibility(View.VISIBLE);
        }else{
            holder.tvDel.setVisibility(View.GONE);
        }

        // Verify button only for a conductor code in session and a paid, unverified, unexpired pass
        if(!sessionManager.getConductorCode().isEmpty()) {
            if (passItem.getIsVerified() == 0 && passItem.getStatus() == 1 && passItem.getIsExpired() == 0) {
                holder.btnVerify.setVisibility(View.VISIBLE);
            }else{
                holder.btnVerify.setVisibility(View.GONE);
            }
        }else{
            holder.btnVerify.setVisibility(View.GONE);
        }

        // The session fields are filled only while logged in; otherwise they keep the values from
        // an earlier bind or stay null.
        if (sessionManager.isLoggedIn()) {
            // Getting user data from session
            HashMap<String, String> getWaybill = sessionManager.getWayBillData();
            HashMap<String, String> getTrip = sessionManager.getTripDirection();
            HashMap<String, Integer> getTripIndex = sessionManager.getTicketIndex();

            way_bill_no = getWaybill.get("way_bill_code");
            tray = getWaybill.get("tray_code");
            conductor_code = getWaybill.get("emp_code");
            device_id = Config.getDeviceId1(context.getApplicationContext());
            vehicle_no = sessionManager.getBusNo();
            depot_id = getWaybill.get("loc_id");

            // route_direction and trip_direction both come from the same "trip_direction" entry.
            route_no = getTrip.get("route_number");
            trip_direction = getTrip.get("trip_direction");
            route_direction = getTrip.get("trip_direction");

            // The ticket index is stored as an Integer and copied into trip_count as text for the
            // database row.
            trip_index = getTripIndex.get("trip_count");
            trip_count = trip_index + "";

            // Only the exact string "false" maps to "D"; any other text gives "U".
            if(route_direction.equals("false")){
                trip_name = "D";
            }else{
                trip_name = "U";
            }

            // Kept as the string "true" or "false" for the e-ticket row.
            isRoutechange = sessionManager.isRouteChange();
            route_change = String.valueOf(isRoutechange);
        }

        holder.btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button stays disabled until the request's success or error listener runs, so
                // repeated taps cannot send a second request. The invalid-route branch leaves it
                // disabled and hides it.
                holder.btnVerify.setEnabled(false);

                String passId = passItem.getPassId();
                Integer id = passItem.getId();
                String passAmt = passItem.getPassAmount();

                int isRestrict = passItem.getIstripRestrict();
                int todaysCount = Integer.parseInt(passItem.getTodayTripCount());

                // Restricted pass with 0 trips today sends punch flag 1, with 1 trip sends 0, and
                // with 2 or more sends 4. An unrestricted pass always sends 3 whatever its count.
                int flag;
                if (isRestrict == 1) {
                    // Trip restriction enabled
                    if (todaysCount == 0) {
                        flag = 1; // First allowed entry
                    } else if (todaysCount == 1) {
                        flag = 0; // 2nd allowed entry
                    } else {
                        flag = 4;
                    }
                } else {
                    // Trip restriction not enabled
                    flag = 3;
                }

                String description = passItem.getDescription();
                Log.e("routeArray",description);
                String routeList = "";

                // Extract route numbers from the description
                if (description.contains("RouteNo:") && description.contains("BusType:")) {

                    // Takes the text between the end of "RouteNo:" and the start of "BusType:";
                    // for "RouteNo: 12, 15 BusType: AC" this yields "12, 15". It uses the first
                    // occurrence of each key, so "BusType:" must come after "RouteNo:" or
                    // substring throws.
                    int RouteNoStart = description.indexOf("RouteNo:") + "RouteNo:".length();
                    int RouteNoEnd = description.indexOf("BusType:");

                    routeList = description.substring(RouteNoStart, RouteNoEnd).trim();
                }

                // Create a list of route numbers extracted from the description
                List<String> filteredRouteList = new ArrayList<>();

                // "12, 15" splits on commas into "12" and "15" after trimming. An empty routeList
                // gives an empty list, which fails the route check below.
                if (!routeList.isEmpty()) {
                    String[] routes = routeList.split(",");
                    for (String route : routes) {
                        filteredRouteList.add(route.trim());
                    }
                }

                // Log the filtered routes and the current route
                Log.d("FilteredRoutes", filteredRouteList.toString());
                Log.d("CurrentRoute_no", route_no);

                // Check if the current route_no is in the filtered list
                if (filteredRouteList.contains(route_no.trim())) {
                    Log.d("RouteCheck", "Current route is allowed.");

                    updateDataInDatabaseV2(holder.btnVerify, passId, sessionManager.getConductorCode(), flag, passAmt);

                } else {
                    Log.d("RouteCheck", "Current route is NOT allowed.");
                    // The rejection is written into the row's verified text in red. The next bind
                    // recomputes that text and colour from the pass item, so the message lasts
                    // only until the row is rebound.
                    Toast.makeText(context, context.getString(R.string.pass_invalid_route)+" - " + route_no, Toast.LENGTH_LONG).show();
                    holder.btnVerify.setVisibility(View.GONE);
                    holder.tvVerifiedText.setVisibility(View.VISIBLE);
                    holder.tvVerifiedText.setText(context.getString(R.string.pass_invalid_route)+" - " + route_no);
                    holder.tvVerifiedText.setTextColor(Color.RED);
                }
            }
        });

        // Each row's back button opens LoginActivity using the adapter's context.
        holder.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Adds the validity to the creation time and returns true only if that moment is still in the
     * future; for example, "6 months" adds 6 to Calendar.MONTH from createdOn. With a unit other
     * than days, months or years, the calendar keeps the time taken at getInstance. That time is
     * not after the later new Date(), so the result is false. Only ParseException is caught; a
     * validity with no space or a non-numeric duration throws out of the method.
     */
    private boolean isPassValid(String createdOn, String passValidity) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Parse the 'Created On' date
            Date createdDate = dateFormat.parse(createdOn);
            Calendar expirationCalendar = Calendar.getInstance();

            // Split and parse the validity string
            String[] validityParts = passValidity.split(" ");
            int duration = Integer.parseInt(validityParts[0]);
            String unit = validityParts[1];

            // Set the expiration date based on the validity
            if (unit.equalsIgnoreCase("days")) {
                expirationCalendar.setTime(createdDate);
                expirationCalendar.add(Calendar.DAY_OF_MONTH, duration);
            } else if (unit.equalsIgnoreCase("months")) {
                expirationCalendar.setTime(createdDate);
                expirationCalendar.add(Calendar.MONTH, duration);
            } else if (unit.equalsIgnoreCase("years")) {
                expirationCalendar.setTime(createdDate);
                expirationCalendar.add(Calendar.YEAR, duration);
            }

            // Get current date
            Date currentDate = new Date();

            // Check if the expiration date is after the current date
            return expirationCalendar.getTime().after(currentDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return false; // Invalid date format, consider it as expired
        }
    }

    private void showKeypadPopup(View v, String tktNo, Integer tktId, String tktAmt) {
        final StringBuilder enteredDigits = new StringBuilder();

        // Create and show the popup
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View keypadView = inflater.inflate(R.layout.layout_popup_keypad_pass, null);
        builder.setView(keypadView);
        AlertDialog dialog = builder.create();

        // The toggle state is read once when the popup opens and then tracked by the listener, so
        // selectedJourney matches the toggle while the dialog is shown.
        ToggleButton toggleJourney = keypadView.findViewById(R.id.toggleJourney);

        // Initialize selected journey based on toggle state
        selectedJourney = toggleJourney.isChecked() ? 1 : 0;

        // Add a listener to update selected journey
        toggleJourney.setOnCheckedChangeListener((buttonView, isChecked) -> {
            selectedJourney = isChecked ? 1 : 0;
            Log.d("MyApp", "Toggle State Changed. isChecked: " + isChecked + ", Selected Journey: " + selectedJourney);
        });

        // Buttons btn1 to btn9 are found by resource name in the app's package, and each press
        // appends that button's label to enteredDigits.
        for (int i = 1; i <= 9; i++) {
           int btnId = context.getResources().getIdentifier("btn" + i, "id", context.getPackageName());
            Button btn = keypadView.findViewById(btnId);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enteredDigits.append(((Button) v).getText());
                }
            });
        }

        // Cancel button
        Button btnCancel = keypadView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirm button
        Button btnConfirm = keypadView.findViewById(R.id.btnConfirm);
        // Confirm closes the dialog in both outcomes; fewer or more than three digits only shows a
        // toast.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check that exactly 3 digits were entered
                if (enteredDigits.length() != 3) {
                    Toast.makeText(context,context.getString(R.string.emp_code_should_be_atleast_3_digits), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else{
                    if(enteredDigits.toString().equals(sessionManager.getConductorCode())){

                        Log.e("details", " tktNo: " + tktNo + " UserId: " + sessionManager.getConductorCode() + " TKT_VERIFY: 2345" + "selectedJourney: " + selectedJourney);

                    } else{
                        Toast.makeText(context, context.getString(R.string.emp_code_not_matched) , Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            }
        });

        // Show the popup
        dialog.show();
    }

    /**
     * Posts the verification through the shared Volley queue, whose listeners run on the main
     * thread. Database writes happen only when the reply parses and has success true.
     */
    private void updateDataInDatabaseV2(Button btnVerify,String passId, String conductorCode, Integer flag,String passAmt) {
        // Define your API endpoint
        String url = "http://203.0.113.12:9096/UserPass/verifyPassTripFromMachine";

        // Create your request parameters
        int todayTripCounts = 0;
        // Create a new StringRequest
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Re-enabled before parsing, so the button becomes usable again even when the
                    // JSON turns out to be malformed.
                    btnVerify.setEnabled(true); // Re-enable the button after response
                    Log.e("Server Response", response);
                    try {
                        // Parse the response JSON
                        JSONObject jsonResponse = new JSONObject(response);
                        boolean success = jsonResponse.getBoolean("success");
                        String message = jsonResponse.getString("message");

                        if (success) {
                            // Matches by passId and stops at the first match, so duplicate passIds
                            // mark only the first item.
                            for (PassItem pass : passItemList) {
                                if (pass.getPassId().equals(passId)) {
                                    pass.setIsVerified(1); // Update the local list
                                    break;
                                }
                            }

                            // Rebinding with isVerified set to 1 hides the Verify button and shows
                            // the verified text for this pass.
                            notifyDataSetChanged(); // Update RecyclerView

                            // The e-ticket row uses the session fields from the last bind, the
                            // punch flag as text, and the time from getCurrentTime at reply time;
                            // the remaining fields are fixed strings.
                            etmDatabase.saveETicketData(context, way_bill_no, passId, String.valueOf(flag), conductor_code,
                                    route_no, passAmt, "1", "0", "0", "0", "0",
                                    "0", "complete", getCurrentTime(), vehicle_no,
                                    mdate, trip_count, trip_direction,
                                    trip_name, route_change, "1", "0");


                            etmDatabase.addETicketErrorLog(way_bill_no, passId, "success", 0);

                            Log.d("success2", message);

                            Toast.makeText(context, context.getString(R.string.pass_verified), Toast.LENGTH_LONG).show();

                       } else {
                            // A false success still writes an error-log row, marked "failed", but
                            // no e-ticket row, and it shows the server's message.
                            etmDatabase.addETicketErrorLog(way_bill_no, passId, "failed", 0);
                            Log.d("failed2", message);

                            Toast.makeText(context, context.getString(R.string.failed)+": " + message, Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {
                        // A reply missing "success" or "message" also lands here, because
                        // getBoolean and getString throw JSONException; nothing is written to the
                        // database.
                        e.printStackTrace();
                        // Handle JSON parsing error if necessary
                        Toast.makeText(context, context.getString(R.string.error_parsing_json)+"2", Toast.LENGTH_SHORT).show();
                    }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, timeouts and HTTP error statuses arrive here;
                        // re-enabling the button lets the conductor retry.
                        btnVerify.setEnabled(true);
                        Toast.makeText(context, context.getString(R.string.something_went_wrong)+"2: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Example: passId P1, conductor code 123 and flag 1 give
            // {"passId":"P1","todayTripCount":0,"verifyBy":"123","verifyWith":"ETM","punchFlag":1}.
            // todayTripCount is always 0 and the flag is written as a bare number.
            @Override
            public byte[] getBody() throws AuthFailureError {
                // String values are quoted and escaped as JSON
                String requestBody = "{"
                        + "\"passId\":" + JSONObject.quote(passId) + ","
                        + "\"todayTripCount\":" + todayTripCounts + ","
                        + "\"verifyBy\":" + JSONObject.quote(conductorCode) + ","
                        + "\"verifyWith\":\"ETM\","
                        + "\"punchFlag\":" + flag
                        + "}";
                return requestBody.getBytes(StandardCharsets.UTF_8);
            }

            // Declares the UTF-8 JSON body so the server reads getBody's bytes as JSON.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Add the request to the RequestQueue
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list; verifying a pass edits an item in place and never changes the
        // count.
        return passItemList.size();
    }

    /**
     * Looks up the row's views once per inflated layout so binds avoid repeated findViewById
     * calls; only the views found in the constructor are set.
     */
    public static class PassViewHolder extends RecyclerView.ViewHolder {
        TextView tvPassType, tvPassNo, tvTodaysTripCount, tvName, tvDescription, tvValidTill, tvPurchasedOn, tvTransactionID,
                tvStatus, tvTripRestrict, tvExpired, tvDel, tvVerifiedText, tvTodaysTripText;
        Button btnVerify;
        ImageButton btnBack;
        ColorStateList defaultVerifiedColor;

        public PassViewHolder(@NonNull View itemView) {
            super(itemView);


            tvPassNo = itemView.findViewById(R.id.tvPassNo);
            tvName = itemView.findViewById(R.id.tvName);
            tvTodaysTripCount = itemView.findViewById(R.id.tvTodaysTripCount);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvValidTill = itemView.findViewById(R.id.tvValidTill);
            tvExpired = itemView.findViewById(R.id.tvExpired);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDel = itemView.findViewById(R.id.tvDel);
            tvVerifiedText = itemView.findViewById(R.id.tvVerifiedText);
            // Captured right after the lookup, before any bind can turn the text red, so it holds
            // the layout's own colour for later resets.
            defaultVerifiedColor = tvVerifiedText.getTextColors();
            tvTodaysTripText = itemView.findViewById(R.id.tvTodaysTripText);
            btnVerify = itemView.findViewById(R.id.btnVerify);
            btnBack = itemView.findViewById(R.id.btnBack);
        }

    }


    /**
     * Local time in the device's default locale, to the second, taken when called. The saved row
     * therefore records when the reply arrived.
     */
    private String getCurrentTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
}
