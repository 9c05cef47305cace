/*
 * Binds StageListData to RecyclerView rows built from the same stage_list_item layout, showing
 * each stage's name and number. The constructor keeps the caller's list by reference, and the item
 * count follows its size.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.StageListData;

import java.util.ArrayList;

public class StageBusStopAdapter extends RecyclerView.Adapter<StageBusStopAdapter.MyViewHolder> {

    private Context mcontext;
    private ArrayList<StageListData> busList;


    public StageBusStopAdapter(Context context, ArrayList<StageListData> busList) {
        this.busList = busList;
        mcontext = context;
    }

    /**
     * Looks up the name and number views once for each created holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView stage_name, stage_number;


        public MyViewHolder(View view) {
            super(view);
            stage_name = view.findViewById(R.id.tv_stage_name);
            stage_number = view.findViewById(R.id.tv_stage_no);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stage_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StageListData stage = busList.get(position);
        holder.stage_name.setText(stage.getStage_name());
        // An empty stage number is replaced by three spaces, so the number view always receives
        // some text rather than none; busList.get(position) is the same item as stage.
        if(busList.get(position).getStage_no().isEmpty()){
            holder.stage_number.setText("   ");
        }else{
            holder.stage_number.setText(stage.getStage_no());
        }

    }

    @Override
    public int getItemCount() {
        return busList.size();
    }

}
