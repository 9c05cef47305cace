package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Views of R.layout.activity_penalty_ticket that carry an id; the Impl maps each id to a slot.
 */
public abstract class ActivityPenaltyTicketBinding extends ViewDataBinding {
  @NonNull
  public final Button btnPrintTicket;

  @NonNull
  public final EditText edtPassengerName;

  @NonNull
  public final EditText edtPenaltyAmnt;

  @NonNull
  public final EditText edtTktFare;

  @NonNull
  public final EditText edtTotalPenalty;

  @NonNull
  public final Button logoutAti;

  @NonNull
  public final Spinner spinnerSelection;

  @NonNull
  public final TextView tvBusNo;

  @NonNull
  public final TextView tvCondNo;

  @NonNull
  public final TextView tvCurrentStage;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvRouteNo;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTktNo;

  protected ActivityPenaltyTicketBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnPrintTicket, EditText edtPassengerName, EditText edtPenaltyAmnt,
      EditText edtTktFare, EditText edtTotalPenalty, Button logoutAti, Spinner spinnerSelection,
      TextView tvBusNo, TextView tvCondNo, TextView tvCurrentStage, TextView tvDate,
      TextView tvRouteNo, TextView tvTime, TextView tvTktNo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPrintTicket = btnPrintTicket;
    this.edtPassengerName = edtPassengerName;
    this.edtPenaltyAmnt = edtPenaltyAmnt;
    this.edtTktFare = edtTktFare;
    this.edtTotalPenalty = edtTotalPenalty;
    this.logoutAti = logoutAti;
    this.spinnerSelection = spinnerSelection;
    this.tvBusNo = tvBusNo;
    this.tvCondNo = tvCondNo;
    this.tvCurrentStage = tvCurrentStage;
    this.tvDate = tvDate;
    this.tvRouteNo = tvRouteNo;
    this.tvTime = tvTime;
    this.tvTktNo = tvTktNo;
  }

  @NonNull
  public static ActivityPenaltyTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPenaltyTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPenaltyTicketBinding>inflateInternal(inflater, R.layout.activity_penalty_ticket, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPenaltyTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPenaltyTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPenaltyTicketBinding>inflateInternal(inflater, R.layout.activity_penalty_ticket, null, false, component);
  }

  public static ActivityPenaltyTicketBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPenaltyTicketBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPenaltyTicketBinding)bind(component, view, R.layout.activity_penalty_ticket);
  }
}
