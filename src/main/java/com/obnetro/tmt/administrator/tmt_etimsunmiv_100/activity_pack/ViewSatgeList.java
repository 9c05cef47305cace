package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.StageAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityChekRoutesBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.StageListData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stages of a route, in the search-and-list layout of the route check screen. Opened from the
 * route check list with a "route_number" extra it lists that route; opened from the ticket
 * screen's print-stages action it lists the running trip's stages and prints them.
 */
public class ViewSatgeList extends AppCompatActivity {

    private ActivityChekRoutesBinding activityStageListBinding;
    private ArrayList<StageListData> all_stages = new ArrayList<>();
    private ArrayList<StageListData> shown_stages = new ArrayList<>();
    private StageAdapter stageAdapter;
    private SessionManager sessionManager;
    private String route_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStageListBinding = DataBindingUtil.setContentView(this, R.layout.activity_chek_routes);
        sessionManager = new SessionManager(this);
        ETMDatabase etmDatabase = new ETMDatabase(this);

        route_no = getIntent().getStringExtra("route_number");
        Cursor stage_cur;
        boolean print = route_no == null;
        if (print) {
            HashMap<String, String> getTrip = sessionManager.getTripDirection();
            route_no = getTrip.get("route_number");
            stage_cur = etmDatabase.getPrintStageDetails(route_no, getTrip.get("trip_direction"),
                    sessionManager.getWayBillData().get("loc_id"));
        } else {
            stage_cur = etmDatabase.getStopData(route_no);
        }
        if (stage_cur.moveToFirst()) {
            do {
                StageListData stage = new StageListData();
                stage.setStage_no(stage_cur.getString(stage_cur.getColumnIndex("fare_stage_number")));
                stage.setStage_name(stage_cur.getString(stage_cur.getColumnIndex("stop_name_mar")));
                all_stages.add(stage);
            } while (stage_cur.moveToNext());
        }
        stage_cur.close();

        shown_stages.addAll(all_stages);
        stageAdapter = new StageAdapter(this, shown_stages);
        activityStageListBinding.routeLv.setAdapter(stageAdapter);
        activityStageListBinding.routeEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _Filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (print && savedInstanceState == null && !all_stages.isEmpty()) {
            printStages();
        }
    }

    /* Keeps the stages whose number or name holds the text */
    private void _Filter(String text) {
        shown_stages.clear();
        for (StageListData stage : all_stages) {
            if (String.valueOf(stage.getStage_no()).contains(text) || String.valueOf(stage.getStage_name()).contains(text)) {
                shown_stages.add(stage);
            }
        }
        stageAdapter.notifyDataSetChanged();
    }

    private void printStages() {
        AidlUtil.getInstance().printText("Route No:- " + route_no + "\nStage No" + "    " + "Stage Name" + "\n" + "--------------------------------", 24, true, false, 0, null);
        for (StageListData stage : all_stages) {
            AidlUtil.getInstance().printText(stage.getStage_no() + "     " + stage.getStage_name(), 24, true, false, 0, null);
        }
        AidlUtil.getInstance().print3Line();
        sessionManager.createStagePrintCount(sessionManager.getStagePrintCount() + 1);
    }
}
