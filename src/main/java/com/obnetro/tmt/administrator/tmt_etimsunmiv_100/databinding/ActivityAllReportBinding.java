/*
 * Gives one typed object for the views of the activity_all_report layout: six clickable
 * LinearLayouts, a DigitalClock, an ImageView and two TextViews, each held in a final field.
 * Callers obtain instances through the static factories. Those end in
 * ViewDataBinding.inflateInternal for a new view tree or in ViewDataBinding.bind for an existing
 * one, and both are fixed to R.layout.activity_all_report. Overloads without a component argument
 * fill in DataBindingUtil.getDefaultComponent() and forward. The class is abstract, so a concrete
 * subclass has to resolve the views and pass them to the protected constructor.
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

public abstract class ActivityAllReportBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnPrintDenominationReport;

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

  @NonNull
  public final DigitalClock dClock;

  @NonNull
  public final ImageView ivCloseDuty;

  /**
   * Typed as TextView here, while the route bindings use an EditText of the same name, so EditText
   * methods need a cast.
   */
  @NonNull
  public final TextView routeEdtSearch;

  @NonNull
  public final TextView unsyncLog;

  protected ActivityAllReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnPrintDenominationReport, LinearLayout btnPrintReport,
      LinearLayout btnPrintStageCollection, LinearLayout btnPrintStagewiseReport,
      LinearLayout btnPrintTicketwiseReport, LinearLayout btnPrintTripReport,
      DigitalClock dClock, ImageView ivCloseDuty, TextView routeEdtSearch, TextView unsyncLog) {
    // _localFieldCount sizes the base class's table of observed local fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPrintDenominationReport = btnPrintDenominationReport;
    this.btnPrintReport = btnPrintReport;
    this.btnPrintStageCollection = btnPrintStageCollection;
    this.btnPrintStagewiseReport = btnPrintStagewiseReport;
    this.btnPrintTicketwiseReport = btnPrintTicketwiseReport;
    this.btnPrintTripReport = btnPrintTripReport;
    this.dClock = dClock;
    this.ivCloseDuty = ivCloseDuty;
    this.routeEdtSearch = routeEdtSearch;
    this.unsyncLog = unsyncLog;
  }

  @NonNull
  public static ActivityAllReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with whatever default binding component DataBindingUtil currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityAllReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, root only supplies layout parameters, and the
    // caller must add binding.getRoot() itself.
    return ViewDataBinding.<ActivityAllReportBinding>inflateInternal(inflater, R.layout.activity_all_report, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAllReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityAllReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false leave the inflated tree detached, as needed when the
    // caller hands binding.getRoot() to setContentView.
    return ViewDataBinding.<ActivityAllReportBinding>inflateInternal(inflater, R.layout.activity_all_report, null, false, component);
  }

  public static ActivityAllReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static ActivityAllReportBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is declared to return ViewDataBinding, so the cast narrows it; view is
    // expected to be the root of an activity_all_report inflation.
    return (ActivityAllReportBinding)bind(component, view, R.layout.activity_all_report);
  }
}
