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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.LocationListData;

import java.util.ArrayList;

/**
 * Autocomplete adapter over the depot locations: the list shows the locations whose name holds
 * the typed text, ignoring case.
 */
public class DepotLocationAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private ArrayList<LocationListData> originalList;
    private ArrayList<LocationListData> suggestions = new ArrayList<>();
    private Filter filter = new CustomFilter();

    public DepotLocationAdapter(Context context, ArrayList<LocationListData> originalList) {
        this.context = context;
        this.originalList = originalList;
    }

    @Override
    public LocationListData getItem(int i) {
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
        autoText.setText(suggestions.get(pos).getLoc_name());
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<LocationListData> found = new ArrayList<>();
            if (originalList != null && constraint != null) {
                String text = constraint.toString().toLowerCase();
                for (LocationListData location : originalList) {
                    if (location.getLoc_name().toLowerCase().contains(text)) {
                        found.add(location);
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
            suggestions = (ArrayList<LocationListData>) filterResults.values;
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((LocationListData) resultValue).getLoc_name();
        }
    }
}
