/*
 * Shows, and can print, ticket collection reports for the current way bill, choosing one report
 * kind from the "type" intent extra. onCreate binds the views, then initComponents reads way-bill,
 * device and conductor data from SessionManager. It then runs totalCalDetail to fill the shared
 * count and total fields, builds the list for the chosen type and sets the print button's
 * visibility. Each report builder turns ETMDatabase queries into CollectionReportData rows for a
 * list adapter, and the M-Tkt verification report also merges in a count fetched over HTTP with
 * Volley. Printing goes through AidlUtil and needs tic_total_count above 25; the printer callback
 * then records a printed flag in the session and hides the button.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.CollectionReportAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.DenomCollectionReportAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.MTktVerificationReportAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.CollectionReportData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import woyou.aidlservice.jiuiv5.ICallback;

/**
 * The builders and printers share state through the fields. totalCalDetail fills whole-way-bill
 * counts and totals. The tripwise builders and print_trip_report then overwrite the *_total,
 * total_collection and net_cash fields once per trip, and every print method reads whatever values
 * those fields hold when it runs.
 */
public class ViewCollectionReport extends AppCompatActivity {

    ImageView iv_back;
    TextView tv_label,tv_date,tv_device_id,tv_way_bill;
    ListView lv_rpt;
    private LinearLayout header_lyt,header_lyt2;
    /**
     * Rows for the cash and online summary reports. Each builder clears the list first, so a
     * rebuild never adds to rows left from an earlier build.
     */
    private ArrayList<CollectionReportData>collectionReportDataArrayList=new ArrayList<>();
    /**
     * Rows for both tripwise reports; a trip index whose cursor is empty adds nothing to it.
     */
    private ArrayList<CollectionReportData>TripcollectionReportDataArrayList=new ArrayList<>();
    /**
     * Rows for the denomination report: one row per fare from the cash-fare cursor, followed by a
     * final "Total" row.
     */
    private ArrayList<CollectionReportData>DenomDataArrayList=new ArrayList<>();
    /**
     * Holds exactly three rows (Mobile, Machine, Total). The Volley response updates two of these
     * row objects in place, so the adapter must keep showing this same list.
     */
    private ArrayList<CollectionReportData>MTktVerificationDataArrayList=new ArrayList<>();

    private CollectionReportAdapter collectionReportAdapter;
    private  DenomCollectionReportAdapter denomCollectionReportAdapter;
    private MTktVerificationReportAdapter mTktVerificationReportAdapter;
    /**
     * waybill_no is the key for every ETMDatabase query here. route_no comes from the session's
     * "route_id" entry and is printed in report headers.
     */
    private String waybill_no,ticket_index,device_no,date,time,route_no,online_pass_total,pass_total;
    private String direction,report_type,full_total,half_total,lugg_total,snr_total,ladies_total,handicap_total,reporter_total;
    private ETMDatabase etmDatabase;
    /**
     * Ticket counts for the whole way bill, stored as decimal strings by totalCalDetail and parsed
     * back with Integer.parseInt. They must be set before any sum that uses them, such as
     * tic_total_count.
     */
    private String full_count,half_count,lugg_count,snr_count,ladies_count,handicap_count,reporter_count,pass_count;
    private String online_full_count,online_half_count,online_lugg_count,online_snr_count,online_ladies_count,online_handicap_count,online_reporter_count;
    /**
     * print_denominationwise reuses full_qty_source for the quantity sold at one fare, and
     * full_qty_dest for the way bill's fare total printed after its loop.
     */
    String full_qty_source=".", half_qty_source=".",lugg_qty_source="0",pass_qty_source="0",full_qty_dest=".",half_qty_dest=".",lugg_qty_dest="0";
    /**
     * total_collection and total_online_collection are sums of the parsed *_total strings.
     * net_cash is derived from total_collection and printed as the report's net figure.
     */
    private double total_collection,total_online_collection,total_expense,net_cash,rfid_uasge;
    /**
     * Copy of the "type" extra. mICallback uses it to decide which session printed flag to set
     * after a print finishes.
     */
    int print_type=0;
    /**
     * Sum of the full, half and luggage counts for the whole way bill. Every print method prints
     * only when this value is greater than 25.
     */
    int tic_total_count=0;
    private SessionManager sessionmanager;
    private String online_full_total,online_half_total,online_lugg_total,online_snr_total,online_ladies_total,online_handicap_total,online_reporter_total;
    private String conductor_no;
    /**
     * Overwritten by each report builder with the ticket count of the row it is building.
     */
    private int total_count;
    private String nfc_total , nfc_count;


    ImageView btn_print;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_collection_report);

        iv_back=findViewById(R.id.rprt_bck_btn);
        tv_label=findViewById(R.id.report_title);
        lv_rpt=findViewById(R.id.collection_rpt_lv);
        tv_date=findViewById(R.id.rpt_tv_date);
        tv_device_id=findViewById(R.id.rpt_machine_no);
        tv_way_bill=findViewById(R.id.rpt_waybill_no);
        header_lyt=findViewById(R.id.header_lyt);
        header_lyt2=findViewById(R.id.header_lyt2);


        System.out.println("MR750: Calling from ViewCollectionReport");

        initComponents();
    }
    private void initComponents()
    {
        // The database and session objects must exist first: totalCalDetail and every report
        // builder read through them.
        etmDatabase=new ETMDatabase(this);
        sessionmanager=new SessionManager(this);
        sessionmanager.createAppId("NzI1");
        HashMap<String,String> wayBillData=sessionmanager.getWayBillData();
        waybill_no=wayBillData.get("way_bill_code");
        ticket_index= String.valueOf(sessionmanager.getTicketIndex().get("ticket_index"));
        device_no= Config.getDeviceId1(this);
        date=Config.getDate();
        time=Config.getTime();
        route_no=wayBillData.get("route_id");
        conductor_no= sessionmanager.getConductorCode();
        // Appends to the label text set by the layout, so the header reads as the label followed
        // by a space and the value. A second call would append the value again.
        tv_way_bill.setText(tv_way_bill.getText().toString()+" "+waybill_no);
        tv_date.setText(tv_date.getText().toString()+" "+date);
        tv_device_id.setText(tv_device_id.getText().toString()+" "+device_no);
        // Must run after waybill_no is read, since all its queries use it, and before
        // tic_total_count, which parses the counts it stores.
        totalCalDetail();

        Intent i=getIntent();
        // A missing extra gives 0. mICallback sends any value other than 1 or 2 to the
        // denomination printed flag.
        print_type=i.getIntExtra("type",0);

        btn_print=(ImageView) findViewById(R.id.rpt_btn_print);
        // The print button is made visible only for a closed trip; otherwise it keeps the
        // visibility set in the layout.
        if (sessionmanager.isTripClosed())
        {
            btn_print.setVisibility(View.VISIBLE);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, which finishes the screen the same
                // way as the system back key.
                ViewCollectionReport.super.onBackPressed();
            }
        });
        // Parses the strings that totalCalDetail stored. For example, 20 full, 5 half and 1
        // luggage ticket give 26, which passes the print check; 25 would not.
        tic_total_count=Integer.parseInt(full_count)+Integer.parseInt(half_count)+Integer.parseInt(lugg_count);
        // Only types 1, 2 and 6 have a print action; a tap on the button for any other type does
        // nothing.
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type=getIntent().getIntExtra("type",0);
                switch (type)
                {
                    case 1:
                        // The printed flag is written later, from mICallback.onPrintResult, once
                        // the printer service reports back, not when this click starts the print.
                        sessionmanager.isCollectionPrinted();
                        print_collection_report();
                        break;
                    case 2:
                        sessionmanager.isTripCollectionPrinted();
                        print_trip_report();
                        break;
                    case 6:
                        sessionmanager.isDenomCollectionPrinted();
                        print_denominationwise();
                        break;

                }
            }
        });
        // Builds the list for the requested type. For a closed trip, each case hides the print
        // button when the session says that report was already printed, so it can be printed only
        // once from this screen. Any type not listed here leaves the list empty and keeps the
        // title from the layout.
        switch (getIntent().getIntExtra("type",0))
        {
            case 1:
                if (sessionmanager.isTripClosed())
                {
                    btn_print.setVisibility(sessionmanager.isCollectionPrinted()?View.INVISIBLE:View.VISIBLE);

                }
                _CollectionReport();
                tv_label.setText("Cash Report");
                break;
            case 2:
                if (sessionmanager.isTripClosed())
                {
                    btn_print.setVisibility(sessionmanager.isTripCollectionPrinted()?View.INVISIBLE:View.VISIBLE);
                }

                _TripWiseCollectionReport();
                tv_label.setText("Tripwise Collection Report");
                break;
            case 6:
                if (sessionmanager.isTripClosed())
                {
                    btn_print.setVisibility(sessionmanager.isDenomCollectionPrinted()?View.INVISIBLE:View.VISIBLE);

                }
                _DenominationReprt();

                tv_label.setText("Denomination Report");
                // Shows the column header row used by the denomination adapter's layout.
                header_lyt.setVisibility(View.VISIBLE);
                break;
            case 7:
                if (sessionmanager.isTripClosed())
                {
                    btn_print.setVisibility(sessionmanager.isMobileTktVerificationCollectionPrinted()?View.INVISIBLE:View.VISIBLE);

                }
                _MtktVerificationReprt();

                tv_label.setText("M-Tkt Verification Report");
                // Shows the second header row, used by the verification report's columns.
                header_lyt2.setVisibility(View.VISIBLE);
                break;
            case 8:
                if (sessionmanager.isTripClosed())
                {
                    btn_print.setVisibility(sessionmanager.isOnlineCollectionPrinted()?View.INVISIBLE:View.VISIBLE);
                }
                _OnlineCollectionReport();
                tv_label.setText("Online Collection Report");
                break;
            case 9:
                if (sessionmanager.isTripClosed())
                {
                    btn_print.setVisibility(sessionmanager.isOnlineTripCollectionPrinted()?View.INVISIBLE:View.VISIBLE);

                }
                _OnlineTripWiseCollectionReport();
                tv_label.setText("Online Tripwise Collection Report");
                break;
        }

    }
    private void _CollectionReport()
    {
        CollectionReportData collectionReportData;
        // Builds one summary row from the fields set by totalCalDetail. total_count adds all eight
        // category counts, nfc_count included; for example, counts 20, 5, 1, 2, 0, 0, 0 and 3 give
        // 31.
        collectionReportDataArrayList.clear();

        // For Cash_Report
        total_count=Integer.parseInt(full_count)+Integer.parseInt(half_count)+Integer.parseInt(lugg_count)+Integer.parseInt(snr_count)+Integer.parseInt(ladies_count)+Integer.parseInt(handicap_count)+Integer.parseInt(reporter_count)+Integer.parseInt(nfc_count);

        collectionReportData=new CollectionReportData();
        collectionReportData.setTrip_data("Total-Trip Collection");
        collectionReportData.setRoute_data("Route : "+route_no);
        // Joins the way bill's first and last ticket numbers with a hyphen to show the issued
        // range.
        collectionReportData.setTicket_no(etmDatabase.getFirstTicketno(waybill_no)+"-"+etmDatabase.getLastTicketNo(waybill_no));
        collectionReportData.setFull_count(full_count);
        collectionReportData.setFull_total(full_total);
        collectionReportData.setHalf_count(half_count);
        collectionReportData.setHalf_total(half_total);
        collectionReportData.setLugg_count(lugg_count);
        collectionReportData.setLugg_lotal(lugg_total);
        collectionReportData.setSnr_count(snr_count);
        collectionReportData.setSnr_total(snr_total);
        collectionReportData.setLadies_count(ladies_count);
        collectionReportData.setLadies_total(ladies_total);
        collectionReportData.setHandi_count(handicap_count);
        collectionReportData.setHandi_total(handicap_total);
        collectionReportData.setRepo_count(reporter_count);
        collectionReportData.setRepo_total(reporter_total);
        collectionReportData.setNFC_count(nfc_count);
        collectionReportData.setNFC_total(nfc_total);
        collectionReportData.setTotal_count(""+total_count);
        // total_collection is a double, so it is shown in Double.toString form, for example
        // 1530.0, after the currency string resource.
        collectionReportData.setTotal_amount(getResources().getString(R.string.Rs)+total_collection);
        collectionReportDataArrayList.add(collectionReportData);
        // A new adapter is set on every build, so the ListView always shows the list that was just
        // filled.
        collectionReportAdapter=new CollectionReportAdapter(ViewCollectionReport.this,collectionReportDataArrayList);
        lv_rpt.setAdapter(collectionReportAdapter);

    }

    private void _OnlineCollectionReport()
    {
        CollectionReportData collectionReportData;
        collectionReportDataArrayList.clear();
        // Sums only the seven online category counts; no NFC category is read for online tickets.
        total_count=Integer.parseInt(online_full_count)+Integer.parseInt(online_half_count)+Integer.parseInt(online_lugg_count)+Integer.parseInt(online_snr_count)+Integer.parseInt(online_ladies_count)+Integer.parseInt(online_handicap_count)+Integer.parseInt(online_reporter_count);
        collectionReportData=new CollectionReportData();
        collectionReportData.setTrip_data("Total-Online Trip Collection");
        collectionReportData.setRoute_data("Route : "+route_no);
        // The ticket range shown here is the same whole-way-bill range as in the cash report; it
        // is not limited to online tickets.
        collectionReportData.setTicket_no(etmDatabase.getFirstTicketno(waybill_no)+"-"+etmDatabase.getLastTicketNo(waybill_no));
        collectionReportData.setFull_count(online_full_count);
        collectionReportData.setFull_total(online_full_total);
        collectionReportData.setHalf_count(online_half_count);
        collectionReportData.setHalf_total(online_half_total);
        collectionReportData.setLugg_count(online_lugg_count);
        collectionReportData.setLugg_lotal(online_lugg_total);
        collectionReportData.setSnr_count(online_snr_count);
        collectionReportData.setSnr_total(online_snr_total);
        collectionReportData.setLadies_count(online_ladies_count);
        collectionReportData.setLadies_total(online_ladies_total);
        collectionReportData.setHandi_count(online_handicap_count);
        collectionReportData.setHandi_total(online_handicap_total);
        collectionReportData.setRepo_count(online_reporter_count);
        collectionReportData.setRepo_total(online_reporter_total);
        collectionReportData.setTotal_count(""+total_count);
        // total_online_collection also comes from totalCalDetail, where it is the sum of the seven
        // parsed online totals.
        collectionReportData.setTotal_amount(getResources().getString(R.string.Rs)+total_online_collection);
        collectionReportDataArrayList.add(collectionReportData);
        collectionReportAdapter=new CollectionReportAdapter(ViewCollectionReport.this,collectionReportDataArrayList);
        lv_rpt.setAdapter(collectionReportAdapter);

    }

    private void _TripWiseCollectionReport()
    {
        CollectionReportData collectionReportData;
        TripcollectionReportDataArrayList.clear();

        // Trip indices run from 0 to total_trip inclusive, so total_trip + 1 cursors are queried,
        // one per index.
        int total_trip=etmDatabase.getTrip(waybill_no);
        // Shown trip numbers count only the indices that returned rows. If index 0 is empty and
        // indices 1 to 3 have data, they appear as trips 1, 2 and 3 "OF 3".
        int current_trip=1;
        for (int k=0;k<=total_trip;k++)
        {
            collectionReportData=new CollectionReportData();
            Cursor cursor=etmDatabase.getAllTripData(waybill_no,String.valueOf(k));
            // An empty index shows its own toast, so several empty indices give several toasts.
            if (cursor.getCount()!=0)
            {
                while (cursor.moveToNext())
                {
                    collectionReportData.setTrip_data("Trip No :"+current_trip+" OF "+total_trip);
                    String m_route_no=cursor.getString(cursor.getColumnIndex("route_no"));
                    String m_dir=cursor.getString(cursor.getColumnIndex("trip_direction"));
                    // The route text is the route number from the trip row, followed by the stage
                    // name looked up from that route and the row's trip_direction.
                    collectionReportData.setRoute_data("Route :"+cursor.getString(cursor.getColumnIndex("route_no"))+ " "+etmDatabase.getStageName(m_route_no,m_dir));
                    // The category codes follow totalCalDetail: "1" is counted into full, "0"
                    // half, "2" luggage, "3" senior, "5" ladies, "6" handicap, "7" reporter and
                    // "8" nfc.
                    collectionReportData.setFull_count(""+etmDatabase.getProfilesCount("1", waybill_no,String.valueOf(k)));
                    collectionReportData.setFull_total("\u20B9 "+etmDatabase.TicketTotal("1", waybill_no,String.valueOf(k)));
                    collectionReportData.setHalf_count(""+etmDatabase.getProfilesCount("0", waybill_no,String.valueOf(k)));
                    String half_qnty=etmDatabase.TicketTotal("0", waybill_no, String.valueOf(k));
                    String lugg_qnty=etmDatabase.TicketTotal("2", waybill_no,String.valueOf(k));
                    String snr_qnty=etmDatabase.TicketTotal("3", waybill_no, String.valueOf(k));
                    String ladies_qnty=etmDatabase.TicketTotal("5", waybill_no, String.valueOf(k));
                    String handi_qnty=etmDatabase.TicketTotal("6", waybill_no,String.valueOf(k));
                    String repo_qnty=etmDatabase.TicketTotal("7", waybill_no, String.valueOf(k));
                    String nfc_qnty=etmDatabase.TicketTotal("8", waybill_no, String.valueOf(k));
                    // TicketTotal can return null for a category with no tickets in this trip; the
                    // shown amount then falls back to "0".
                    if (nfc_qnty==null)
                    {
                        nfc_qnty="0";
                    }
                    if (repo_qnty==null)
                    {
                        repo_qnty="0";
                    }
                    if (handi_qnty==null)
                    {
                        handi_qnty="0";
                    }
                    if (ladies_qnty==null)
                    {
                        ladies_qnty="0";
                    }
                    if (snr_qnty==null)
                    {
                        snr_qnty="0";
                    }
                    if (half_qnty==null)
                    {
                        half_qnty="0";
                    }
                    if (lugg_qnty==null)
                    {
                        lugg_qnty="0";
                    }
                    collectionReportData.setHalf_total(half_qnty);
                    collectionReportData.setLugg_count(""+etmDatabase.getProfilesCount("2", waybill_no,String.valueOf(k)));
                    collectionReportData.setLugg_lotal(lugg_qnty);
                    collectionReportData.setSnr_count(""+etmDatabase.getProfilesCount("3", waybill_no,String.valueOf(k)));
                    collectionReportData.setSnr_total(snr_qnty);
                    collectionReportData.setLadies_count(""+etmDatabase.getProfilesCount("5", waybill_no,String.valueOf(k)));
                    collectionReportData.setLadies_total(ladies_qnty);
                    collectionReportData.setHandi_count(""+etmDatabase.getProfilesCount("6", waybill_no,String.valueOf(k)));
                    collectionReportData.setHandi_total(handi_qnty);
                    collectionReportData.setRepo_count(""+etmDatabase.getProfilesCount("7", waybill_no,String.valueOf(k)));
                    collectionReportData.setRepo_total(repo_qnty);
                    collectionReportData.setNFC_count(""+etmDatabase.getProfilesCount("8", waybill_no,String.valueOf(k)));
                    collectionReportData.setNFC_total(nfc_qnty);
                    // Appending ".00" to TicketTotal's text makes a parsable amount: "120" becomes
                    // "120.00", which parses to 120.0. A null result becomes "null.00", and the
                    // checks below replace that with "0.00" before parsing. This relies on
                    // TicketTotal returning whole-number text.
                    full_total=etmDatabase.TicketTotal("1", waybill_no, String.valueOf(k))+".00";
                    half_total=etmDatabase.TicketTotal("0", waybill_no, String.valueOf(k))+".00";
                    lugg_total=etmDatabase.TicketTotal("2", waybill_no, String.valueOf(k))+".00";
                    snr_total=etmDatabase.TicketTotal("3", waybill_no, String.valueOf(k))+".00";
                    ladies_total=etmDatabase.TicketTotal("5", waybill_no, String.valueOf(k))+".00";
                    handicap_total=etmDatabase.TicketTotal("6", waybill_no, String.valueOf(k))+".00";
                    reporter_total=etmDatabase.TicketTotal("7", waybill_no, String.valueOf(k))+".00";
                    nfc_total=etmDatabase.TicketTotal("8", waybill_no, String.valueOf(k))+".00";
                    if (half_total.contains("null.00"))
                    {
                        half_total="0.00";
                    }
                    if (lugg_total.contains("null.00"))
                    {
                        lugg_total="0.00";
                    }
                    if (snr_total.contains("null.00"))
                    {
                        snr_total="0.00";
                    }
                    if (ladies_total.contains("null.00"))
                    {
                        ladies_total="0.00";
                    }
                    if (handicap_total.contains("null.00"))
                    {
                        handicap_total="0.00";
                    }
                    if (reporter_total.contains("null.00"))
                    {
                        reporter_total="0.00";
                    }

                    if (nfc_total.contains("null.00"))
                    {
                        nfc_total="0.00";
                    }
                    if (full_total.contains("null.00"))
                    {
                        full_total="0.00";
                    }
                    // Adds the parsed full, half, luggage, ladies, handicap, reporter and nfc
                    // totals for this trip index only; for example, 120.00 + 30.00 + 10.00 gives
                    // 160.0.
                    total_collection=Double.parseDouble(full_total)+Double.parseDouble(half_total)+Double.parseDouble(lugg_total)+Double.parseDouble(ladies_total)+Double.parseDouble(handicap_total)+Double.parseDouble(reporter_total)+Double.parseDouble(nfc_total);
                    // Adds this trip's counts for all eight category codes.
                    total_count=etmDatabase.getProfilesCount("0", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("1", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("2", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("3", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("5", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("6", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("7", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("8", waybill_no,String.valueOf(k));
                    // net_cash and total_collection end up holding the values of the last trip
                    // processed, which print methods read if they run afterwards.
                    net_cash=total_collection;
                    collectionReportData.setTotal_amount("\u20B9 "+total_collection);
                    collectionReportData.setTotal_count(""+total_count);
                    TripcollectionReportDataArrayList.add(collectionReportData);
                }
                current_trip++;
            }
            else
            {
                Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
            }
            // Each cursor is closed before the next index is queried, whether or not it returned
            // rows.
            if (!cursor.isClosed())
            {
                cursor.close();
            }

        }
        // The list is set on the adapter even when every index was empty, which clears the view.
        collectionReportAdapter=new CollectionReportAdapter(ViewCollectionReport.this,TripcollectionReportDataArrayList);
        lv_rpt.setAdapter(collectionReportAdapter);
    }

    private void _OnlineTripWiseCollectionReport()
    {
        CollectionReportData collectionReportData;
        TripcollectionReportDataArrayList.clear();

        // Makes the same per-trip ETMDatabase queries as the cash tripwise report, without the "8"
        // category, and with null amounts shown as "0.00" instead of "0".
        int total_trip=etmDatabase.getTrip(waybill_no);
        int current_trip=1;
        for (int k=0;k<=total_trip;k++)
        {
            collectionReportData=new CollectionReportData();
            Cursor cursor=etmDatabase.getAllTripData(waybill_no,String.valueOf(k));
            if (cursor.getCount()!=0)
            {
                while (cursor.moveToNext())
                {
                    collectionReportData.setTrip_data("Trip No :"+current_trip+" OF "+total_trip);
                    String m_route_no=cursor.getString(cursor.getColumnIndex("route_no"));
                    String m_dir=cursor.getString(cursor.getColumnIndex("trip_direction"));
                    collectionReportData.setRoute_data("Route :"+cursor.getString(cursor.getColumnIndex("route_no"))+ " "+etmDatabase.getStageName(m_route_no,m_dir));
                    collectionReportData.setFull_count(""+etmDatabase.getProfilesCount("1", waybill_no,String.valueOf(k)));
                    collectionReportData.setFull_total("\u20B9 "+etmDatabase.TicketTotal("1", waybill_no,String.valueOf(k)));
                    collectionReportData.setHalf_count(""+etmDatabase.getProfilesCount("0", waybill_no,String.valueOf(k)));
                    String half_qnty=etmDatabase.TicketTotal("0", waybill_no, String.valueOf(k));
                    String lugg_qnty=etmDatabase.TicketTotal("2", waybill_no,String.valueOf(k));
                    String snr_qnty=etmDatabase.TicketTotal("3", waybill_no, String.valueOf(k));
                    String ladies_qnty=etmDatabase.TicketTotal("5", waybill_no, String.valueOf(k));
                    String handi_qnty=etmDatabase.TicketTotal("6", waybill_no,String.valueOf(k));
                    String repo_qnty=etmDatabase.TicketTotal("7", waybill_no, String.valueOf(k));
                    // A null TicketTotal result means no tickets of that category in this trip;
                    // "0.00" is shown in its place.
                    if (repo_qnty==null)
                    {
                        repo_qnty="0.00";
                    }
                    if (handi_qnty==null)
                    {
                        handi_qnty="0.00";
                    }
                    if (ladies_qnty==null)
                    {
                        ladies_qnty="0.00";
                    }
                    if (snr_qnty==null)
                    {
                        snr_qnty="0.00";
                    }
                    if (half_qnty==null)
                    {
                        half_qnty="0.00";
                    }
                    if (lugg_qnty==null)
                    {
                        lugg_qnty="0.00";
                    }
                    collectionReportData.setHalf_total(half_qnty);
                    collectionReportData.setLugg_count(""+etmDatabase.getProfilesCount("2", waybill_no,String.valueOf(k)));
                    collectionReportData.setLugg_lotal(lugg_qnty);
                    collectionReportData.setSnr_count(""+etmDatabase.getProfilesCount("3", waybill_no,String.valueOf(k)));
                    collectionReportData.setSnr_total(snr_qnty);
                    collectionReportData.setLadies_count(""+etmDatabase.getProfilesCount("5", waybill_no,String.valueOf(k)));
                    collectionReportData.setLadies_total(ladies_qnty);
                    collectionReportData.setHandi_count(""+etmDatabase.getProfilesCount("6", waybill_no,String.valueOf(k)));
                    collectionReportData.setHandi_total(handi_qnty);
                    collectionReportData.setRepo_count(""+etmDatabase.getProfilesCount("7", waybill_no,String.valueOf(k)));
                    collectionReportData.setRepo_total(repo_qnty);
                    full_total=etmDatabase.TicketTotal("1", waybill_no, String.valueOf(k))+".00";
                    half_total=etmDatabase.TicketTotal("0", waybill_no, String.valueOf(k))+".00";
                    lugg_total=etmDatabase.TicketTotal("2", waybill_no, String.valueOf(k))+".00";
                    snr_total=etmDatabase.TicketTotal("3", waybill_no, String.valueOf(k))+".00";
                    ladies_total=etmDatabase.TicketTotal("5", waybill_no, String.valueOf(k))+".00";
                    handicap_total=etmDatabase.TicketTotal("6", waybill_no, String.valueOf(k))+".00";
                    reporter_total=etmDatabase.TicketTotal("7", waybill_no, String.valueOf(k))+".00";
                    if (half_total.contains("null.00"))
                    {
                        half_total="0.00";
                    }
                    if (lugg_total.contains("null.00"))
                    {
                        lugg_total="0.00";
                    }
                    if (snr_total.contains("null.00"))
                    {
                        snr_total="0.00";
                    }
                    if (ladies_total.contains("null.00"))
                    {
                        ladies_total="0.00";
                    }
                    if (handicap_total.contains("null.00"))
                    {
                        handicap_total="0.00";
                    }
                    if (reporter_total.contains("null.00"))
                    {
                        reporter_total="0.00";
                    }
                    if (full_total.contains("null.00"))
                    {
                        full_total="0.00";
                    }

                    // Sums the six parsed category totals for this trip, leaving out the "3"
                    // total, which is shown in its own column but not added here.
                    total_collection=Double.parseDouble(full_total)+Double.parseDouble(half_total)+Double.parseDouble(lugg_total)+Double.parseDouble(ladies_total)+Double.parseDouble(handicap_total)+Double.parseDouble(reporter_total);
                    total_count=etmDatabase.getProfilesCount("0", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("1", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("2", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("3", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("5", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("6", waybill_no,String.valueOf(k))+etmDatabase.getProfilesCount("7", waybill_no,String.valueOf(k));
                    net_cash=total_collection;
                    collectionReportData.setTotal_amount("\u20B9 "+total_collection);
                    collectionReportData.setTotal_count(""+total_count);
                    TripcollectionReportDataArrayList.add(collectionReportData);
                }
                current_trip++;
            }
            else
            {
                Toast.makeText(this, "No data Found", Toast.LENGTH_SHORT).show();
            }
            if (!cursor.isClosed())
            {
                cursor.close();
            }

        }
        collectionReportAdapter=new CollectionReportAdapter(ViewCollectionReport.this,TripcollectionReportDataArrayList);
        lv_rpt.setAdapter(collectionReportAdapter);
    }

    private void _DenominationReprt()
    {
        CollectionReportData collectionReportData;
        DenomDataArrayList.clear();
        // Each cursor row supplies one fare value in its total_fare column, and that value becomes
        // one report row.
        Cursor fare_cursor=etmDatabase.getAllCashFare(waybill_no);
        if (fare_cursor.getCount()!=0)
        {
            while (fare_cursor.moveToNext())
            {
                String m_fare=fare_cursor.getString(fare_cursor.getColumnIndex("total_fare"));
                Integer.parseInt(m_fare);
                collectionReportData=new CollectionReportData();
                collectionReportData.setTrip_data(m_fare);
                // getFareWiseData gives the number of tickets sold at this fare, which is shown as
                // the row's count.
                collectionReportData.setTotal_count(String.valueOf(etmDatabase.getFareWiseData(waybill_no,m_fare)));
                Double total=Double.parseDouble(String.valueOf(etmDatabase.getFareWiseData(waybill_no,m_fare)))*Double.parseDouble(m_fare);
                // Multiplies the count by the fare and adds a trailing "0" to the double's text.
                // For example, 4 tickets at fare 15 give 60.0, shown as "60.00".
                String m_total=total+"0";
                collectionReportData.setTotal_amount(""+m_total);
                DenomDataArrayList.add(collectionReportData);
            }
            collectionReportData=new CollectionReportData();
            collectionReportData.setTrip_data("Total");
            // The Total row uses FareTotalCollection for the whole way bill instead of adding up
            // the row amounts above.
            collectionReportData.setTotal_amount(getResources().getString(R.string.Rs)+etmDatabase.FareTotalCollection(waybill_no));
            DenomDataArrayList.add(collectionReportData);


            denomCollectionReportAdapter=new DenomCollectionReportAdapter(ViewCollectionReport.this,DenomDataArrayList);
            lv_rpt.setAdapter(denomCollectionReportAdapter);

        }
        else
        {
            Toast.makeText(this, "No data Found", Toast.LENGTH_SHORT).show();
        }
        // The cursor is closed on both the data and the empty path.
        fare_cursor.close();
    }

    private void _MtktVerificationReprt()

    {
        MTktVerificationDataArrayList.clear();
        // Count of tickets verified on this machine for the way bill, read from the local
        // database.
        int verifiedTicketCountbyMachine =   etmDatabase.getVerifiedTicketCount(waybill_no);

        CollectionReportData mobileReportdata = new CollectionReportData();
        mobileReportdata.setTrip_data("1");
        mobileReportdata.setTotal_count("Mobile");
        // The mobile count starts at "0" and the Total starts at the machine count, so the list
        // still shows something if the network request fails.
        mobileReportdata.setTotal_amount("0");
        MTktVerificationDataArrayList.add(mobileReportdata);

        CollectionReportData machineReportData = new CollectionReportData();
        machineReportData.setTrip_data("2");
        machineReportData.setTotal_count("Machine");
        machineReportData.setTotal_amount(String.valueOf(verifiedTicketCountbyMachine));
        MTktVerificationDataArrayList.add(machineReportData);

        CollectionReportData totalReportData = new CollectionReportData();
        totalReportData.setTrip_data("Total");
        totalReportData.setTotal_count("");
        totalReportData.setTotal_amount(String.valueOf(verifiedTicketCountbyMachine));
        MTktVerificationDataArrayList.add(totalReportData);

        // The adapter holds these same row objects, so later changes to them appear after
        // notifyDataSetChanged.
        mTktVerificationReportAdapter =  new MTktVerificationReportAdapter(ViewCollectionReport.this,MTktVerificationDataArrayList);
        lv_rpt.setAdapter(mTktVerificationReportAdapter);

        // A new Volley queue is created on each call. The request runs in the background, and this
        // method returns before the response arrives.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "http://203.0.113.10:7081/api/Ticket/GetVerifiedMTicketCount";
        JSONObject requestBody = new JSONObject();
        try {
            // The server is asked for the verified count of the conductor code read from the
            // session.
            requestBody.put("EmpCode", conductor_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,requestBody,
                response -> {
                    try {
                        // Volley delivers the response on the main thread, so the rows and the
                        // adapter can be updated here directly.
                        String totalCount = response.getString("totalCount");
                        Log.e("response", String.valueOf(response));
                        Log.e("totalCount", totalCount  + "   conductor_no "+ conductor_no);
                        mobileReportdata.setTotal_amount(totalCount);
                        // Total = server count + machine count; for example, a totalCount of "12"
                        // and 5 machine-verified tickets give "17".
                        totalReportData.setTotal_amount(String.valueOf((Integer.parseInt(totalCount)+ verifiedTicketCountbyMachine)));
                        mTktVerificationReportAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A response without totalCount leaves the rows as they were and shows the
                        // parse error.
                        Toast.makeText(this, "Error parsing data: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Handle error
                    Toast.makeText(this, "Mobile data not fetched. Please try again.", Toast.LENGTH_LONG).show();
                });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Prints the shared report header: a fixed notice line, device id, timestamp, route, the
     * first-last ticket range and a dashed divider, all at body text size 22 with no callback.
     */
    private void common_print()
    {

        AidlUtil.getInstance().printText("Non Transferable\n"+"Machine No:-"+Config.getDeviceId(this)+"\n"+"Date"+Config.getTimeStamp()+"\n"+"Route:-"+route_no+"\n"+etmDatabase.getFirstTicketno(waybill_no)+"-"+etmDatabase.getLastTicketNo(waybill_no)+"\n"+"--------------------------------", 22,false,false
                ,0,null);

    }
    private void print_collection_report()
    {
        // Prints only when more than 25 full, half and luggage tickets were issued; otherwise it
        // shows a toast and prints nothing.
        if (tic_total_count>25)
        {
            AidlUtil.getInstance().printText("REPORT", 30f,true,false
                    ,1,null);
            common_print();

            // "% 3d" pads each count to three characters with a leading space, so 7 prints as "
            // 7". The totals are the padded strings from totalCalDetail.
            AidlUtil.getInstance().printText("FULL   : "+String.format("% 3d",Integer.parseInt(full_count))+"   Rs. "+full_total+"\n"
                    +"HALF   : "+String.format("% 3d",Integer.parseInt(half_count))+"   Rs. "+half_total+"\n"
                    +"LUGG   : "+String.format("% 3d",Integer.parseInt(lugg_count))+"   Rs. "+lugg_total+"\n"
                    +"SNR.   : "+String.format("% 3d",Integer.parseInt(snr_count))+"   Rs. "+snr_total+"\n"
                    +"TOTAL COLLECTION : Rs."+total_collection+"\n"
                    +"TOTAL EXPENSE    : Rs.0.00"+"\n"
                    +"NET CASH         : Rs."+net_cash, 22,false,false
                    ,0,null);
            // Only this last print call passes mICallback, so the printed flag is recorded once
            // this final line is reported back.
            AidlUtil.getInstance().printText("NOT FOR SALE", 30f,true,false
                    ,1,mICallback);

            AidlUtil.getInstance().print3Line();
        }
        else
        {
            Toast.makeText(this, "Report can't be printed at this time", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Fills the whole-way-bill count and total fields that the summary builders and
     * print_collection_report read. It depends on sessionmanager, etmDatabase and waybill_no being
     * set.
     */
    public void totalCalDetail()
    {
        HashMap<String,String> wayBillData=sessionmanager.getWayBillData();
        route_no=wayBillData.get("route_id");
        // The database's integer results are kept as strings; "1" is stored as full, "0" half, "2"
        // luggage, "3" senior, "5" ladies, "6" handicap, "7" reporter and "8" nfc.
        full_count= String.valueOf(etmDatabase.getTicketCount("1", waybill_no));
        half_count= String.valueOf(etmDatabase.getTicketCount("0", waybill_no));
        lugg_count= String.valueOf(etmDatabase.getTicketCount("2", waybill_no));
        snr_count= String.valueOf(etmDatabase.getTicketCount("3", waybill_no));
        ladies_count= String.valueOf(etmDatabase.getTicketCount("5", waybill_no));
        handicap_count= String.valueOf(etmDatabase.getTicketCount("6", waybill_no));
        reporter_count= String.valueOf(etmDatabase.getTicketCount("7", waybill_no));
        nfc_count= String.valueOf(etmDatabase.getTicketCount("8", waybill_no));
        online_full_count= String.valueOf(etmDatabase.getOnlineTicketCount("1", waybill_no));
        online_half_count= String.valueOf(etmDatabase.getOnlineTicketCount("0", waybill_no));
        online_lugg_count= String.valueOf(etmDatabase.getOnlineTicketCount("2", waybill_no));
        online_snr_count= String.valueOf(etmDatabase.getOnlineTicketCount("3", waybill_no));
        online_ladies_count= String.valueOf(etmDatabase.getOnlineTicketCount("5", waybill_no));
        online_handicap_count= String.valueOf(etmDatabase.getOnlineTicketCount("6", waybill_no));
        online_reporter_count= String.valueOf(etmDatabase.getOnlineTicketCount("7", waybill_no));
        pass_count="0";

        // The "% 6d" format needs an integer-type result. For example, 150 becomes "   150"; with
        // ".00" appended it reads "   150.00", and Double.parseDouble ignores the leading spaces
        // and returns 150.0.
        String m_full_total=String.format("% 6d",etmDatabase.CollectionTicketTotal("1", waybill_no));
        String m_half_total=String.format("% 6d",etmDatabase.CollectionTicketTotal("0", waybill_no));
        String m_lugg_total=String.format("% 6d",etmDatabase.CollectionTicketTotal("2", waybill_no));
        // The pass total is built from a literal 0, so pass_total and online_pass_total always
        // parse to 0.0.
        String m_pass_total=String.format("% 6d",Integer.parseInt("0"));
        String m_snr_total=String.format("% 6d",etmDatabase.CollectionTicketTotal("3", waybill_no));
        String m_ladies_total=String.format("% 6d",etmDatabase.CollectionTicketTotal("5", waybill_no));
        String m_handi_total=String.format("% 6d",etmDatabase.CollectionTicketTotal("6", waybill_no));
        String m_repo_total=String.format("% 6d",etmDatabase.CollectionTicketTotal("7", waybill_no));
        String m_nfc_total=String.format("% 6d",etmDatabase.CollectionTicketTotal("8", waybill_no));
        String m_online_full_total=String.format("% 6d",etmDatabase.OnlineTicketTotal("1", waybill_no));
        String m_online_half_total=String.format("% 6d",etmDatabase.OnlineTicketTotal("0", waybill_no));
        String m_online_lugg_total=String.format("% 6d",etmDatabase.OnlineTicketTotal("2", waybill_no));
        String m_online_pass_total=String.format("% 6d",Integer.parseInt("0"));
        String m_online_snr_total=String.format("% 6d",etmDatabase.OnlineTicketTotal("3", waybill_no));
        String m_online_ladies_total=String.format("% 6d",etmDatabase.OnlineTicketTotal("5", waybill_no));
        String m_online_handi_total=String.format("% 6d",etmDatabase.OnlineTicketTotal("6", waybill_no));
        String m_online_repo_total=String.format("% 6d",etmDatabase.OnlineTicketTotal("7", waybill_no));
        full_total=m_full_total+".00";
        half_total=m_half_total+".00";
        lugg_total=m_lugg_total+".00";
        pass_total=m_pass_total+".00";
        snr_total=m_snr_total+".00";
        ladies_total=m_ladies_total+".00";
        handicap_total=m_handi_total+".00";
        reporter_total=m_repo_total+".00";
        nfc_total=m_nfc_total+".00";
        online_full_total=m_online_full_total+".00";
        online_half_total=m_online_half_total+".00";
        online_lugg_total=m_online_lugg_total+".00";
        online_pass_total=m_online_pass_total+".00";
        online_snr_total=m_online_snr_total+".00";
        online_ladies_total=m_online_ladies_total+".00";
        online_handicap_total=m_online_handi_total+".00";
        online_reporter_total=m_online_repo_total+".00";
        if (half_total.contains("null.00"))
        {
            half_total="0.00";
        }
        // Adds all nine parsed cash totals, the zero pass total included; for example, 150 full +
        // 40 half + 10 luggage give 200.0.
        total_collection=Double.parseDouble(full_total)+Double.parseDouble(half_total)+Double.parseDouble(lugg_total)+Double.parseDouble(pass_total)+Double.parseDouble(snr_total)+Double.parseDouble(ladies_total)+Double.parseDouble(handicap_total)+Double.parseDouble(reporter_total)+Double.parseDouble(nfc_total);

        total_online_collection=Double.parseDouble(online_full_total)+Double.parseDouble(online_half_total)+Double.parseDouble(online_lugg_total)+Double.parseDouble(online_pass_total)+Double.parseDouble(online_snr_total)+Double.parseDouble(online_ladies_total)+Double.parseDouble(online_handicap_total)+Double.parseDouble(online_reporter_total);

        rfid_uasge=Double.parseDouble(pass_total);
        // rfid_uasge comes from pass_total, which is always 0.0, so net_cash equals
        // total_collection.
        net_cash=total_collection-rfid_uasge;
    }
    public void print_trip_report()
    {
        // Uses the same 25-ticket limit as the cash report.
        if (tic_total_count>25)
        {
            AidlUtil.getInstance().printText("REPORT", 30f,true,false
                    ,1,null);
     // Walks the same trip indices as _TripWiseCollectionReport and numbers only the indices that
     // have rows in the same way.
     int total_trip=etmDatabase.getTrip(waybill_no);
        int current_trip=1;
        for (int k=0;k<=total_trip;k++)
        {
            Cursor cursor=etmDatabase.getAllTripData(waybill_no,String.valueOf(k));
            if (cursor.getCount()!=0)
            {
                // The shared header is printed again for each trip index that has data.
                common_print();

                    while (cursor.moveToNext())
                    {
                        String m_route_no=cursor.getString(cursor.getColumnIndex("route_no"));
                        String m_dir=cursor.getString(cursor.getColumnIndex("trip_direction"));
                        // Prints the trip number, route, trip_name, date_time and stage name for
                        // each row of this trip.
                        AidlUtil.getInstance().printText("Trip No :"+current_trip+" OF "+total_trip+"\n"+"Route :"+cursor.getString(cursor.getColumnIndex("route_no"))+ "\n"+"Dir :-"+cursor.getString(cursor.getColumnIndex("trip_name"))+"\n"+ "Time:"+cursor.getString(cursor.getColumnIndex("date_time"))+"\n"+etmDatabase.getStageName(m_route_no,m_dir), 22,false,false
                                ,0,null);
                        String half_qnty=etmDatabase.TicketTotal("0", waybill_no, String.valueOf(k));
                        String lugg_qnty=etmDatabase.TicketTotal("2", waybill_no,String.valueOf(k));
                        // A null amount for half or luggage is printed as "0.00"; other values are
                        // printed as TicketTotal returns them.
                        if (half_qnty==null)
                        {
                            half_qnty="0.00";
                        }if (lugg_qnty==null)
                        {
                            lugg_qnty="0.00";
                        }

                        AidlUtil.getInstance().printText("FULL  :  "+ etmDatabase.getProfilesCount("1", waybill_no,String.valueOf(k))+"    Rs.  "+etmDatabase.TicketTotal("1", waybill_no,String.valueOf(k))+".00"+"\n"
                                +"HALF  :   "+etmDatabase.getProfilesCount("0", waybill_no,String.valueOf(k))+"    Rs.  "+half_qnty+"\n"
                                +"LUGG  :   "+etmDatabase.getProfilesCount("2", waybill_no,String.valueOf(k))+"    Rs.  "+lugg_qnty+"\n"
                                +"--------------------------------", 22,false,false
                                ,0,null);

                        full_total=etmDatabase.TicketTotal("1", waybill_no, String.valueOf(k))+".00";
                        half_total=etmDatabase.TicketTotal("0", waybill_no, String.valueOf(k))+".00";
                        lugg_total=etmDatabase.TicketTotal("2", waybill_no, String.valueOf(k))+".00";
                        if (full_total.contains("null.00"))
                        {
                            full_total="0.00";
                        }
                        if (half_total.contains("null.00"))
                        {
                            half_total="0.00";
                        }
                        if (lugg_total.contains("null.00"))
                        {
                            lugg_total="0.00";
                        }
                        // The printed per-trip total adds only full, half and luggage amounts. The
                        // field is overwritten on every trip, so it never accumulates across
                        // trips.
                        total_collection=Double.parseDouble(full_total)+Double.parseDouble(half_total)+Double.parseDouble(lugg_total);
                        net_cash=total_collection;

                        AidlUtil.getInstance().printText("TOTAL COLLECTION :  Rs."+total_collection+"\n"
                                +"TOTAL EXPENSE    :  Rs.0.00"+"\n"
                                +"NET CASH         :  Rs."+net_cash+" \n"
                                +"--------------------------------", 22,false,false
                                ,0,null);
                    }
                    current_trip++;
            }
            else {
                Toast.makeText(this, "No data Found", Toast.LENGTH_SHORT).show();
                }
                if (!cursor.isClosed())
                {
                    cursor.close();
                }
            }
            // The closing line carries mICallback, which marks the trip report as printed once the
            // printer reports back.
            AidlUtil.getInstance().printText("NOT FOR SALE", 30f,true,false
                    ,1,mICallback);

            AidlUtil.getInstance().print3Line();
        }
        else
        {
            Toast.makeText(this, "Report can't be printed at this time", Toast.LENGTH_SHORT).show();
        }
    }

    public void print_denominationwise()
    {
        if (tic_total_count>25)
        {
            // The printout reads fares from getAllFare, while the on-screen denomination report
            // uses getAllCashFare.
            Cursor fare_cursor=etmDatabase.getAllFare(waybill_no);
            if (fare_cursor.getCount()!=0)
            {
                common_print();
                AidlUtil.getInstance().printText("Fare     Qty     Collection", 22,false,false
                        ,0,null);
                while (fare_cursor.moveToNext())
                {
                    String m_fare=fare_cursor.getString(fare_cursor.getColumnIndex("total_fare"));
                    int fare=Integer.parseInt(m_fare);
                    // Pads the fare to three digits, so a fare of 5 prints as "005".
                    String p_fare=String.format("%03d",fare);
                    full_qty_source=String.valueOf(etmDatabase.getFareWiseData(waybill_no,m_fare));
                    // The value is the same on every pass; it is kept for the total line printed
                    // after the loop.
                    full_qty_dest=String.valueOf(etmDatabase.FareTotalCollection(waybill_no));

                    // For example, "4" tickets at fare "15" print as "015      4       60.00".
                    Double total=Double.parseDouble(full_qty_source)*Double.parseDouble(m_fare);
                    String m_total=total+"0";

                    AidlUtil.getInstance().printText(p_fare+"      "+full_qty_source+"       "+m_total, 22,false,false
                            ,0,null);
                }
                // The total line carries mICallback, so finishing it marks the denomination report
                // as printed. An empty fare cursor prints nothing and sets no flag.
                AidlUtil.getInstance().printText("--------------------------------\nTOTAL COLLECTION :  "+getResources().getString(R.string.Rs)+full_qty_dest+".00", 22,false,false
                        ,0,mICallback);
                AidlUtil.getInstance().print3Line();
            }
            else
            {
                Toast.makeText(this, "No data Found", Toast.LENGTH_SHORT).show();
            }
            fare_cursor.close();
        }
    }
    /**
     * Printer callback. Only onPrintResult acts: it hides the print button and sets a session
     * printed flag, whatever code or message it receives.
     */
    ICallback mICallback = new ICallback.Stub()
    {

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {

        }

        @Override
        public void onReturnString(String result) throws RemoteException {

        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {

        }

        @Override
        public void onPrintResult(int code, String msg) throws RemoteException {
            // Binder callbacks arrive on a thread other than the main one, so the view change is
            // posted to the main thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    btn_print.setVisibility(View.INVISIBLE);
                    // print_type 1 sets the collection flag and 2 the trip collection flag; any
                    // other value, including 0 when the extra was missing, sets the denomination
                    // flag.
                    if (print_type==1)
                    {
                        sessionmanager.createCollectionReportCount(true);
                    }else if (print_type==2)
                    {
                        sessionmanager.createTripCollectionReportCount(true);
                    }
                    else
                    {
                        sessionmanager.createDenomCollectionReportCount(true);
                    }
                }
            });

        }
    };
}
