/*
 * Resolves the activity_conductor_login layout into one object whose final fields are a Button,
 * two EditTexts, two Material TextInputLayouts and a TextView. Construction goes through the
 * static factories. Inflate builds a fresh view tree via ViewDataBinding.inflateInternal, and bind
 * wraps a tree already inflated from that layout via ViewDataBinding.bind. In both chains, the
 * overloads without a component supply DataBindingUtil.getDefaultComponent(). The field set
 * matches the ATI login binding, but here every call uses R.layout.activity_conductor_login.
 */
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
import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivityConductorLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button btnProceed;

  @NonNull
  public final EditText edtEmpNo;

  @NonNull
  public final EditText edtPassword;

  /**
   * The TextInputLayouts are fields separate from the EditTexts, so hint and error text are set
   * through these layout fields rather than through the EditText fields.
   */
  @NonNull
  public final TextInputLayout inputMobileno;

  @NonNull
  public final TextInputLayout inputPassword;

  @NonNull
  public final TextView tvChngPswd;

  protected ActivityConductorLoginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnProceed, EditText edtEmpNo, EditText edtPassword,
      TextInputLayout inputMobileno, TextInputLayout inputPassword, TextView tvChngPswd) {
    // _localFieldCount is forwarded to the base class to size its table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnProceed = btnProceed;
    this.edtEmpNo = edtEmpNo;
    this.edtPassword = edtPassword;
    this.inputMobileno = inputMobileno;
    this.inputPassword = inputPassword;
    this.tvChngPswd = tvChngPswd;
  }

  @NonNull
  public static ActivityConductorLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityConductorLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_conductor_login; with attachToRoot false, a non-null root only
    // provides layout parameters.
    return ViewDataBinding.<ActivityConductorLoginBinding>inflateInternal(inflater, R.layout.activity_conductor_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConductorLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityConductorLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityConductorLoginBinding>inflateInternal(inflater, R.layout.activity_conductor_login, null, false, component);
  }

  public static ActivityConductorLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static ActivityConductorLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base ViewDataBinding to this type; view should be the root of this layout.
    return (ActivityConductorLoginBinding)bind(component, view, R.layout.activity_conductor_login);
  }
}
