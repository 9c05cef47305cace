/*
 * Binds the activity_show_personal_cash layout to a ShowPersonalCash instance held in mPersonal,
 * alongside three view fields: bckBtn and two text views. setPersonal is left to a subclass, which
 * stores the value and schedules a rebind; getPersonal returns whatever was last stored. The
 * overloads without a component use DataBindingUtil's default one and delegate to the deprecated
 * variants.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.ShowPersonalCash;

public abstract class ActivityShowPersonalCashBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bckBtn;

  @NonNull
  public final TextView personalCash;

  @NonNull
  public final TextView routeEdtSearch;

  /**
   * Stays null until setPersonal is called, and a click arriving before then is ignored by the
   * subclass's null check.
   */
  @Bindable
  protected ShowPersonalCash mPersonal;

  protected ActivityShowPersonalCashBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bckBtn, TextView personalCash, TextView routeEdtSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bckBtn = bckBtn;
    this.personalCash = personalCash;
    this.routeEdtSearch = routeEdtSearch;
  }

  /**
   * Abstract so the subclass can pair the assignment with its dirty-flag update, property
   * notification and rebind request.
   */
  public abstract void setPersonal(@Nullable ShowPersonalCash Personal);

  @Nullable
  public ShowPersonalCash getPersonal() {
    return mPersonal;
  }

  @NonNull
  public static ActivityShowPersonalCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShowPersonalCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_show_personal_cash and builds its binding with the given
    // component.
    return ViewDataBinding.<ActivityShowPersonalCashBinding>inflateInternal(inflater, R.layout.activity_show_personal_cash, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShowPersonalCashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShowPersonalCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false for attachment, so the root's layout params are dropped.
    return ViewDataBinding.<ActivityShowPersonalCashBinding>inflateInternal(inflater, R.layout.activity_show_personal_cash, null, false, component);
  }

  public static ActivityShowPersonalCashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShowPersonalCashBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast fails unless view is the root of activity_show_personal_cash.
    return (ActivityShowPersonalCashBinding)bind(component, view, R.layout.activity_show_personal_cash);
  }
}
