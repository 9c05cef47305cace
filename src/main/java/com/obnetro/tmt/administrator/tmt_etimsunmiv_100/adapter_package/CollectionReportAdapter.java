/*
 * Binds collection report records to rows, one row per record. Each row shows route, ticket number
 * and trip, a count and a total for each of the full, half, lugg, ladies, snr, handi, repo and NFC
 * columns, and an overall count and amount. getView inflates collection_list_item only when no
 * recycled row is offered and caches the row's twenty-one text views in a ViewHolder stored in the
 * row's tag. It then copies each getter's value into its matching view. The list is held by
 * reference and read by position on every call, so it must not be null.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.CollectionReportData;

import java.util.ArrayList;

public class CollectionReportAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The records to display, held by reference; getCount and getItem read it directly, so the
     * caller's edits appear once the caller calls notifyDataSetChanged.
     */
    private ArrayList<CollectionReportData> collectionReportData;
    public CollectionReportAdapter(Context context, ArrayList<CollectionReportData> collectionReportData){
        this.context=context;
        this.collectionReportData=collectionReportData;
        // Built once here and reused for every row, rather than fetched on each getView call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is the list size; an empty list yields no rows.
        return collectionReportData.size();
    }

    @Override
    public CollectionReportData getItem(int i) {
        return collectionReportData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder myView;
        // A recycled row already holds its ViewHolder in its tag, so the lookups in the ViewHolder
        // constructor run only once per inflated row.
        if(view==null){
            view=inflater.inflate(R.layout.collection_list_item,viewGroup,false);
            myView=new ViewHolder(view);
            view.setTag(myView);
        }
        else{
           myView=(ViewHolder)view.getTag();
        }
        // Every field is rewritten on each bind, so a recycled row shows nothing left over from
        // the record it showed before.
        CollectionReportData collectionReportData=getItem(i);
        myView.route.setText(collectionReportData.getRoute_data());
        myView.tv_ticket_no.setText(collectionReportData.getTicket_no());
        myView.tv_full_count.setText(collectionReportData.getFull_count());
        myView.tv_full_total.setText(collectionReportData.getFull_total());
        myView.tv_half_total.setText(collectionReportData.getHalf_total());
        myView.tv_half_count.setText(collectionReportData.getHalf_count());
        // The lugg total is read through getLugg_lotal, spelled as the data class declares it.
        myView.tv_lugg_total.setText(collectionReportData.getLugg_lotal());
        myView.tv_lugg_count.setText(collectionReportData.getLugg_count());
        myView.tv_ladies_total.setText(collectionReportData.getLadies_total());
        myView.tv_ladies_count.setText(collectionReportData.getLadies_count());
        myView.tv_snr_total.setText(collectionReportData.getSnr_total());
        myView.tv_snr_count.setText(collectionReportData.getSnr_count());
        myView.tv_handi_total.setText(collectionReportData.getHandi_total());
        myView.tv_handi_count.setText(collectionReportData.getHandi_count());
        myView.tv_repo_total.setText(collectionReportData.getRepo_total());
        myView.tv_repo_count.setText(collectionReportData.getRepo_count());
        // For NFC the count is set before the total, the reverse of the other pairs; the order has
        // no effect, since each view is set on its own.
        myView.tv_nfc_count.setText(collectionReportData.getNFC_count());
        myView.tv_nfc_total.setText(collectionReportData.getNFC_total());
        myView.tv_total_count.setText(collectionReportData.getTotal_count());
        myView.tv_total_amount.setText(collectionReportData.getTotal_amount());
        myView.tv_trip.setText(collectionReportData.getTrip_data());
        return view;
    }

    /**
     * Caches the row's text views so that findViewById runs once per inflated row instead of on
     * every bind.
     */
    private class ViewHolder{

        TextView
                route,tv_ticket_no,tv_full_count,tv_half_count,
                tv_lugg_count,tv_ladies_count, tv_total_count,
                tv_snr_count,tv_handi_count,tv_repo_count,tv_nfc_count,
                tv_full_total,tv_half_total,tv_lugg_total,
                tv_ladies_total, tv_snr_total,tv_handi_total,tv_repo_total,tv_nfc_total,
                tv_total_amount,tv_trip;
        private ViewHolder(View view){
            route=view.findViewById(R.id.rpt_route_no);
            tv_ticket_no=view.findViewById(R.id.rpt_ticket_no);
            tv_full_count=view.findViewById(R.id.rpt_tv_full_count);
            tv_half_count=view.findViewById(R.id.rpt_tv_half_count);
            tv_lugg_count=view.findViewById(R.id.rpt_tv_lugg_count);
            tv_ladies_count=view.findViewById(R.id.rpt_tv_ladies_count);
            tv_total_count=view.findViewById(R.id.rpt_tv_total_count);
            tv_snr_count=view.findViewById(R.id.rpt_tv_snr_count);
            tv_handi_count=view.findViewById(R.id.rpt_tv_handi_count);
            tv_repo_count=view.findViewById(R.id.rpt_tv_repo_count);
            tv_nfc_count=view.findViewById(R.id.rpt_tv_nfc_count);

            tv_full_total=view.findViewById(R.id.rpt_tv_full_total);
            tv_half_total=view.findViewById(R.id.rpt_tv_half_total);
            tv_lugg_total=view.findViewById(R.id.rpt_tv_lugg_total);
            tv_ladies_total=view.findViewById(R.id.rpt_tv_ladies_total);
            tv_snr_total=view.findViewById(R.id.rpt_tv_snr_total);
            tv_handi_total=view.findViewById(R.id.rpt_tv_handi_total);
            tv_repo_total=view.findViewById(R.id.rpt_tv_repo_total);
            tv_nfc_total=view.findViewById(R.id.rpt_tv_nfc_total);
            // The overall amount view uses the id rpt_tv_total_amnt rather than the _total pattern
            // of the other ids.
            tv_total_amount=view.findViewById(R.id.rpt_tv_total_amnt);
            tv_trip=view.findViewById(R.id.rpt_trip_no);
        }
    }
}
