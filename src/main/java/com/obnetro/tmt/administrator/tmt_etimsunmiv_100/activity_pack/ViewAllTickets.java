package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.TicketAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityViewAllTicketsBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.TicketData;

import java.util.ArrayList;

/**
 * Lists the tickets issued on the current waybill, newest first: number, stages, total and how it
 * was paid. A tapped ticket opens the repeat ticket screen for the same journey. The ticket screen
 * finishes when it opens this list, so back and close reopen it.
 */
public class ViewAllTickets extends AppCompatActivity implements View.OnClickListener {

    private ActivityViewAllTicketsBinding activityViewAllTicketsBinding;
    private ArrayList<TicketData> ticket_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityViewAllTicketsBinding = DataBindingUtil.setContentView(this, R.layout.activity_view_all_tickets);
        activityViewAllTicketsBinding.bckBtn.setOnClickListener(this);
        activityViewAllTicketsBinding.ivCloseDuty.setOnClickListener(this);
        _DisplayData(new SessionManager(this).getWayBillData().get("way_bill_code"));
        activityViewAllTicketsBinding.ticketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TicketData ticket = ticket_list.get(position);
                Intent repeat = new Intent(ViewAllTickets.this, RepeatTicketActivity.class);
                repeat.putExtra("route_no", ticket.getRoute_no());
                repeat.putExtra("source", ticket.getSource_name());
                repeat.putExtra("dest", ticket.getDest_name());
                repeat.putExtra("source_id", ticket.getSource_no());
                repeat.putExtra("dest_id", ticket.getDest_no());
                repeat.putExtra("fare", ticket.getTkt_price());
                repeat.putExtra("tkt_no", ticket.getTicket_no());
                startActivity(repeat);
            }
        });
    }

    /* One row per ticket number of the waybill */
    private void _DisplayData(String way_bill_no) {
        ticket_list.clear();
        ETMDatabase etmDatabase = new ETMDatabase(this);
        Cursor cursor = etmDatabase.getAllData(way_bill_no);
        int sr_no = 1;
        if (cursor.moveToFirst()) {
            do {
                TicketData ticketData = new TicketData();
                ticketData.setTv_sr_nno(String.valueOf(sr_no++));
                String ticket_no = cursor.getString(cursor.getColumnIndex("passenger_tno"));
                ticketData.setTicket_no(ticket_no);
                ticketData.setRoute_no(cursor.getString(cursor.getColumnIndex("route_no")));
                ticketData.setSource_no(cursor.getString(cursor.getColumnIndex("source_stage_no")));
                ticketData.setSource_name(cursor.getString(cursor.getColumnIndex("source_stop")));
                ticketData.setDest_no(cursor.getString(cursor.getColumnIndex("dest_stage_no")));
                ticketData.setDest_name(cursor.getString(cursor.getColumnIndex("dest_name")));
                // One row per passenger: the fare is one passenger's, the total the ticket's.
                ticketData.setTkt_price(cursor.getString(cursor.getColumnIndex("total_fare")));
                ticketData.setTicket_total_fare(String.valueOf(etmDatabase.TicketTotalCollection(way_bill_no, ticket_no)));
                ticketData.setTicket_method(cursor.getString(cursor.getColumnIndex("ticket_type")));
                ticket_list.add(ticketData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        activityViewAllTicketsBinding.ticketList.setAdapter(new TicketAdapter(this, ticket_list));
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, TicketGenerationActivityT1.class));
        finish();
    }
}
