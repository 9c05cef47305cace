/*
 * Binds the activity_ati_login layout: a Button, two EditTexts, two Material TextInputLayouts and
 * a TextView become final fields of one object. The object is made either by inflating
 * activity_ati_login or by binding a view already inflated from it. Inflate and bind without a
 * component fetch DataBindingUtil's default component and forward to the overloads that take one.
 * Those call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_ati_login. Because the fields are final, they keep the same view references
 * for the life of the binding.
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

public abstract class ActivityAtiLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button btnProceed;

  @NonNull
  public final EditText edtAtiNo;

  @NonNull
  public final EditText edtAtiPassword;

  /**
   * TextInputLayout, from the Material Components library, wraps a text field and can show a
   * floating hint and error text for it.
   */
  @NonNull
  public final TextInputLayout inputMobileno;

  @NonNull
  public final TextInputLayout inputPassword;

  @NonNull
  public final TextView tvChngPswd;

  protected ActivityAtiLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnProceed, EditText edtAtiNo, EditText edtAtiPassword,
      TextInputLayout inputMobileno, TextInputLayout inputPassword, TextView tvChngPswd) {
    // _localFieldCount is handed to the base class, which sizes its table of observed local fields
    // from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnProceed = btnProceed;
    this.edtAtiNo = edtAtiNo;
    this.edtAtiPassword = edtAtiPassword;
    this.inputMobileno = inputMobileno;
    this.inputPassword = inputPassword;
    this.tvChngPswd = tvChngPswd;
  }

  @NonNull
  public static ActivityAtiLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityAtiLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root; false only borrows root's layout
    // parameters and leaves attaching to the caller.
    return ViewDataBinding.<ActivityAtiLoginBinding>inflateInternal(inflater, R.layout.activity_ati_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAtiLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityAtiLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAtiLoginBinding>inflateInternal(inflater, R.layout.activity_ati_login, null, false, component);
  }

  public static ActivityAtiLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static ActivityAtiLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base ViewDataBinding result to this type; view should come from an
    // activity_ati_login inflation.
    return (ActivityAtiLoginBinding)bind(component, view, R.layout.activity_ati_login);
  }
}
