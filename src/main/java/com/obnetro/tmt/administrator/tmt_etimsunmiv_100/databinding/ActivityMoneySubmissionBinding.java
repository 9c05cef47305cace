package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Views of R.layout.activity_money_submission that carry an id; the Impl maps each id to a slot.
 */
public abstract class ActivityMoneySubmissionBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSaveMoney;

  @NonNull
  public final EditText edtCoinTotal;

  @NonNull
  public final EditText edtPassengerMoney;

  @NonNull
  public final ListView moneyCollLv;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvCountCollection;

  @NonNull
  public final TextView tvEtmTrayCollection;

  @NonNull
  public final TextView tvMachinCollection;

  protected ActivityMoneySubmissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSaveMoney, EditText edtCoinTotal, EditText edtPassengerMoney, ListView moneyCollLv,
      TextView tvBalance, TextView tvCountCollection, TextView tvEtmTrayCollection,
      TextView tvMachinCollection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSaveMoney = btnSaveMoney;
    this.edtCoinTotal = edtCoinTotal;
    this.edtPassengerMoney = edtPassengerMoney;
    this.moneyCollLv = moneyCollLv;
    this.tvBalance = tvBalance;
    this.tvCountCollection = tvCountCollection;
    this.tvEtmTrayCollection = tvEtmTrayCollection;
    this.tvMachinCollection = tvMachinCollection;
  }

  @NonNull
  public static ActivityMoneySubmissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMoneySubmissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMoneySubmissionBinding>inflateInternal(inflater, R.layout.activity_money_submission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMoneySubmissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMoneySubmissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMoneySubmissionBinding>inflateInternal(inflater, R.layout.activity_money_submission, null, false, component);
  }

  public static ActivityMoneySubmissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMoneySubmissionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMoneySubmissionBinding)bind(component, view, R.layout.activity_money_submission);
  }
}
