/*
 * Reconciles the cash a conductor hands in against the ticket takings for the current waybill,
 * then submits it and prints a money slip. initComponents reads waybill and conductor data from
 * the session and loads denomination rows from ETMDatabase into a list adapter. It then keeps
 * three labels in step: machine collection (ticket totals), counted collection (notes plus coins)
 * and the balance between them. Saving needs a zero balance and a slip count below three; it posts
 * the denomination breakdown, then the passenger cash on a zero status, then prints a slip
 * rendered from a layout bitmap or goes straight to duty closing. A battery receiver registered in
 * onCreate and removed in onDestroy supplies the level that decides whether printing is offered.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.MoneyCollectionAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityMoneySubmissionBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.MoneyListData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyArrayResponseListener;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyClass;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.volley_pack.VolleyObjectResponseListener;
import com.obronex.printer.EPrinterInterface;
import com.mivanor.wisepad.sdk.Print;
import com.evretec.smartposapi.printer.Align;
import com.evretec.smartposapi.printer.PrintRespCode;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneySubmissionActivity extends AppCompatActivity {

    private ActivityMoneySubmissionBinding activityMoneySubmissionBinding;
    private ETMDatabase etmDatabase;
    MoneyCollectionAdapter moneyCollectionAdapter;
    /**
     * Holds the note rows only once getData has dropped the coin row; getTotal, the adapter and
     * _SendCurrency all read this same list.
     */
    ArrayList<MoneyListData> money_list = new ArrayList<>();
    private SessionManager sessionManager;

    /**
     * Filled from the session in initComponents; way_bill keys every currency query, log entry and
     * API payload below.
     */
    private String tray_code;
    private String way_bill,cond_name,conductor_code;
    private TicketDatabase ticketDatabase;

    EPrinterInterface printerInterface;

    IntentFilter intentfilter;
    /**
     * battery_level is written only by broadcastreceiver and stays 0 until the first battery
     * broadcast arrives.
     */
    int battery_level,deviceStatus;
    /**
     * Chosen by the save handler before _SendCurrency and read later in _InsertConductorMoney to
     * decide between printing and going straight to duty closing.
     */
    boolean skipSlipPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("This is Money Money>>>>");
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering here delivers the current
        // level at once and battery_level is normally set before the user can press save.
        intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        intentfilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        registerReceiver(broadcastreceiver,intentfilter);

        // The printer must be initialised before printBitmap33 calls StartPrintingImage and
        // StartPrinting.
        Print.init(this);

        activityMoneySubmissionBinding = DataBindingUtil.setContentView(this,R.layout.activity_money_submission);
        try {
            initComponents();

            System.out.println("MR750: Calling from MoneySubmission Activity");
        } catch (NumberFormatException e) {
            // A NumberFormatException escaping initComponents leaves the coin field showing "0" so
            // later parses of it do not fail on empty text.
            activityMoneySubmissionBinding.edtCoinTotal.setText("0");
        }
    }

    private void initComponents() {
        sessionManager = new SessionManager(this);
        etmDatabase = new ETMDatabase(this);
        etmDatabase.setWriteAheadLoggingEnabled(true);
        ticketDatabase = new TicketDatabase(this);
        HashMap<String, String> getData = sessionManager.getWayBillData();
        HashMap<String, String> getCondData = sessionManager.getConductorData();
        tray_code = getData.get("tray_code");
        way_bill = getData.get("way_bill_code");
        conductor_code = getData.get("emp_code");
        cond_name = getCondData.get("emp_name");
        // money_list is still empty at this point, so addCurrencyData is called for all nine
        // denominations on every creation; "1" is the coin row later read through
        // getCurrency(way_bill, "1").
        if (money_list.size() <= 0) {
            String[] denom = {"2000", "500", "200", "100", "50", "20", "10", "5", "1"};
            for (int j = 0; j < denom.length; j++) {
                etmDatabase.addCurrencyData(denom[j], way_bill, 0, 0);
            }
        }

        try {
            getData();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Fires with the notes total from the adapter; count = notes + coins and balance = machine
        // - count. Example: notes 1500, coins 35, machine 1535.00 gives count 1535.0 shown as
        // "1535.00" and balance "0.00".
        moneyCollectionAdapter.setOnDataChangeListener(new MoneyCollectionAdapter.OnTotalAmountChangeListener() {
            @Override
            public void onToatalAmountChanged(double amount) {
                double amnt = 0;

                try {
                    // An empty coin field counts as 0 here.
                    if (!activityMoneySubmissionBinding.edtCoinTotal.getText().toString().isEmpty()) {
                        amnt = Double.parseDouble(activityMoneySubmissionBinding.edtCoinTotal.getText().toString());
                    }

                    double total_amnt = amount + amnt;
                    // Appending "0" to a double such as 1535.0 yields the two-decimal text
                    // "1535.00"; the balance parse below reads this text back.
                    activityMoneySubmissionBinding.tvCountCollection.setText(total_amnt + "0");

                    double bal = Double.parseDouble(activityMoneySubmissionBinding.tvMachinCollection.getText().toString()) - Double.parseDouble(activityMoneySubmissionBinding.tvCountCollection.getText().toString());
                    activityMoneySubmissionBinding.tvBalance.setText(bal + "0");

                } catch (Exception e) {
                    // Any parse failure, such as an empty machine total, leaves the labels as they
                    // were.
                    Log.d("MoneySub", "submit ticket: ");
                }
            }
        });

        activityMoneySubmissionBinding.edtCoinTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing on click lets the user retype the coin amount; the coin watcher ignores
                // empty text, so totals keep their last values until a digit is typed.
                activityMoneySubmissionBinding.edtCoinTotal.setText("");
            }
        });

        activityMoneySubmissionBinding.edtPassengerMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The watcher is attached when the field gains or loses focus, so it only takes
                // effect after the first focus change.
                activityMoneySubmissionBinding.edtPassengerMoney.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            if (s.length() > 0) {
                                // Here count = passenger + machine and balance = count - (notes +
                                // coins). Example: passenger 100, machine 1500.00, notes 1500,
                                // coins 35 gives count 1600.0 and balance 65.0 shown as "65.00".
                                double amounts = Double.parseDouble(s.toString());
                                double etm = Double.parseDouble(activityMoneySubmissionBinding.tvMachinCollection.getText().toString());
                                double t_amnt = amounts + etm;
                                activityMoneySubmissionBinding.tvCountCollection.setText(t_amnt + "");

                                // The coin text is parsed without an empty check; empty text
                                // throws and the catch below leaves the labels unchanged.
                                double t_amnt1 = getTotal(money_list) + Double.parseDouble(activityMoneySubmissionBinding.edtCoinTotal.getText().toString());

                                double bal = Double.parseDouble(activityMoneySubmissionBinding.tvCountCollection.getText().toString()) - t_amnt1;
                                activityMoneySubmissionBinding.tvBalance.setText(bal + "0");
                            }
                        } catch (Exception e) {
                            Log.d("Ticket", "get_repeat_ticket_details: ");
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });


        activityMoneySubmissionBinding.edtCoinTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                activityMoneySubmissionBinding.edtCoinTotal.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Coin edits recompute count = notes + coins and balance = machine -
                        // count, the same formula as the adapter listener.
                        try {
                            if (s.length() > 0) {
                                double amounts = Double.parseDouble(s.toString());
                                double t_amnt = getTotal(money_list) + amounts;
                                activityMoneySubmissionBinding.tvCountCollection.setText(t_amnt + "0");

                                double bal = Double.parseDouble(activityMoneySubmissionBinding.tvMachinCollection.getText().toString()) - Double.parseDouble(activityMoneySubmissionBinding.tvCountCollection.getText().toString());
                                activityMoneySubmissionBinding.tvBalance.setText(bal + "0");

                                // Stores the typed coin amount in the "1" currency row so getData
                                // and printXMLBitmapSlip read it back later.
                                etmDatabase.updateCurrencyData(MoneySubmissionActivity.this, "1",activityMoneySubmissionBinding.edtCoinTotal.getText().toString());
                            }
                        } catch (Exception e) {
                            Log.d("Ticket", "get_repeat_ticket_details: ");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });


        // Sets the starting totals from stored data: the counted collection is the notes total
        // plus the stored coin amount.
        try {
            double amounts = Double.parseDouble(etmDatabase.getCurrency(way_bill, "1"));
            double collection_amt = getTotal(money_list) + amounts;
            activityMoneySubmissionBinding.tvCountCollection.setText(collection_amt + "");

            // Shows the two ticket totals separately, e.g. "  ( 1200.00  +  300.00 )".
            activityMoneySubmissionBinding.tvEtmTrayCollection.setText("  ( " + (etmDatabase.TicketTotalCollection(way_bill)) + ".00  +  " + (etmDatabase.TicketTotal(way_bill,tray_code)) + ".00 )");
            // The machine collection is the sum of both ticket totals, e.g. 1200 + 300 gives
            // "1500.00".
            int total = etmDatabase.TicketTotalCollection(way_bill) + etmDatabase.TicketTotal(way_bill,tray_code);
            activityMoneySubmissionBinding.tvMachinCollection.setText(total + ".00");

            double bal = Double.parseDouble(activityMoneySubmissionBinding.tvMachinCollection.getText().toString()) - Double.parseDouble(activityMoneySubmissionBinding.tvCountCollection.getText().toString());
            activityMoneySubmissionBinding.tvBalance.setText(bal + "0");
        } catch (Exception e) {
            Log.d("Ticket", "get_repeat_ticket_details: ");
        }

        // Save runs only after the counted money matches the machine total; the actual submission
        // is chained through _SendCurrency and _InsertConductorMoney.
        activityMoneySubmissionBinding.btnSaveMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    int moneySubmit_count = sessionManager.getMoneySubmissionCount();
                    // The count is raised only after a successful print in printBitmap33, so at
                    // most three printed slips are allowed per session count.
                    if (sessionManager.getMoneySubmissionCount() >= 3) {
                        Toast.makeText(MoneySubmissionActivity.this, "Slip already generated "+moneySubmit_count, Toast.LENGTH_SHORT).show();
                    } else {
                        // The balance text must parse to exactly zero; "0.00" passes, while "0.50"
                        // shows the tally warning.
                        if (Double.parseDouble(activityMoneySubmissionBinding.tvBalance.getText().toString()) == 0) {

                            // At 5% or more the slip is printed after submission; below that the
                            // user must confirm submitting without a slip.
                            if (battery_level >= 5){

                                skipSlipPrint = false;
                                _SendCurrency();

                            } else {

                                AlertDialog.Builder builder = new AlertDialog.Builder(MoneySubmissionActivity.this);
                                builder.setTitle("Battery Alert "+battery_level+"%");
                                builder.setMessage("Battery is too low for printing slip. Please charge the device above 5% to perform printing operation. \n\nDo you want to proceed without printing the slip?");
                                builder.setIcon(android.R.drawable.ic_dialog_alert);
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Records that this submission skipped the slip, together
                                        // with the battery level at that moment.
                                        etmDatabase.addErrorLog(way_bill,"Money Submission","Without Slip Print "+battery_level,0);
                                        skipSlipPrint = true;
                                        _SendCurrency();

                                    }
                                });
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                                builder.show();
                            }
                        } else {
                            Toast.makeText(MoneySubmissionActivity.this, "Balance does not tally", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.d("Ticket", "get_repeat_ticket_details: ");
                }
            }
        });

    }

    /**
     * Rebuilds money_list from the cursor, one MoneyListData per row with denomination, unit count
     * and total; strng only collects the same values for the debug log.
     */
    public void getData() {
        money_list.clear();
        MoneyListData moneyListData;
        Cursor money_cursor = etmDatabase.getCurrency(way_bill);
        StringBuffer strng = new StringBuffer();
        // With no rows the list stays empty and only a file log entry is written.
        if (money_cursor.getCount() == 0) {
            FileLog.v("TrayticketActivity", "No Tray ticket");
        } else {
            if (money_cursor.moveToFirst()) {
                do {
                    moneyListData = new MoneyListData();
                    moneyListData.setDenom(money_cursor.getString(money_cursor.getColumnIndex("currency")));
                    moneyListData.setUnit(money_cursor.getInt(money_cursor.getColumnIndex("currency_count")));
                    moneyListData.setTotal(money_cursor.getInt(money_cursor.getColumnIndex("currency_total")));
                    strng.append("CurrId:-" + money_cursor.getInt(money_cursor.getColumnIndex("curr_id")) + "\n");
                    strng.append("Curr:-" + money_cursor.getInt(money_cursor.getColumnIndex("currency")));
                    strng.append("Count" + money_cursor.getInt(money_cursor.getColumnIndex("currency_count")));
                    strng.append("Total" + money_cursor.getInt(money_cursor.getColumnIndex("currency_total")));
                    money_list.add(moneyListData);
                } while (money_cursor.moveToNext());
            }
        }
        // The cursor is closed here because every value has already been copied into MoneyListData
        // objects.
        if (!money_cursor.isClosed()) {
            money_cursor.close();
        }

        Log.d("Currency_db_data", strng.toString());

        // A new adapter is created on each call and bound to the list view before the coin row is
        // removed.
        moneyCollectionAdapter = new MoneyCollectionAdapter(this, money_list);
        activityMoneySubmissionBinding.moneyCollLv.setAdapter(moneyCollectionAdapter);

        // The last row (coins) is entered through edtCoinTotal instead of the list
        money_list.remove(moneyCollectionAdapter.getCount() - 1);
        moneyCollectionAdapter.notifyDataSetChanged();

        // The coin amount comes from its own "1" row rather than from the list, and fills the coin
        // field.
        String amnt = etmDatabase.getCurrency(way_bill, "1");

        activityMoneySubmissionBinding.edtCoinTotal.setText(amnt);
    }
    
    /**
     * Posts one JSON object per note row in money_list plus a final "Coins" object whose amount is
     * the raw coin field text and whose count is "0".
     */
    private void _SendCurrency(){
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < money_list.size(); i++) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("Waybillno", way_bill);
                jsonObject.put("TicCurrency", money_list.get(i).getDenom());
                jsonObject.put("TicCount", money_list.get(i).getUnit());
                jsonObject.put("TicAmount", money_list.get(i).getTotal());
                // Each object gets its own timestamp call, taken as the array is built.
                jsonObject.put("SubDate", Config.getTimeStamp1());

                jsonArray.put(jsonObject);

            }

            JSONObject coinObj = new JSONObject();
            coinObj.put("Waybillno", way_bill);
            coinObj.put("TicCurrency", "Coins");
            coinObj.put("TicCount", "0");
            coinObj.put("TicAmount", activityMoneySubmissionBinding.edtCoinTotal.getText().toString());
            coinObj.put("SubDate", Config.getTimeStamp1());

            jsonArray.put(coinObj);

            VolleyClass volleyClass = new VolleyClass(MoneySubmissionActivity.this);
            volleyClass.volleyPostArrayData("http://api.fleet-operator.example/api/EtmTicket_Currency/InsertTrayTicketCurreny", jsonArray, new VolleyArrayResponseListener() {
                @Override
                public void onResponse(JSONArray response) throws JSONException {
                    if (response != null) {
                        FileLog.d("Submit_Currency_API_response", response.toString());
                        Log.d("curr_res", response.toString());

                        // Each element's "key" overwrites status, so only the last parseable
                        // element decides; an empty array leaves -1.
                        int status = -1;
                        for (int i = 0; i < response.length(); i++) {

                            try {
                                JSONObject res_obj = response.getJSONObject(i);
                                status = res_obj.getInt("key");
                                res_obj.getString("value");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Only a status of 0 moves on to the passenger-cash post; any other value
                        // stops the chain without a message.
                        if(status == 0) {
                            Toast.makeText(MoneySubmissionActivity.this,"Saved to database",Toast.LENGTH_SHORT).show();
                            _InsertConductorMoney();
                        }
                    }
                }
                @Override
                public void onError(String message, String title) {
                    // Network or server errors are only logged, so the user can press save again
                    // while the balance still tallies.
                    FileLog.d("Submit_Currency_API_err_response", title+" "+message);


                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the passenger money field text as the amount with Type "3" for this conductor and
     * waybill; it is reached only after the currency breakdown was accepted.
     */
    private void _InsertConductorMoney() throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Emp_id",conductor_code);
        jsonObject.put("Amount",activityMoneySubmissionBinding.edtPassengerMoney.getText().toString());
        jsonObject.put("Type","3");
        jsonObject.put("WaybillNo",way_bill);

        VolleyClass volleyClass = new VolleyClass(MoneySubmissionActivity.this);
        volleyClass.volleyJsonObjectPostData("http://api.fleet-operator.example/InsertCashDetails", jsonObject, new VolleyObjectResponseListener() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response != null) {
                    Log.d("money_coll", response.toString());
                    // getInt throws JSONException if "status" is missing; the listener signature
                    // lets that propagate to the caller.
                    int status = response.getInt("status");
                    if(status == 0) {
                        sessionManager.createMoneySubmission();
                        // skipSlipPrint comes from the save handler: true means the low-battery
                        // path was confirmed, so no slip is printed.
                        if (skipSlipPrint) {
                            startActivity(new Intent(MoneySubmissionActivity.this, DutyClosingActivity.class));
                        } else {
                            printXMLBitmapSlip();
                        }
                    }
                }
            }

            @Override
            public void onError(String message, String title) {
                Log.d("money_coll_err", message);
            }
        });

    }

    /**
     * Sums the row totals of the given list; an empty list gives 0. Example: rows 1000, 400 and
     * 100 give 1500.0.
     */
    public double getTotal(ArrayList<MoneyListData> money_list) {
        double total = 0;
        for (int i = 0; i < money_list.size(); i++)
            total += money_list.get(i).getTotal();
        return total;
    }

    /**
     * Builds a JSON object with keys l0 to l8 that convertLayoutToBitmap maps one to one onto the
     * slip text views, then prints the resulting bitmap.
     */
    private void printXMLBitmapSlip(){
        System.out.println("I am XML printslip");
        JSONObject strSlipObj = new JSONObject();
        try {
            Cursor money_cursor = etmDatabase.getCurrency(way_bill);

            // With no rows only l8 is set, so convertLayoutToBitmap fails on getString("l0"), the
            // JSONException is caught below and nothing is printed or counted.
            if (money_cursor.getCount() == 0) {
                FileLog.v("TrayticketActivity", "No Tray ticket");
            } else {
                String l0 = "Money report";
                strSlipObj.put("l0", l0);

                String l1 = "हे तिकीट नाही";
                strSlipObj.put("l1", l1);

                String l2 = "Waybill no:-" + way_bill;
                strSlipObj.put("l2", l2);

                String l3 = "Date:- " + Config.getDate() + " C/Code:-" + conductor_code;
                strSlipObj.put("l3", l3);

                String l4 = "Currency \t Unit \t Total";
                strSlipObj.put("l4", l4);

                String l5 = "----------------------------------------";
                strSlipObj.put("l5", l5);

                JSONArray l6Array = new JSONArray();

                if (money_cursor.moveToFirst()) {

                    do {
                        try {
                            // "% 4d" pads with spaces to four characters, e.g. a count of 3
                            // becomes "   3"; totals use width 5, e.g. 500 becomes "  500".
                            String unit = String.format("% 4d", Integer.parseInt(money_cursor.getString(money_cursor.getColumnIndex("currency_count"))));

                            String t_amnt = String.valueOf(String.format("% 5d", Integer.parseInt(String.valueOf(money_cursor.getInt(money_cursor.getColumnIndex("currency_total"))))));

                            String curr = "";

                            String curr_val = String.valueOf(money_cursor.getString(money_cursor.getColumnIndex("currency")));

                            // The coin row prints the coin field text as its total instead of the
                            // stored row total.
                            if (curr_val.equals("1")) {
                                curr = "Coin ";
                                t_amnt = String.format("% 5d", Integer.parseInt(activityMoneySubmissionBinding.edtCoinTotal.getText().toString()));
                                String l6 = curr + " \t\t " + unit + " \t\t " + t_amnt;
                                l6Array.put(l6);
                            } else {
                                // "%04d" zero-pads notes to four digits, e.g. 50 becomes "0050"
                                // and 2000 stays "2000", so the columns line up.
                                curr = String.format("%04d", Integer.parseInt(money_cursor.getString(money_cursor.getColumnIndex("currency"))));
                                String l6 = curr + " \t\t " + unit + " \t\t " + t_amnt;
                                l6Array.put(l6);
                            }

                        } catch (Exception e) {
                            // A row whose values fail to parse is left out of the slip while the
                            // remaining rows still print.
                            Log.d("Ticket", "get_repeat_ticket_details: ");
                        }
                    } while (money_cursor.moveToNext());
                }
                strSlipObj.put("l6", l6Array);

                String l7 = "हे तिकीट नाही";
                strSlipObj.put("l7", l7);
            }


            // Closed before rendering since all row text is already in l6Array.
            if (!money_cursor.isClosed()) {
                money_cursor.close();
            }

            // The slip total is the machine collection text, which equals the counted money
            // because save requires a zero balance.
            String l8 = "TOTAL AMNT : Rs." + activityMoneySubmissionBinding.tvMachinCollection.getText().toString();
            strSlipObj.put("l8", l8);
            // Convert the layout to a bitmap
            Bitmap styledTicketBitmap = convertLayoutToBitmap(strSlipObj);

            // The JSON text is passed along only so a failed print can be logged with the slip
            // contents.
            printBitmap33(styledTicketBitmap, String.valueOf(strSlipObj));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the slip layout off screen, fills its nine text views from the l0 to l8 keys and
     * draws it into a bitmap; any missing key throws JSONException to the caller.
     */
    private Bitmap convertLayoutToBitmap(final JSONObject strSlipObj) throws JSONException {
        // Inflate the XML layout
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.print_money_subm_layout, null);

        System.out.println("MR750 slipObj "+strSlipObj);


        // Set text to each TextView
        TextView textL0 = layout.findViewById(R.id.text_ll0);
        TextView textL1 = layout.findViewById(R.id.text_ll1);
        TextView textL2 = layout.findViewById(R.id.text_ll2);
        TextView textL3 = layout.findViewById(R.id.text_ll3);
        TextView textL4 = layout.findViewById(R.id.text_ll4);
        TextView textL5 = layout.findViewById(R.id.text_ll5);
        TextView textL6 = layout.findViewById(R.id.text_ll6);
        TextView textL7 = layout.findViewById(R.id.text_ll7);
        TextView textL8 = layout.findViewById(R.id.text_ll8);


        // l1 and l7 are fixed strings set in printXMLBitmapSlip and are shown exactly as given.
        textL0.setText(strSlipObj.getString("l0"));
        textL1.setText(strSlipObj.getString("l1"));
        textL2.setText(strSlipObj.getString("l2"));
        textL3.setText(strSlipObj.getString("l3"));
        textL4.setText(strSlipObj.getString("l4"));
        textL5.setText(strSlipObj.getString("l5"));

        // Handle l6 array
        JSONArray l6Array = strSlipObj.getJSONArray("l6");
        // Each l6 row ends with a newline so one TextView shows the whole denomination table.
        StringBuilder l6Text = new StringBuilder(); // To concatenate the data

        // Loop through the l6 array and append data to StringBuilder
        for (int i = 0; i < l6Array.length(); i++) {
            l6Text.append(l6Array.getString(i)).append("\n");
        }

        // Set the concatenated text to textL6
        textL6.setText(l6Text.toString());


        textL7.setText(strSlipObj.getString("l7"));
        textL8.setText(strSlipObj.getString("l8"));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // Width
                LinearLayout.LayoutParams.WRAP_CONTENT // Height
        );
        // The 40 px bottom margin on l8 adds blank space after the total, which ends up in the
        // measured height and so in the bitmap.
        params.setMargins(0, 0, 0, 40); // Set bottom margin to leave space after l8

        textL8.setLayoutParams(params);

        // Measure and layout the view
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measuring with UNSPECIFIED gives the layout its natural size, which then sets both the
        // layout bounds and the bitmap dimensions.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // Create a bitmap and draw the layout on it
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the laid-out view onto this canvas renders the slip into the bitmap without it
        // ever being shown on screen.
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        return bitmap;
    }

    // Print Bitmap
    public void printBitmap33(Bitmap bitmap, String strSlipObj) {


        // Sends the bitmap to the printer and, on success, raises the session slip count, logs it
        // and opens DutyClosingActivity; on failure it logs the code and slip text and stays on
        // this screen.
        Log.e("Money Submission", "printBitmap33 aaya");

        if (bitmap != null) {
            Print.StartPrintingImage(bitmap, Align.CENTER);

            // StartPrinting runs the queued image and returns the result code that decides success
            // or failure below.
            PrintRespCode printRespCode = Print.StartPrinting();
            Log.e("PrintRespCode", String.valueOf(printRespCode));

            // Only a success code raises the count checked against 3 in the save handler.
            if (printRespCode == PrintRespCode.Print_Success) {
                int moneySubmit_count = sessionManager.getMoneySubmissionCount();
                moneySubmit_count = moneySubmit_count + 1;
                sessionManager.createMoneySubmissionCount(moneySubmit_count);

                etmDatabase.addErrorLog(way_bill, "Money Submission", "Success: " + moneySubmit_count, 0);
                Toast.makeText(this, "Success: " + moneySubmit_count, Toast.LENGTH_SHORT).show();
                Intent prcd = new Intent(MoneySubmissionActivity.this, DutyClosingActivity.class);
                startActivity(prcd);

            } else {
                // On failure the count is not raised, so the user can retry saving.
                int moneySubmit_count = sessionManager.getMoneySubmissionCount();
                etmDatabase.addErrorLog(way_bill, "Money Submission", "Failed: " + printRespCode + " / count: " + moneySubmit_count + " / strSlipObj: " + strSlipObj.toString(), 0);
                Toast.makeText(this, "Failed: " + moneySubmit_count, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null bitmap shows a message and changes no state.
            Toast.makeText(this, "Bitmap is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps battery_level current for the save handler.
     */
    private BroadcastReceiver broadcastreceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // status is read for every received action, while the level is computed only for
            // battery broadcasts.
            deviceStatus = intent.getIntExtra("status", -1);
            int rawlevel = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Level as a percentage of scale, truncated toward zero by the cast, e.g. level 45
                // of scale 100 gives 45.
                battery_level = (int) ((float) rawlevel / scale * 100.0F);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(broadcastreceiver);
    }
}
