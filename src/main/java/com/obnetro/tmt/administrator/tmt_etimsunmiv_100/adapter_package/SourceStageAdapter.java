/*
 * Shows stage numbers in a RecyclerView and highlights the one stage that was tapped. The selected
 * position lives in index, which starts at -1 so nothing is highlighted. Each tap stores its row's
 * position and redraws all rows, and binding compares every row against index. The path string
 * picks the highlight style: "source" gives the source badge, and any other value, null included,
 * gives the destination badge.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.SourceStages;

import java.util.ArrayList;

public class SourceStageAdapter extends RecyclerView.Adapter<SourceStageAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Position of the highlighted stage, or -1 before any tap.
     */
    int index = -1;
    String path;
    private ArrayList<SourceStages> sourceStages;
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    public SourceStageAdapter(Context mcontext, ArrayList<SourceStages> stagsList, String spath) {
        this.sourceStages = stagsList;
        this.context = mcontext;
        this.path = spath;
    }


    @Override
    public void onClick(View v) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {

        public TextView stage_no;
        public LinearLayout bg_lyt;

        public MyViewHolder(View view) {
            super(view);
            stage_no = view.findViewById(R.id.tv_stage_number);
            bg_lyt = view.findViewById(R.id.bg_lyt);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            final int position = getAdapterPosition();

        }

    }


    @Override
    public SourceStageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.source_list_item2, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SourceStageAdapter.MyViewHolder holder, final int position) {
        final SourceStages sources = sourceStages.get(position);

        holder.stage_no.setText(sources.getStage_number());

        holder.bg_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound. The full redraw is needed so
                // the previously highlighted row is rebound and falls back to the unselected
                // style.
                index = position;
                notifyDataSetChanged();
            }
        });
        holder.bg_lyt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it does nothing and does not also
                // fire as a click.
                return true;
            }
        });


        // Each branch sets both the background and the text colour, so a recycled holder never
        // keeps the styling of the row it showed before. For example, with index 3 and path
        // "dest", row 3 gets badge_bg_desti with white text, while the others get the not-selected
        // circle with text_new colour.
        if (index == position) {
            if ("source".equals(path)) {
                holder.bg_lyt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.badge_bg_source));
                holder.stage_no.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.bg_lyt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.badge_bg_desti));
                holder.stage_no.setTextColor(context.getResources().getColor(R.color.white));

            }
        } else {
            holder.bg_lyt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_background_stage_not_selected));
            holder.stage_no.setTextColor(context.getResources().getColor(R.color.text_new));
        }
    }

    @Override
    public int getItemCount() {
        return sourceStages.size();
    }

    public void setClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

}
