package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Views of R.layout.activity_duty_closing that carry an id; the Impl maps each id to a slot.
 */
public abstract class ActivityDutyClosingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout closeDutyView;

  @NonNull
  public final LinearLayout collectionReportView;

  @NonNull
  public final LinearLayout moneyCountView;

  @NonNull
  public final LinearLayout refreshTrayTicketView;

  @NonNull
  public final LinearLayout trayTicketView;

  @NonNull
  public final TextView tvConductorCode;

  protected ActivityDutyClosingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout closeDutyView, LinearLayout collectionReportView, LinearLayout moneyCountView,
      LinearLayout refreshTrayTicketView, LinearLayout trayTicketView, TextView tvConductorCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeDutyView = closeDutyView;
    this.collectionReportView = collectionReportView;
    this.moneyCountView = moneyCountView;
    this.refreshTrayTicketView = refreshTrayTicketView;
    this.trayTicketView = trayTicketView;
    this.tvConductorCode = tvConductorCode;
  }

  @NonNull
  public static ActivityDutyClosingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDutyClosingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDutyClosingBinding>inflateInternal(inflater, R.layout.activity_duty_closing, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDutyClosingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDutyClosingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDutyClosingBinding>inflateInternal(inflater, R.layout.activity_duty_closing, null, false, component);
  }

  public static ActivityDutyClosingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDutyClosingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDutyClosingBinding)bind(component, view, R.layout.activity_duty_closing);
  }
}
