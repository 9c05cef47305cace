package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Views of R.layout.activity_pass that carry an id; the Impl maps each id to a slot.
 */
public abstract class ActivityPassBinding extends ViewDataBinding {
  @NonNull
  public final Button btnPrintTicket;

  @NonNull
  public final EditText edtEndLoc;

  @NonNull
  public final EditText edtStartLoc;

  @NonNull
  public final TextView tvLabelDestName;

  @NonNull
  public final TextView tvLabelStartName;

  @NonNull
  public final TextView tvPassengerId;

  @NonNull
  public final TextView tvTotalFare;

  protected ActivityPassBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnPrintTicket, EditText edtEndLoc, EditText edtStartLoc, TextView tvLabelDestName,
      TextView tvLabelStartName, TextView tvPassengerId, TextView tvTotalFare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPrintTicket = btnPrintTicket;
    this.edtEndLoc = edtEndLoc;
    this.edtStartLoc = edtStartLoc;
    this.tvLabelDestName = tvLabelDestName;
    this.tvLabelStartName = tvLabelStartName;
    this.tvPassengerId = tvPassengerId;
    this.tvTotalFare = tvTotalFare;
  }

  @NonNull
  public static ActivityPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPassBinding>inflateInternal(inflater, R.layout.activity_pass, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPassBinding>inflateInternal(inflater, R.layout.activity_pass, null, false, component);
  }

  public static ActivityPassBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPassBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPassBinding)bind(component, view, R.layout.activity_pass);
  }
}
