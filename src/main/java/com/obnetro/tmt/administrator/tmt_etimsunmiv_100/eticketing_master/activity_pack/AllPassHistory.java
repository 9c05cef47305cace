/*
 * Lists the verified passes stored for the waybill of the current session, reading them from
 * ETMDatabase once when the screen is created. When no passes come back, the list is hidden and
 * the text view shows a "no passes" message. Otherwise the adapter is attached and the same text
 * view stays visible as the heading above the list.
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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.adapter_package.VerifiedPassAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack.NetworkUtils;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack.VerifiedPassItem;

import java.util.List;

public class AllPassHistory extends AppCompatActivity {
    private RecyclerView RVAllPass;
    private TextView TV_NoPassData;
    private SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_pass_history);

        sessionManager = new SessionManager(AllPassHistory.this);
        TV_NoPassData = findViewById(R.id.tv_no_pass);
        RVAllPass = findViewById(R.id.rv_all_pass);
        // The list is read from the local database, so it loads with or without a network connection.
        // Offline, the dialog also appears.
        if (NetworkUtils.isNetworkAvailable(AllPassHistory.this)) {
            // The waybill number comes from SessionManager, so the screen shows only passes for
            // the logged-in waybill.
            getVerifiedPasses(sessionManager.getWaybillNumber());
        } else {
            getVerifiedPasses(sessionManager.getWaybillNumber());
            NetworkUtils.showNoInternetDialog(AllPassHistory.this);
        }
    }
    /**
     * Runs on the UI thread from onCreate, so the database read finishes before the first frame is
     * drawn.
     */
    private void getVerifiedPasses(String waybill) {
        ETMDatabase etmDatabase = new ETMDatabase(this);

        List<VerifiedPassItem> verifiedPass = etmDatabase.getVerifiedPasses(waybill);

        // A null result and an empty list are handled the same way.
        if (verifiedPass == null || verifiedPass.isEmpty()) {
            RVAllPass.setVisibility(View.GONE);
            TV_NoPassData.setVisibility(View.VISIBLE);
            TV_NoPassData.setText(getString(R.string.no_verified_pass_found));
            return;
        }

        VerifiedPassAdapter adapter = new VerifiedPassAdapter(AllPassHistory.this, verifiedPass);
        RVAllPass.setAdapter(adapter);
        // Without a layout manager RecyclerView draws no rows, so the adapter and layout manager
        // are set before the list is made visible.
        RVAllPass.setLayoutManager(new LinearLayoutManager(this));
        RVAllPass.setVisibility(View.VISIBLE);
        // The text view is not hidden when data exists; it switches from the empty-state message
        // to the list title.
        TV_NoPassData.setVisibility(View.VISIBLE);
        TV_NoPassData.setText(getString(R.string.all_pass_list));
    }

}
