/*
 * Lists the verified tickets stored for the waybill of the current session, reading them from
 * ETMDatabase once in onCreate. If none are returned, the RecyclerView is hidden and the text view
 * explains that no verified tickets were found. When tickets exist, VerifiedTktAdapter binds them
 * in a vertical list, and the same text view is kept as a heading. It mirrors the pass history
 * screen, with ticket items instead of pass items.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.adapter_package.VerifiedTktAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack.VerifiedTicketItem;

import java.util.List;

public class AllTicketHistory extends AppCompatActivity {
    private RecyclerView RVAllTkt;
    private TextView TV_NoTicketData;
    private SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_ticket_history);

        sessionManager = new SessionManager(AllTicketHistory.this);
        TV_NoTicketData = findViewById(R.id.tv_no_tkt);
        RVAllTkt = findViewById(R.id.rv_all_tkt);
        // The tickets come from the local database, so they load with or without a network connection.
        // Offline, the dialog also appears.
        if (NetworkUtils.isNetworkAvailable(AllTicketHistory.this)) {
            // The waybill number is read from SessionManager, so only tickets issued under the
            // current waybill are listed.
            getVerifiedTickets(sessionManager.getWaybillNumber());
        } else {
            getVerifiedTickets(sessionManager.getWaybillNumber());
            NetworkUtils.showNoInternetDialog(AllTicketHistory.this);
        }
    }
    /**
     * Called once from onCreate on the UI thread; the list is not reloaded later while the screen
     * is open.
     */
    private void getVerifiedTickets(String waybill) {
        ETMDatabase etmDatabase = new ETMDatabase(this);
        List<VerifiedTicketItem> verifiedTickets = etmDatabase.getVerifiedTickets(waybill);

        // Treats a null list the same as an empty one, then returns early so no adapter is
        // attached.
        if (verifiedTickets == null || verifiedTickets.isEmpty()) {
            RVAllTkt.setVisibility(View.GONE);
            TV_NoTicketData.setVisibility(View.VISIBLE);
            TV_NoTicketData.setText(getString(R.string.no_verified_tickets_found));
            return;
        }
        VerifiedTktAdapter adapter = new VerifiedTktAdapter(AllTicketHistory.this, verifiedTickets);
        RVAllTkt.setAdapter(adapter);
        // RecyclerView renders nothing without a layout manager, so a vertical LinearLayoutManager
        // is set here.
        RVAllTkt.setLayoutManager(new LinearLayoutManager(this));
        RVAllTkt.setVisibility(View.VISIBLE);
        // The text view stays visible when data exists, changing from the empty message to the
        // list title.
        TV_NoTicketData.setVisibility(View.VISIBLE);
        TV_NoTicketData.setText(getString(R.string.all_ticket_list));
    }
}
