/*
 * Supplies a drop-down list of vehicle records whose vehicle number contains the typed text,
 * ignoring case. The adapter starts with no rows. The filter scans the full list in
 * performFiltering, publishResults copies the matches into suggestions, and the cached row count
 * is refreshed from suggestions only by notifyDataSetChanged or by the no-match branch. getView
 * and getItem read suggestions by position, so they rely on that count staying in step with it.
 */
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
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.VehicleRtoData;

import java.util.ArrayList;

public class BusNumberAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * The full set to search, held by reference, so the next filter run sees any changes the
     * caller has made to it.
     */
    private ArrayList<VehicleRtoData> originalList;
    /**
     * The current matches shown as rows; each publish clears and refills it in place.
     */
    private ArrayList<VehicleRtoData> suggestions=new ArrayList<>();
    private Filter filter = new CustomFilter();
    /**
     * The cached row count returned by getCount; it lags suggestions until a publish refreshes it.
     */
    private int size=0;

    public BusNumberAdapter(Context context,ArrayList<VehicleRtoData> originalList) {
        this.context = context;
        this.originalList = originalList;
        // suggestions is still empty here, so the count starts at 0 and no rows show before the
        // first filter pass.
        this.size=suggestions.size();
    }
    @Override
    public VehicleRtoData getItem(int i) {
        return suggestions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public void notifyDataSetChanged() {
        // Resyncs the cached count before the base class tells observers to redraw, so getCount
        // matches the new list.
        size=suggestions.size();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A row is inflated only when no recycled row is offered; a recycled row already carries
        // its holder in its tag.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.stop_list_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.autoText = view.findViewById(R.id.tv_stage_no);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        VehicleRtoData busNumberData = suggestions.get(pos);
        viewHolder.autoText.setText(busNumberData.getVehicle_no());
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private static class ViewHolder {
        TextView autoText,autoText1;
    }
    private class CustomFilter  extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence contraint) {
            ArrayList<VehicleRtoData> matches=new ArrayList<>();

            FilterResults filterResults=new FilterResults();
            try{
                // Example: the constraint "ka 01" matches the vehicle number "KA 01 F 1234"
                // because both are lowercased before contains.
                if(originalList != null && contraint != null) {
                    try {
                        for (int i = 0; i < originalList.size(); i++) {
                            // Both the vehicle number and the constraint are lowercased before the
                            // substring test.
                            if(originalList.get(i).getVehicle_no().toLowerCase().contains(contraint.toString().toLowerCase())){
                                matches.add(originalList.get(i));
                            }
                        }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                }
                else {
                    // A null list or constraint yields no matches; publishResults then refreshes
                    // the cached count to 0.
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // matches is returned even when it is empty, so publishResults always gets a non-null
            // list from this method.
            filterResults.values=matches;
            filterResults.count=matches.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            try {
                // Cleared first so that a run with no matches leaves no stale rows.
                suggestions.clear();
                if(filterResults!=null&&filterResults.values!=null){
                    suggestions.addAll((ArrayList<VehicleRtoData>) filterResults.values);
                }
                // With matches, notifyDataSetChanged refreshes size and redraws; with none, size
                // is set from the emptied list and the data set is invalidated instead.
                if(filterResults!=null&&filterResults.count>0){
                    notifyDataSetChanged();
                }
                else {
                    size=suggestions.size();
                    notifyDataSetInvalidated();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
