/*
 * Holds typed references to the views of the activity_personal_cash layout and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Each
 * factory without a component argument fetches DataBindingUtil's default component and forwards to
 * the deprecated overload that takes one, which hands the layout resource to ViewDataBinding. A
 * subclass passes the views into the protected constructor, so each public field is set once and
 * stays fixed for the life of the binding.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Callers get instances only through the static inflate and bind methods, since the constructor is
 * protected and the rebinding logic lives in a subclass.
 */
public abstract class ActivityPersonalCashBinding extends ViewDataBinding {
  @NonNull
  public final Button btnProceed;

  @NonNull
  public final Button btnProceed1;

  @NonNull
  public final EditText edtConductorMoney;

  @NonNull
  public final EditText edtDriverMoney;

  @NonNull
  public final TextInputLayout inputConductorMoney;

  @NonNull
  public final TextInputLayout inputDriverMoney;

  @NonNull
  public final LinearLayout lyt0;

  @NonNull
  public final LinearLayout lyt1;

  @NonNull
  public final LinearLayout lyt2;

  @NonNull
  public final LinearLayout lyt3;

  @NonNull
  public final TextView routeEdtSearch;

  @NonNull
  public final TextView tvCount0;

  @NonNull
  public final TextView tvCount1;

  @NonNull
  public final TextView tvCount2;

  @NonNull
  public final TextView tvCount3;

  @NonNull
  public final TextView tvTotalMoney;

  @NonNull
  public final TextView tvTotalRoles;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the view arguments arrive already cast by
   * the subclass, and because many share a type, the subclass must pass them in exactly this order
   * or fields would silently point at the wrong views.
   */
  protected ActivityPersonalCashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnProceed, Button btnProceed1, EditText edtConductorMoney, EditText edtDriverMoney,
      TextInputLayout inputConductorMoney, TextInputLayout inputDriverMoney, LinearLayout lyt0,
      LinearLayout lyt1, LinearLayout lyt2, LinearLayout lyt3, TextView routeEdtSearch,
      TextView tvCount0, TextView tvCount1, TextView tvCount2, TextView tvCount3,
      TextView tvTotalMoney, TextView tvTotalRoles) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnProceed = btnProceed;
    this.btnProceed1 = btnProceed1;
    this.edtConductorMoney = edtConductorMoney;
    this.edtDriverMoney = edtDriverMoney;
    this.inputConductorMoney = inputConductorMoney;
    this.inputDriverMoney = inputDriverMoney;
    this.lyt0 = lyt0;
    this.lyt1 = lyt1;
    this.lyt2 = lyt2;
    this.lyt3 = lyt3;
    this.routeEdtSearch = routeEdtSearch;
    this.tvCount0 = tvCount0;
    this.tvCount1 = tvCount1;
    this.tvCount2 = tvCount2;
    this.tvCount3 = tvCount3;
    this.tvTotalMoney = tvTotalMoney;
    this.tvTotalRoles = tvTotalRoles;
  }

  /**
   * When attachToRoot is true the inflated layout is added to root; root may be null, in which
   * case nothing is attached.
   */
  @NonNull
  public static ActivityPersonalCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_personal_cash and builds the matching binding
    // with the given component.
    return ViewDataBinding.<ActivityPersonalCashBinding>inflateInternal(inflater, R.layout.activity_personal_cash, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonalCashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Behaves like the four-argument form with no parent and no attachment, so LayoutInflater
    // ignores any layout params a parent would have supplied to the root element.
    return ViewDataBinding.<ActivityPersonalCashBinding>inflateInternal(inflater, R.layout.activity_personal_cash, null, false, component);
  }

  public static ActivityPersonalCashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPersonalCashBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds when view is the root of an activity_personal_cash layout, because
    // ViewDataBinding.bind chooses the binding class from the layout id.
    return (ActivityPersonalCashBinding)bind(component, view, R.layout.activity_personal_cash);
  }
}
