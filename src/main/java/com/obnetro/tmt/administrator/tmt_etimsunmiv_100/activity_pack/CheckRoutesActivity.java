/*
 * Shows every route in the local database as a searchable list and, when one is tapped, opens
 * ViewSatgeList with that route's number. initComponents opens ETMDatabase and calls _DisplayData.
 * _DisplayData copies each cursor row into routeListDatas and installs a new RouteAdapter. The
 * search box and the tap handler both act through that adapter, so they rely on _DisplayData
 * having run first in onCreate.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package.RouteAdapter;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityChekRoutesBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.RouteListData;

import java.util.ArrayList;

public class CheckRoutesActivity extends AppCompatActivity {
    private ActivityChekRoutesBinding activityCheckRouteBinding;
    private ArrayList<RouteListData> routeListDatas = new ArrayList<>();
    private ETMDatabase etmDatabase;
    private RouteAdapter routeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chek_routes);
        activityCheckRouteBinding = DataBindingUtil.setContentView(this, R.layout.activity_chek_routes);
        System.out.println("MR750: Calling from CheckRoutesActivity");
        // Has to come before the listeners below, because it creates the routeAdapter they use.
        initComponents();
        activityCheckRouteBinding.routeEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typed text is handed to RouteAdapter's filter on every change; the matching
                // logic lives in the adapter.
                routeAdapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        activityCheckRouteBinding.routeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CheckRoutesActivity.this, ViewSatgeList.class);
                Bundle mBundle = new Bundle();
                // The route number travels in a Bundle under the key route_number; it is read from
                // the adapter's item, whose route id was filled from the route_number column.
                mBundle.putString("route_number", routeAdapter.getItem(position).getRoute_id());
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
    }

    private void initComponents() {
        etmDatabase = new ETMDatabase(this);
        _DisplayData();
    }

    public void _DisplayData() {
        routeListDatas.clear();
        // Rows map to RouteListData as follows: route_number gives both the source name and the
        // route id, route_name gives the destination name, and route_direction gives the
        // direction.
        Cursor cursor = etmDatabase.getStopName();
        // No rows only logs a message; the adapter below is still built over the empty list, so
        // the listeners never meet a null adapter.
        if (cursor.getCount() == 0) {
            FileLog.v("RouteActivity", "Route Db has no data");
        } else {
            if (cursor.moveToFirst()) {
                do {
                    RouteListData routeListData = new RouteListData();
                    routeListData.setSource_name(cursor.getString(cursor.getColumnIndex("route_number")));
                    routeListData.setDest_name(cursor.getString(cursor.getColumnIndex("route_name")));
                    routeListData.setRoute_id(cursor.getString(cursor.getColumnIndex("route_number")));
                    routeListData.setRoute_direction(cursor.getString(cursor.getColumnIndex("route_direction")));
                    routeListDatas.add(routeListData);
                } while (cursor.moveToNext());
            }
        }
        // Closed after copying, on both the empty and the filled path.
        if (!cursor.isClosed()){
            cursor.close();
        }

        // Replaces any earlier adapter with one over the refreshed list.
        routeAdapter = new RouteAdapter(getApplicationContext(), routeListDatas);
        activityCheckRouteBinding.routeLv.setAdapter(routeAdapter);
    }
}
