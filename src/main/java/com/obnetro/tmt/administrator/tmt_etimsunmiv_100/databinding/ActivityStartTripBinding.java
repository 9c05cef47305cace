/*
 * Gives typed access to three text views of the activity_start_trip layout: btnScanCode, tvBusNo
 * and tvTripName. It also provides static inflate and bind entry points. The overloads lacking a
 * component use DataBindingUtil's default one and forward to deprecated variants that pass
 * R.layout.activity_start_trip to ViewDataBinding.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Instances come only from inflate or bind, since the constructor is protected.
 */
public abstract class ActivityStartTripBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnScanCode;

  @NonNull
  public final TextView tvBusNo;

  @NonNull
  public final TextView tvTripName;

  /**
   * btnScanCode is typed TextView, so the view a subclass passes for it must be a TextView or one
   * of its subclasses.
   */
  protected ActivityStartTripBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnScanCode, TextView tvBusNo, TextView tvTripName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnScanCode = btnScanCode;
    this.tvBusNo = tvBusNo;
    this.tvTripName = tvTripName;
  }

  @NonNull
  public static ActivityStartTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStartTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_start_trip through ViewDataBinding with the given component; root
    // may be null.
    return ViewDataBinding.<ActivityStartTripBinding>inflateInternal(inflater, R.layout.activity_start_trip, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStartTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStartTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and no attachment, so the root element's layout params are ignored.
    return ViewDataBinding.<ActivityStartTripBinding>inflateInternal(inflater, R.layout.activity_start_trip, null, false, component);
  }

  public static ActivityStartTripBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStartTripBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_start_trip.
    return (ActivityStartTripBinding)bind(component, view, R.layout.activity_start_trip);
  }
}
