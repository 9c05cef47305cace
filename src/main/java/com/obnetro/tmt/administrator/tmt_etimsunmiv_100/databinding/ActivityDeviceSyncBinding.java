/*
 * Presents the activity_device_sync layout as one object whose final fields are a Button and six
 * TextViews, filled once through the protected constructor. Callers create it in one of two ways:
 * by inflating R.layout.activity_device_sync with ViewDataBinding.inflateInternal, or by wrapping
 * an existing view with ViewDataBinding.bind. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent() first. The class declares no binding variables or setters,
 * so any content for these views has to be set through the fields.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

public abstract class ActivityDeviceSyncBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSyncDevice;

  /**
   * Typed as TextView despite its name, so only TextView methods apply to it.
   */
  @NonNull
  public final TextView imageView;

  @NonNull
  public final TextView tvConductorCode;

  @NonNull
  public final TextView tvConductorName;

  @NonNull
  public final TextView tvDutyNumber;

  @NonNull
  public final TextView tvRouteName;

  @NonNull
  public final TextView tvWayBillNumber;

  protected ActivityDeviceSyncBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSyncDevice, TextView imageView, TextView tvConductorCode,
      TextView tvConductorName, TextView tvDutyNumber, TextView tvRouteName,
      TextView tvWayBillNumber) {
    // _localFieldCount goes to the base class, which sizes its observed-field table from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSyncDevice = btnSyncDevice;
    this.imageView = imageView;
    this.tvConductorCode = tvConductorCode;
    this.tvConductorName = tvConductorName;
    this.tvDutyNumber = tvDutyNumber;
    this.tvRouteName = tvRouteName;
    this.tvWayBillNumber = tvWayBillNumber;
  }

  @NonNull
  public static ActivityDeviceSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityDeviceSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false lends layout parameters only; true attaches the
    // inflated tree to root.
    return ViewDataBinding.<ActivityDeviceSyncBinding>inflateInternal(inflater, R.layout.activity_device_sync, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityDeviceSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation with no parent layout parameters.
    return ViewDataBinding.<ActivityDeviceSyncBinding>inflateInternal(inflater, R.layout.activity_device_sync, null, false, component);
  }

  public static ActivityDeviceSyncBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static ActivityDeviceSyncBinding bind(@NonNull View view, @Nullable Object component) {
    // Cast from the ViewDataBinding the base bind returns; view should be this layout's root.
    return (ActivityDeviceSyncBinding)bind(component, view, R.layout.activity_device_sync);
  }
}
