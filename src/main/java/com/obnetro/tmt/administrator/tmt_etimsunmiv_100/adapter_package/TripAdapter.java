/*
 * Shows the trips of a route as rows with start and cancel buttons, and sets those buttons from
 * stored state. getView first resets a recycled row to its original look. It then hides both
 * buttons for an extra trip, disables cancel once the trip has ticket details in ETMDatabase, and
 * disables both when the trip's completion flag is 0. Start writes a flag to the database, records
 * the trip number in SessionManager and opens DirectionSelectionActivity2. Cancel asks for
 * confirmation, then writes a flag and greys the row.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.DirectionSelectionActivity2;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.TripData;

import java.util.ArrayList;
import java.util.HashMap;

public class TripAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TripData> tripDataArrayList = new ArrayList<>();
    private LayoutInflater inflater;
    private ETMDatabase etmDatabase;
    private SessionManager sessionManager;

    private String route_no;
    private String way_bill;

    /**
     * route_no is passed unchanged to the direction screen when a trip is started.
     */
    public TripAdapter(Context context, ArrayList<TripData> tripDataArrayList, String route_no) {
        this.context = context;
        this.tripDataArrayList = tripDataArrayList;
        inflater = LayoutInflater.from(context);
        this.route_no = route_no;
        etmDatabase = new ETMDatabase(context);
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return tripDataArrayList.size();
    }

    @Override
    public TripData getItem(int i) {
        return tripDataArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // The way bill is re-read on each bind because the ticket count lookup below is keyed by
        // it together with the trip number.
        HashMap<String, String> getData = sessionManager.getWayBillData();
        way_bill = getData.get("way_bill_code");

        final MyViewHolder myViewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.trip_list_item, viewGroup, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }

        int tkt_count = etmDatabase.getTripDetailCount(way_bill,tripDataArrayList.get(position).getTrip_no());

        // Every row starts from visible, enabled buttons with fresh copies of their original
        // backgrounds, because a recycled row may still carry the grey colour and disabled state
        // of another trip.
        myViewHolder.btn_trip_start.setVisibility(View.VISIBLE);
        myViewHolder.btn_trip_cancel.setVisibility(View.VISIBLE);
        myViewHolder.btn_trip_start.setEnabled(true);
        myViewHolder.btn_trip_cancel.setEnabled(true);
        // setBackgroundColor replaces the button's drawable, so the copy saved in the holder is
        // what brings back the original look.
        myViewHolder.btn_trip_start.setBackground(copyBackground(myViewHolder.bg_trip_start));
        myViewHolder.btn_trip_cancel.setBackground(copyBackground(myViewHolder.bg_trip_cancel));

        // For an extra trip the buttons are hidden but keep their layout space, since INVISIBLE is
        // used rather than GONE.
        if(sessionManager.isExtraTrip()){
            myViewHolder.btn_trip_cancel.setVisibility(View.INVISIBLE);
            myViewHolder.btn_trip_start.setVisibility(View.INVISIBLE);
        }

        // A trip with recorded ticket details cannot be cancelled, but it can still be started.
        if(tkt_count > 0){
            myViewHolder.btn_trip_cancel.setEnabled(false);
            myViewHolder.btn_trip_cancel.setBackgroundColor(context.getResources().getColor(R.color.grey));
        }

        // A completion flag of 0 disables both buttons whatever the ticket count. These checks
        // only add restrictions to the reset state set above.
        if(tripDataArrayList.get(position).getIsTripComplete() == 0){
            myViewHolder.btn_trip_start.setEnabled(false);
            myViewHolder.btn_trip_start.setBackgroundColor(context.getResources().getColor(R.color.grey));
            myViewHolder.btn_trip_cancel.setEnabled(false);
            myViewHolder.btn_trip_cancel.setBackgroundColor(context.getResources().getColor(R.color.grey));
        }

        final TripData tripData = getItem(position);
        myViewHolder.tv_trip_name.setText(tripData.getStart_loc() + " - " + tripData.getEnd_loc());
        myViewHolder.tv_trip_no.setText(tripData.getTrip_no() + ". ");

        myViewHolder.btn_trip_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = tripDataArrayList.get(position).getId();
                // Flag 1 and the current time are written before the next screen opens.
                etmDatabase.updateTripFlag(1, id, Config.getCurrentTime());

                Intent dir = new Intent(context, DirectionSelectionActivity2.class);
                dir.putExtra("route_no",route_no);
                dir.putExtra("trip_no",tripDataArrayList.get(position).getTrip_no());
                // The trip number is parsed as an int for the session, so it must be numeric text.
                sessionManager.createTripCount(Integer.parseInt(tripDataArrayList.get(position).getTrip_no()));
                context.startActivity(dir);
            }
        });

        myViewHolder.btn_trip_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before its texts and buttons are set. Because it is not
                // cancelable, it closes only through its Yes or No buttons.
                SweetAlertDialog cancel_trip_dg = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                cancel_trip_dg.setTitleText("Cancel Trip");
                cancel_trip_dg.show();
                cancel_trip_dg.setCancelable(false);
                cancel_trip_dg.setContentText("Are you sure you want to cancel trip ?").setCancelText("No")
                        .setConfirmText("Yes").setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        cancel_trip_dg.dismiss();
                    }
                });
                cancel_trip_dg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        cancel_trip_dg.dismiss();
                        int id = tripDataArrayList.get(position).getId();
                        // Writes flag 0 with the current time. The buttons are then greyed
                        // directly on this row while the list item stays as it was, so on a later
                        // rebind they again follow getIsTripComplete and the ticket count.
                        etmDatabase.updateTripFlag(0,id, Config.getCurrentTime());

                        myViewHolder.btn_trip_cancel.setEnabled(false);
                        myViewHolder.btn_trip_cancel.setBackgroundColor(context.getResources().getColor(R.color.grey));
                        myViewHolder.btn_trip_start.setEnabled(false);
                        myViewHolder.btn_trip_start.setBackgroundColor(context.getResources().getColor(R.color.grey));

                        Toast.makeText(context, "Trip Cancelled", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        return view;
    }

    /**
     * Builds a new drawable from the shared constant state so each button gets its own instance. A
     * null drawable, or one without a constant state, is returned as is and stays shared.
     */
    private Drawable copyBackground(Drawable d) {
        if (d == null || d.getConstantState() == null) {
            return d;
        }
        return d.getConstantState().newDrawable();
    }

    /**
     * Besides the views, keeps copies of the buttons' backgrounds as inflated, taken before any
     * greying, for getView to restore.
     */
    public class MyViewHolder {
        TextView tv_trip_no, tv_trip_name;
        Button btn_trip_start, btn_trip_cancel;
        Drawable bg_trip_start, bg_trip_cancel;

        public MyViewHolder(View v) {
            tv_trip_no = v.findViewById(R.id.tv_trip_number);
            tv_trip_name = v.findViewById(R.id.tv_trip_name);
            btn_trip_start = v.findViewById(R.id.btn_start_trip);
            btn_trip_cancel = v.findViewById(R.id.btn_cancel_trip);
            bg_trip_start = copyBackground(btn_trip_start.getBackground());
            bg_trip_cancel = copyBackground(btn_trip_cancel.getBackground());
        }
    }
}
