/*
 * Shows one mtkt_verification_list_lyt row per collection report record. Trip data goes in the
 * tv_sr column, total count in the via column and total amount in the total column. A ViewHolder
 * stored in each row's tag keeps the three view lookups to once per inflated row. All three texts
 * are rewritten on every bind, so recycled rows show the current record.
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

public class MTktVerificationReportAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount reads its size, so it must not be null.
     */
    private ArrayList<CollectionReportData> collectionReportData;
    public MTktVerificationReportAdapter(Context context, ArrayList<CollectionReportData> collectionReportData){
        this.context=context;
        this.collectionReportData=collectionReportData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return collectionReportData.size();
    }

    @Override
    public CollectionReportData getItem(int i) {
        return collectionReportData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder myView;
        if(view==null){
            view=inflater.inflate(R.layout.mtkt_verification_list_lyt,viewGroup,false);
            myView=new ViewHolder(view);
            view.setTag(myView);
        }
        else{
            myView=(ViewHolder)view.getTag();
        }
        CollectionReportData collectionReportData=getItem(i);
        myView.tv_sr.setText(collectionReportData.getTrip_data());
        myView.tv_count_via.setText(collectionReportData.getTotal_count());
        // tv_total_count shows the total amount, not the total count; the view name and the getter
        // differ here.
        myView.tv_total_count.setText(collectionReportData.getTotal_amount());
        return view;

    }

    private class ViewHolder{

        TextView  tv_sr,tv_count_via,tv_total_count;
        private ViewHolder(View view){
            tv_sr=view.findViewById(R.id.verification_tv_no);
            tv_count_via=view.findViewById(R.id.verification_tv_via);
            tv_total_count=view.findViewById(R.id.verification_tv_total);

        }
    }
}
