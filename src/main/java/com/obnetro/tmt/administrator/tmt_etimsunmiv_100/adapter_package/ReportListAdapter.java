/*
 * Backs a list of reports, where each row is inflated from report_list_item and shows the entry's
 * serial number and report name. The list passed to the constructor is kept by reference.
 * getCount, getItem and getView read that list directly, so changes to it appear once the list is
 * told its data changed.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.ReportListData;

import java.util.ArrayList;

public class ReportListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<ReportListData> reportListDatas = new ArrayList<>();

    public ReportListAdapter(Context mcontext, ArrayList<ReportListData> report_list) {
        context = mcontext;
        reportListDatas = report_list;
        inflater = LayoutInflater.from(mcontext);
    }

    /**
     * Holds the two row TextViews so a recycled row can be refilled without looking them up again.
     */
    public class MyView {
        TextView tv_sno, tv_report_name;

        public MyView(View v) {
            tv_sno = v.findViewById(R.id.tv_s_no);
            tv_report_name = v.findViewById(R.id.tv_report_name);
        }
    }

    @Override
    public int getCount() {
        return reportListDatas.size();
    }

    @Override
    public ReportListData getItem(int position) {
        return reportListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyView myView = null;

        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // attached as the tag; otherwise the tag set here is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.report_list_item, parent, false);
            myView = new MyView(convertView);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }

        ReportListData rep_valu = getItem(position);

        myView.tv_sno.setText(rep_valu.getS_no());
        myView.tv_report_name.setText(rep_valu.getReport_name());

        return convertView;
    }
}
