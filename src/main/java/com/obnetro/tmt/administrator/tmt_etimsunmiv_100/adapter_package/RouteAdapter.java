/*
 * Lists routes as source-to-destination rows and filters them by route id. The constructor stores
 * the same list in two fields: routeListDatas, which the list methods read, and filter_route,
 * which every search runs against. Publishing a result swaps only routeListDatas, so each new
 * query starts again from the full list rather than from the previous result.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.RouteListData;

import java.util.ArrayList;

public class RouteAdapter extends BaseAdapter implements Filterable {

    Context context;
    LayoutInflater inflater;
    /**
     * The rows currently shown; replaced by each filter result.
     */
    ArrayList<RouteListData> routeListDatas = new ArrayList<>();
    /**
     * The full route list that every query is matched against.
     */
    ArrayList<RouteListData> filter_route = new ArrayList<>();

    public RouteAdapter(Context mcontext, ArrayList<RouteListData> route_list) {
        context = mcontext;
        routeListDatas = route_list;
        filter_route = route_list;
        inflater = LayoutInflater.from(mcontext);
    }

    public class MyView {
        TextView tv_source, tv_dest;

        public MyView(View v) {
            tv_source = v.findViewById(R.id.tv_source);
            tv_dest = v.findViewById(R.id.tv_dest);
        }
    }

    @Override
    public int getCount() {
        return routeListDatas.size();
    }

    @Override
    public RouteListData getItem(int position) {
        return routeListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyView myView = null;

        // Recycled rows carry their holder as a tag, so the two TextViews are looked up only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.route_list_item, parent, false);
            myView = new MyView(convertView);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }

        RouteListData route_valu = getItem(position);

        myView.tv_source.setText(route_valu.getSource_name());
        myView.tv_dest.setText(route_valu.getDest_name());

        return convertView;
    }

    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private FilterList filterList;

    public Filter getFilter() {
        if (filterList == null) {
            filterList = new FilterList();
        }
        return filterList;
    }

    private class FilterList extends Filter {

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The platform Filter runs this off the main thread, so it only builds a result and
            // leaves the adapter's state to publishResults.
            FilterResults results = new FilterResults();
            // check constraint validity
            if (constraint != null && constraint.length() > 0) {
                // new array list that will hold the filtered data
                ArrayList<RouteListData> filteredRoutes = new ArrayList<>();
                for (int i = 0; i < filter_route.size(); i++) {
                    // Matching is a case-insensitive substring test: the constraint "12a" matches
                    // the route id "R12A" because both are uppercased before comparing.
                    if (filter_route.get(i).getRoute_id().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // Each match is added as a new object carrying only destination,
                        // direction, id and source name, not as the original entry.
                        RouteListData routeInfo = new RouteListData();
                        routeInfo.setDest_name(filter_route.get(i).getDest_name());
                        routeInfo.setRoute_direction(filter_route.get(i).getRoute_direction());
                        routeInfo.setRoute_id(filter_route.get(i).getRoute_id());
                        routeInfo.setSource_name(filter_route.get(i).getSource_name());
                        filteredRoutes.add(routeInfo);
                    }
                }
                results.count = filteredRoutes.size();
                results.values = filteredRoutes;
            } else {
                // A null or empty query hands back the full list itself, which restores every
                // route.
                results.count = filter_route.size();
                results.values = filter_route;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // set the Filtered data to results
            routeListDatas = (ArrayList<RouteListData>) results.values;
            // notify data is changed
            notifyDataSetChanged();
        }
    }

}
