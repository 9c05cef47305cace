package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.RouteStageData;

import java.util.ArrayList;

/**
 * Autocomplete adapter over a route's stages: each row shows the stage number and its Marathi
 * name, and the list keeps the stages whose route number, stage number or name holds the typed
 * text.
 */
public class RouteStageAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private ArrayList<RouteStageData> originalList;
    private ArrayList<RouteStageData> suggestions = new ArrayList<>();
    private Filter filter = new CustomFilter();

    public RouteStageAdapter(Context context, ArrayList<RouteStageData> originalList) {
        this.context = context;
        this.originalList = originalList;
    }

    @Override
    public RouteStageData getItem(int i) {
        return suggestions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        TextView autoText;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.stop_list_item, viewGroup, false);
            autoText = view.findViewById(R.id.tv_stage_no);
            view.setTag(autoText);
        } else {
            autoText = (TextView) view.getTag();
        }
        RouteStageData stage = suggestions.get(pos);
        autoText.setText(stage.getSatge_no() + " " + stage.getStage_name_marathi());
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<RouteStageData> found = new ArrayList<>();
            if (originalList != null && constraint != null) {
                String text = constraint.toString().toLowerCase();
                for (RouteStageData stage : originalList) {
                    if (String.valueOf(stage.getRoute_no()).toLowerCase().contains(text)
                            || String.valueOf(stage.getSatge_no()).toLowerCase().contains(text)
                            || String.valueOf(stage.getStage_name_marathi()).toLowerCase().contains(text)) {
                        found.add(stage);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = found;
            filterResults.count = found.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            suggestions = (ArrayList<RouteStageData>) filterResults.values;
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((RouteStageData) resultValue).getRoute_no();
        }
    }
}
