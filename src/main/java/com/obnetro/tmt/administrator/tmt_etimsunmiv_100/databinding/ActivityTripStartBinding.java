/*
 * Holds typed references to the five views of the activity_trip_start layout: a Button, an
 * AutoCompleteTextView and three TextViews. Callers get an instance by inflating the layout or by
 * binding an existing view. Each path reaches ViewDataBinding with R.layout.activity_trip_start.
 * The component-free overloads supply DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated overloads, so a change of default component reaches every entry point.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

@SuppressWarnings("unchecked")
public abstract class ActivityTripStartBinding extends ViewDataBinding {
    @NonNull
    public final Button btnRescan;

    /**
     * Typed as TextView, so code using this field sees only TextView and View methods, such as
     * setOnClickListener, without a cast.
     */
    @NonNull
    public final TextView btnTripStart;

    /**
     * An AutoCompleteTextView, so callers can set an adapter on it to offer suggestions while text
     * is typed.
     */
    @NonNull
    public final AutoCompleteTextView edtTripBusNo;

    @NonNull
    public final TextView tripBusNo;

    @NonNull
    public final TextView tvTripName;

    /**
     * The view parameters follow the alphabetical order of the field names; a subclass must pass
     * them in that order, since swapping two TextViews would compile but bind the wrong view.
     */
    protected ActivityTripStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnRescan, TextView btnTripStart, AutoCompleteTextView edtTripBusNo,
            TextView tripBusNo, TextView tvTripName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRescan = btnRescan;
        this.btnTripStart = btnTripStart;
        this.edtTripBusNo = edtTripBusNo;
        this.tripBusNo = tripBusNo;
        this.tvTripName = tvTripName;
    }

    @NonNull
    public static ActivityTripStartBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component so there is a single code path into inflateInternal.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTripStartBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityTripStartBinding>inflateInternal(inflater, R.layout.activity_trip_start, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityTripStartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTripStartBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, which leaves the new root unattached
        // until the caller places it.
        return ViewDataBinding.<ActivityTripStartBinding>inflateInternal(inflater, R.layout.activity_trip_start, null, false, component);
    }

    public static ActivityTripStartBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTripStartBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the base ViewDataBinding returned for this layout id back to this type.
        return (ActivityTripStartBinding)bind(component, view, R.layout.activity_trip_start);
    }
}
