/*
 * Collects the activity_device_register layout's views into final fields: an AutoCompleteTextView,
 * two ImageViews, two Buttons, a LinearLayout and a TextView. Static inflate overloads create the
 * view tree through ViewDataBinding.inflateInternal. Bind overloads wrap an existing tree through
 * ViewDataBinding.bind. Every call uses R.layout.activity_device_register, and
 * DataBindingUtil.getDefaultComponent() is filled in when no component is given.
 * ActivityDeviceRegisterBindingImpl is the concrete subclass: it resolves these views from the
 * tree and passes them to the protected constructor.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

public abstract class ActivityDeviceRegisterBinding extends ViewDataBinding {
  /**
   * AutoCompleteTextView shows a drop-down of matching entries, from an adapter the caller sets on
   * it, while the user types.
   */
  @NonNull
  public final AutoCompleteTextView autoDepoLoc;

  @NonNull
  public final ImageView bckBtn;

  @NonNull
  public final Button btnRegDevice;

  @NonNull
  public final Button btnSetupDb;

  /**
   * Receives the layout's root view: the Impl constructor passes bindings[0] for it.
   */
  @NonNull
  public final LinearLayout coordinatorLayout;

  @NonNull
  public final ImageView ivCloseDuty;

  /**
   * Typed as TextView, so methods available only on EditText need a cast.
   */
  @NonNull
  public final TextView routeEdtSearch;

  protected ActivityDeviceRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoCompleteTextView autoDepoLoc, ImageView bckBtn, Button btnRegDevice, Button btnSetupDb,
      LinearLayout coordinatorLayout, ImageView ivCloseDuty, TextView routeEdtSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoDepoLoc = autoDepoLoc;
    this.bckBtn = bckBtn;
    this.btnRegDevice = btnRegDevice;
    this.btnSetupDb = btnSetupDb;
    this.coordinatorLayout = coordinatorLayout;
    this.ivCloseDuty = ivCloseDuty;
    this.routeEdtSearch = routeEdtSearch;
  }

  @NonNull
  public static ActivityDeviceRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's current default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityDeviceRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceRegisterBinding>inflateInternal(inflater, R.layout.activity_device_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityDeviceRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attachment; the caller places binding.getRoot() itself.
    return ViewDataBinding.<ActivityDeviceRegisterBinding>inflateInternal(inflater, R.layout.activity_device_register, null, false, component);
  }

  public static ActivityDeviceRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static ActivityDeviceRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrowing cast from the ViewDataBinding returned by the base bind.
    return (ActivityDeviceRegisterBinding)bind(component, view, R.layout.activity_device_register);
  }
}
