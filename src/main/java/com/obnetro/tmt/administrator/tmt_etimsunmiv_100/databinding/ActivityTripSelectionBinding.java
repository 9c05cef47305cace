/*
 * Gives typed access to the two views of the activity_trip_selection layout, a TextView and a
 * ListView, and builds itself either by inflating that layout or by wrapping a view already
 * inflated from it. Every inflate and bind overload ends in a ViewDataBinding helper keyed by
 * R.layout.activity_trip_selection. The overloads without a component argument fill it in from
 * DataBindingUtil.getDefaultComponent() and then call the deprecated overloads that do the work.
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
public abstract class ActivityTripSelectionBinding extends ViewDataBinding {
    /**
     * Both view fields are final and set only in the constructor, so the concrete subclass this
     * abstract class needs must hand over the views found in the layout.
     */
    @NonNull
    public final TextView routeEdtSearch;

    @NonNull
    public final ListView tripListview;

    protected ActivityTripSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView routeEdtSearch, ListView tripListview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.routeEdtSearch = routeEdtSearch;
        this.tripListview = tripListview;
    }

    @NonNull
    public static ActivityTripSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated layout is added to root; with false, root only
        // supplies layout parameters and may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTripSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityTripSelectionBinding>inflateInternal(inflater, R.layout.activity_trip_selection, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityTripSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTripSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null root and false attachToRoot give a detached layout, so the caller must add
        // getRoot() to a parent itself.
        return ViewDataBinding.<ActivityTripSelectionBinding>inflateInternal(inflater, R.layout.activity_trip_selection, null, false, component);
    }

    public static ActivityTripSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTripSelectionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is needed because the superclass helper returns the base ViewDataBinding type;
        // the layout id tells it which binding to build for the view.
        return (ActivityTripSelectionBinding)bind(component, view, R.layout.activity_trip_selection);
    }
}
