/*
 * Fills a list with stage rows built from stage_list_item, each showing the stage name and stage
 * number from StageListData. The list given to the constructor is held by reference and indexed
 * directly by position, so positions must stay within its size.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.StageListData;

import java.util.ArrayList;

public class StageAdapter extends BaseAdapter {


    Context context;
    LayoutInflater inflater;
    ArrayList<StageListData> stage_list = new ArrayList<>();


    public StageAdapter(Context context, ArrayList<StageListData> stage_list) {
        this.context = context;
        this.stage_list = stage_list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the two TextViews for a row; it is stored as the row's tag so that reused rows skip
     * findViewById.
     */
    public class MyViewHolder {

        TextView tv_stage_name, tv_stage_no;

        public MyViewHolder(View item) {

            tv_stage_name = item.findViewById(R.id.tv_stage_name);
            tv_stage_no = item.findViewById(R.id.tv_stage_no);

        }
    }

    @Override
    public int getCount() {
        return stage_list.size();
    }

    @Override
    public StageListData getItem(int position) {
        return stage_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder viewHolder = null;

        // Only a fresh row is inflated; a reused row must have been created here, because its tag
        // is cast back to MyViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.stage_list_item, parent, false);
            viewHolder = new MyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        StageListData st_list = getItem(position);

        viewHolder.tv_stage_name.setText(st_list.getStage_name());
        viewHolder.tv_stage_no.setText(st_list.getStage_no());
        return convertView;
    }
}
