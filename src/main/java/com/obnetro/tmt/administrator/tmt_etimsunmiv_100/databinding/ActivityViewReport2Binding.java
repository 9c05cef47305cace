/*
 * Gives typed access to the twelve views of the activity_view_report2 layout: nine LinearLayout
 * containers, a DigitalClock, an ImageView and a TextView. An instance comes from inflating the
 * layout or from binding a view already inflated from it. Every path hands
 * R.layout.activity_view_report2 to a ViewDataBinding helper. Overloads without a component
 * argument take DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads, so
 * the default component is picked in one place for each path.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

@SuppressWarnings("unchecked")
public abstract class ActivityViewReport2Binding extends ViewDataBinding {
    /**
     * The nine print entries are typed as LinearLayout rather than Button, so a click listener set
     * on one covers the whole container and its children.
     */
    @NonNull
    public final LinearLayout btnPrintDenominationReport;

    @NonNull
    public final LinearLayout btnPrintMtktVerificationReport;

    @NonNull
    public final LinearLayout btnPrintOnlineReport;

    @NonNull
    public final LinearLayout btnPrintOnlineTripReport;

    @NonNull
    public final LinearLayout btnPrintReport;

    @NonNull
    public final LinearLayout btnPrintStageCollection;

    @NonNull
    public final LinearLayout btnPrintStagewiseReport;

    @NonNull
    public final LinearLayout btnPrintTicketwiseReport;

    @NonNull
    public final LinearLayout btnPrintTripReport;

    /**
     * A DigitalClock updates its displayed time by itself once attached to a window; this binding
     * only keeps the reference.
     */
    @NonNull
    public final DigitalClock dClock;

    @NonNull
    public final ImageView ivCloseDuty;

    @NonNull
    public final TextView routeEdtSearch;

    /**
     * The twelve view parameters follow the alphabetical order of the field names. Nine share the
     * LinearLayout type, so a subclass that passes two of them in swapped order compiles but wires
     * one print entry to the other's field.
     */
    protected ActivityViewReport2Binding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout btnPrintDenominationReport,
            LinearLayout btnPrintMtktVerificationReport, LinearLayout btnPrintOnlineReport,
            LinearLayout btnPrintOnlineTripReport, LinearLayout btnPrintReport,
            LinearLayout btnPrintStageCollection, LinearLayout btnPrintStagewiseReport,
            LinearLayout btnPrintTicketwiseReport, LinearLayout btnPrintTripReport,
            DigitalClock dClock, ImageView ivCloseDuty, TextView routeEdtSearch) {
        // ViewDataBinding must receive the root and local field count before the views are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPrintDenominationReport = btnPrintDenominationReport;
        this.btnPrintMtktVerificationReport = btnPrintMtktVerificationReport;
        this.btnPrintOnlineReport = btnPrintOnlineReport;
        this.btnPrintOnlineTripReport = btnPrintOnlineTripReport;
        this.btnPrintReport = btnPrintReport;
        this.btnPrintStageCollection = btnPrintStageCollection;
        this.btnPrintStagewiseReport = btnPrintStagewiseReport;
        this.btnPrintTicketwiseReport = btnPrintTicketwiseReport;
        this.btnPrintTripReport = btnPrintTripReport;
        this.dClock = dClock;
        this.ivCloseDuty = ivCloseDuty;
        this.routeEdtSearch = routeEdtSearch;
    }

    @NonNull
    public static ActivityViewReport2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the layout to root; false uses root only for layout parameters,
        // and root may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityViewReport2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityViewReport2Binding>inflateInternal(inflater, R.layout.activity_view_report2, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityViewReport2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityViewReport2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes no parent and false, so the returned layout is detached and the caller must add
        // getRoot() to a parent.
        return ViewDataBinding.<ActivityViewReport2Binding>inflateInternal(inflater, R.layout.activity_view_report2, null, false, component);
    }

    public static ActivityViewReport2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityViewReport2Binding bind(@NonNull View view,
            @Nullable Object component) {
        // The layout id tells ViewDataBinding which binding to build; its base-typed result is
        // cast to this class.
        return (ActivityViewReport2Binding)bind(component, view, R.layout.activity_view_report2);
    }
}
