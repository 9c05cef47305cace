/*
 * Binds the activity_tripsheet_selection layout and exposes its two views, a TextView and a
 * ListView, under the same field names the trip selection binding uses, so code written against
 * one reads the same against the other. Instances come from inflating the layout or from binding a
 * view already inflated from it. The overloads without a component argument take
 * DataBindingUtil.getDefaultComponent() and then call the deprecated overloads, which hand the
 * layout id to ViewDataBinding.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

@SuppressWarnings("unchecked")
public abstract class ActivityTripsheetSelectionBinding extends ViewDataBinding {
    @NonNull
    public final TextView routeEdtSearch;

    @NonNull
    public final ListView tripListview;

    /**
     * The first three arguments go straight to ViewDataBinding; the two views are stored as given.
     */
    protected ActivityTripsheetSelectionBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView routeEdtSearch, ListView tripListview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.routeEdtSearch = routeEdtSearch;
        this.tripListview = tripListview;
    }

    @NonNull
    public static ActivityTripsheetSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The boolean follows LayoutInflater: true adds the layout to root, false uses root only
        // for layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTripsheetSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityTripsheetSelectionBinding>inflateInternal(inflater, R.layout.activity_tripsheet_selection, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityTripsheetSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTripsheetSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Null root and false attachToRoot: the result stands alone until added to a parent.
        return ViewDataBinding.<ActivityTripsheetSelectionBinding>inflateInternal(inflater, R.layout.activity_tripsheet_selection, null, false, component);
    }

    public static ActivityTripsheetSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTripsheetSelectionBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The layout id selects which binding ViewDataBinding creates for the view; the result is
        // cast to this type.
        return (ActivityTripsheetSelectionBinding)bind(component, view, R.layout.activity_tripsheet_selection);
    }
}
