/*
 * Shows purchased e-tickets as RecyclerView rows and lets a logged-in conductor mark an eligible
 * ticket as verified by typing the digits of their own code on a popup keypad. onBindViewHolder
 * formats each row, works out a validity time 90 minutes after purchase, decides whether the
 * verify button shows, and copies waybill and trip details from SessionManager into adapter
 * fields. A verify click opens showKeypadPopup, which compares the typed digits with the numeric
 * part of the conductor code. On a match it calls updateDataInDatabase to post the change to a
 * server. When the server answers "1", the list item is flagged verified, the rows are redrawn,
 * and a local record is saved through ETMDatabase from those copied session fields.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.adapter_package;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack.TicketItem;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TicketAdapterWithCode extends RecyclerView.Adapter<TicketAdapterWithCode.TicketViewHolder>
{
    private Context context;
    private List<TicketItem> ticketItemList;
    private SessionManager sessionManager;
    private ETMDatabase etmDatabase;
    /**
     * Session values shared between onBindViewHolder, which fills them, and the success callback
     * in updateDataInDatabase, which reads them for the local save. They stay null unless some row
     * was bound while the session was logged in. formattedDate is set at bind time and then
     * replaced with getCurrentTime just before the save.
     */
    private String tray, conductor_code, vehicle_no, depot_id, mdate, route_no, route_direction, trip_direction, trip_count, trip_name, route_change, way_bill_no, device_id, formattedDate;
    private int trip_index;
    private boolean isRoutechange;

    /**
     * The list is kept by reference and not copied, so marking an item verified after a server
     * success changes the caller's own TicketItem objects.
     */
    public TicketAdapterWithCode(Context context, List<TicketItem> ticketItemList)
    {
        this.context = context;
        this.ticketItemList = ticketItemList;
        this.sessionManager = new SessionManager(context);  // Ensure SessionManager is initialized
        etmDatabase = new ETMDatabase(context);
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ticket, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        TicketItem ticketItem = ticketItemList.get(position);
        String fullDescription = ticketItem.getDescription();
        // Splits at whitespace that comes just before a word ending in a colon, so "From: A To: B
        // Fare: 20" becomes "From: A", "To: B" and "Fare: 20", each on its own line. The built
        // string ends with a trailing newline.
        String[] parts = fullDescription.split("\\s+(?=\\w+:)");
        StringBuilder formattedDescription = new StringBuilder();

        for (String part : parts) {
            formattedDescription.append(part.trim()).append("\n");
        }

        String result = formattedDescription.toString();

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        formattedDate = df.format(c.getTime());
        // mdate holds only the day part and is passed to the local save alongside the full
        // timestamp.
        mdate = date.format(c.getTime());
        // Parse the original date/time
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        Calendar cal = Calendar.getInstance();
        // purchasedOn must match dd-MM-yyyy HH:mm:ss. Any other text raises ParseException, which
        // is rethrown unchecked, so binding that row throws.
        try {
            cal.setTime(sdf.parse(ticketItem.getPurchasedOn()));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        // Add 90 minutes
        cal.add(Calendar.MINUTE, 90);

        // Display the updated date/time
        System.out.println("Valid till: " + sdf.format(cal.getTime()));
        holder.tvTicketNo.setText(context.getString(R.string.ticket_no) + ": " + ticketItem.getTicketNo());
        holder.tvDescription.setText(result);
        holder.tvName.setText(context.getString(R.string.name) + ": " + ticketItem.getName());
        holder.tvTransactionId.setText(context.getString(R.string.transaction_id) + ": " + ticketItem.getTransactionId());
        holder.tvPurchasedOn.setText(context.getString(R.string.purchased_on) + ": " + ticketItem.getPurchasedOn());
        // Calendar.add rolls the date over, so a ticket bought at 23:00:00 shows valid till
        // 00:30:00 on the following day.
        holder.tvValidTill.setText(context.getString(R.string.valid_till) + ": " + sdf.format(cal.getTime()));

        // Each status label is either shown or set to GONE. Setting GONE explicitly is needed
        // because holders are recycled, and a label left visible by an earlier row would otherwise
        // stay on screen.
        if (ticketItem.getIsVerified() == 1) {
            holder.tvVerified.setText(context.getString(R.string.ticket_verified));
            holder.tvVerified.setVisibility(View.VISIBLE);
        } else {
            holder.tvVerified.setVisibility(View.GONE);
        }

        if (ticketItem.getIsExpired() == 1) {
            holder.tvExpired.setText(context.getString(R.string.ticket_expired));
            holder.tvExpired.setVisibility(View.VISIBLE);
        } else {
            holder.tvExpired.setVisibility(View.GONE);
        }

        if (ticketItem.getStatus() == 0) {
            holder.tvStatus.setText(context.getString(R.string.payment_failed));
            holder.tvStatus.setVisibility(View.VISIBLE);
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        if (ticketItem.getIsDel() == 1) {
            holder.tvDel.setText(context.getString(R.string.ticket_deleted));
            holder.tvDel.setVisibility(View.VISIBLE);
        } else {
            holder.tvDel.setVisibility(View.GONE);
        }

        // The verify button appears only when a conductor code is stored and the ticket is
        // unverified, unexpired, has status 1 and is not deleted. Any other combination hides it.
        if (!sessionManager.getConductorCode().isEmpty() &&
                (ticketItem.getIsVerified() == 0) &&
                (ticketItem.getIsExpired() == 0) &&
                (ticketItem.getStatus() == 1) &&
                (ticketItem.getIsDel() == 0))
        {
            holder.btnVerify.setVisibility(View.VISIBLE);
        } else {
            holder.btnVerify.setVisibility(View.GONE);
        }

        // Retrieve necessary session data
        if (sessionManager.isLoggedIn()) {
            HashMap<String, String> getWaybill = sessionManager.getWayBillData();
            HashMap<String, String> getTrip = sessionManager.getTripDirection();
            HashMap<String, Integer> getTripIndex = sessionManager.getTicketIndex();

            way_bill_no = getWaybill.get("way_bill_code");
            tray = getWaybill.get("tray_code");
            conductor_code = getWaybill.get("emp_code");
            device_id = Config.getDeviceId1(context.getApplicationContext());
            vehicle_no = sessionManager.getBusNo();
            depot_id = getWaybill.get("loc_id");
            route_no = getTrip.get("route_number");
            trip_direction = getTrip.get("trip_direction");
            route_direction = getTrip.get("trip_direction");
            // The Integer from the session map is unboxed into trip_index and then turned into the
            // string form used by the local save.
            trip_index = getTripIndex.get("trip_count");
            trip_count = String.valueOf(trip_index);
            // Only the exact string "false" gives a down trip "D". Any other value, including
            // "true", gives "U". route_direction and trip_direction read the same key.
            if (route_direction.equals("false")) {
                trip_name = "D"; // Down Trip
            } else {
                trip_name = "U"; // UP Trip
            }
            isRoutechange = sessionManager.isRouteChange();
            route_change = String.valueOf(isRoutechange);
        }

        // The listener captures this bind's ticketItem, so the popup acts on the row whose button
        // was pressed.
        holder.btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String TktNo = ticketItem.getTicketNo();
                Integer TktId = ticketItem.getID();
                String TktCount = ticketItem.getTicketCount();
                String TktAmt = ticketItem.getTicketAmount();
                showKeypadPopup(v, TktNo, TktId, TktCount, TktAmt);
            }
        });

        holder.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button starts LoginActivity from the adapter's context.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Builds a keypad dialog whose digit buttons append to one StringBuilder. Confirm then checks
     * that text and either starts the server update or shows a toast. Cancel only closes the
     * dialog.
     */
    private void showKeypadPopup(View v, String tktNo, Integer tktId, String tktCount, String tktAmt)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View keypadView = LayoutInflater.from(context).inflate(R.layout.layout_popup_keypad, null);
        builder.setView(keypadView);

        AlertDialog dialog = builder.create();

        StringBuilder enteredDigits = new StringBuilder();

        // Buttons btn0 to btn9 are looked up by resource name at runtime, so the keypad layout
        // must define all ten ids.
        for (int i = 0; i <= 9; i++) {
            int buttonId = context.getResources().getIdentifier("btn" + i, "id", context.getPackageName());
            Button digitButton = keypadView.findViewById(buttonId);

            digitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enteredDigits.append(((Button) v).getText());
                    android.util.Log.d("Entered Digits", enteredDigits.toString());
                }
            });
        }

        Button btnCancel = keypadView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // Removes every non-digit from the conductor code, so "C0123" becomes "0123" and parses to
        // 123. This runs when the popup opens, before any key is pressed.
        String numericPart = sessionManager.getConductorCode().replaceAll("[^0-9]", "");

        int numericValue = Integer.parseInt(numericPart);


        Button btnConfirm = keypadView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Fewer than three typed digits shows a toast and closes the dialog without
                // contacting the server.
                if(enteredDigits.length()<3){
                    Toast.makeText(context, context.getString(R.string.emp_code_should_be_atleast_3_digits), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else if (new java.math.BigInteger(enteredDigits.toString()).equals(java.math.BigInteger.valueOf(numericValue))) {
                     String tableName = "ticket_master";
                     // The assignment text records the full conductor code and its numeric value,
                     // and it takes the verification time from getDate() on the server side.
                     String columnName = "isVerified = '1', verifyBy = '" + sessionManager.getConductorCode() + "', verifyWith = '" + numericValue + "', verifyOn = getDate()";
                     String whereCondition = "ticketNo = '" +tktNo+"' AND id = '"+tktId+"'";
                     updateDataInDatabase(tableName, columnName,whereCondition,tktNo, tktCount, tktAmt);
                }
                else{
                    Toast.makeText(context,context.getString(R.string.emp_code_not_matched), Toast.LENGTH_SHORT).show();
                }
        // The dialog closes after every confirm, whatever the outcome.
        dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Sends a POST through Volley whose JSON body carries the table, the assignment text and the
     * where clause. Volley delivers the reply to the listeners below on the main thread.
     */
    private void updateDataInDatabase(String tableName, String columnName, String whereCondition, String tktNo, String tktCount, String tktAmt) {
        String url = "http://203.0.113.22:7081/conductor/UpdateData";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a reply that is exactly "1" after trimming counts as success. The first
                // list item with the same ticket number is flagged, and notifyDataSetChanged
                // rebinds the rows, which hides its verify button and shows the verified label.
                if (response.trim().equals("1")) {
                    for (TicketItem ticket : ticketItemList) {
                        if (ticket.getTicketNo().equals(tktNo)) {
                            ticket.setIsVerified(1);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    formattedDate = getCurrentTime();
                    Log.d("Debug", "Checking values: context=" + context + ", way_bill_no=" +way_bill_no  + ", tktNo=" + tktNo + ", conductor_code=" + conductor_code + ", route_no=" + route_no + ", tktAmt=" + tktAmt + ", tktCount=" +tktCount  + ", formattedDate=" + formattedDate + ", vehicle_no=" + vehicle_no + ", mdate=" + mdate + ", trip_count=" + trip_count+ ", trip_direction=" + trip_direction+ ", trip_name=" + trip_name+ ", route_change=" + route_change);
                    // Saves a local e-ticket record using the session fields copied during
                    // binding, the ticket's number, amount and count, and several fixed literal
                    // values.
                    etmDatabase.saveETicketData(context, way_bill_no, tktNo, "2", conductor_code, route_no, tktAmt, tktCount, "0", "0", "0", "0", "0", "complete", formattedDate, vehicle_no, mdate, trip_count, trip_direction, trip_name, route_change, "1","0");
                    etmDatabase.addETicketErrorLog(way_bill_no, tktNo, "success", 0);
                    Log.d("success2","Data updated successfully");
                    Toast.makeText(context,  context.getString(R.string.ticket_verified), Toast.LENGTH_SHORT).show();
                } else {
                    // Both success and failure replies write a log entry. A network error only
                    // shows a toast and writes no entry.
                    etmDatabase.addETicketErrorLog(way_bill_no, tktNo, "failed", 0);
                    Log.d("failed2","Failed to update data");
                    Toast.makeText(context,context.getString(R.string.failed_to_verify_try_again), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getString(R.string.something_went_wrong) + "2: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is a JSON object with three string keys, built by concatenation and
                // sent as UTF-8 bytes, with the content type declared to match.
                String requestBody = "{\"table_name\":\"" + tableName + "\",\"column_name\":\"" + columnName + "\",\"where_condition\":\"" + whereCondition + "\"}";
                return requestBody.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // The request goes on the app-wide queue held by VolleySingleton, not on a queue owned by
        // this adapter.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public int getItemCount()
    {
        return ticketItemList.size();
    }

    /**
     * Formats the current moment as yyyy-MM-dd HH:mm:ss in the default locale, the same pattern
     * used for formattedDate at bind time.
     */
    private String getCurrentTime()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static class TicketViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * tvName is bound to the view id tvOwner and tvPurchasedOn to tvPurchaseDate, so field
         * names and layout ids differ.
         */
        TextView tvTicketNo,tvDescription,tvName,tvTransactionId,tvPurchasedOn,tvValidTill,tvVerified, tvExpired,tvStatus,tvDel;
        Button btnVerify;
        ImageButton btnBack;

        public TicketViewHolder(View itemView)
        {
            super(itemView);
            tvTicketNo = itemView.findViewById(R.id.tvTicketNo);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvName = itemView.findViewById(R.id.tvOwner);
            tvTransactionId = itemView.findViewById(R.id.tvTransactionId);
            tvPurchasedOn = itemView.findViewById(R.id.tvPurchaseDate);
            tvValidTill = itemView.findViewById(R.id.tvValidTill);
            tvVerified = itemView.findViewById(R.id.tvVerified);
            tvExpired = itemView.findViewById(R.id.tvExpired);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDel = itemView.findViewById(R.id.tvDel);
            btnVerify = itemView.findViewById(R.id.btnVerify);
            btnBack = itemView.findViewById(R.id.btnBack);
        }
    }
}
