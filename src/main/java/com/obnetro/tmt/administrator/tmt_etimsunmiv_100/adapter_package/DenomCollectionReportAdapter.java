/*
 * Shows one denomination_list_lyt row per collection report record and fills it from three of the
 * record's fields. Trip data goes in the denomination column, total count in the count column and
 * total amount in the total column. Rows are recycled through a ViewHolder kept in each row's tag,
 * so the three view lookups run once per inflated row.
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

public class DenomCollectionReportAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; its size is the row count and getItem reads it by position, so it must
     * not be null.
     */
    private ArrayList<CollectionReportData> collectionReportData;
    public DenomCollectionReportAdapter(Context context, ArrayList<CollectionReportData> collectionReportData){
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
            view=inflater.inflate(R.layout.denomination_list_lyt,viewGroup,false);
            myView=new ViewHolder(view);
            view.setTag(myView);
        }
        else{
            myView=(ViewHolder)view.getTag();
        }
        CollectionReportData collectionReportData=getItem(i);
        // The denomination column shows whatever getTrip_data returns for the record.
        myView.tv_denom.setText(collectionReportData.getTrip_data());
        myView.tv_count.setText(collectionReportData.getTotal_count());
        myView.tv_total.setText(collectionReportData.getTotal_amount());
        return view;

    }

    private class ViewHolder{

        TextView  tv_denom,tv_count,tv_total;
        private ViewHolder(View view){
            tv_denom=view.findViewById(R.id.denom_tv_no);
            tv_count=view.findViewById(R.id.denom_tv_count);
            tv_total=view.findViewById(R.id.denom_tv_total);

        }
    }

}
