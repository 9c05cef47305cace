package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Views of R.layout.activity_login that carry an id; the Impl maps each id to a slot.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final TextView appDbVersion;

  @NonNull
  public final TextView appUrl;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView batterPercentage;

  @NonNull
  public final Switch changeLang;

  @NonNull
  public final Button conductorDashboard;

  @NonNull
  public final Button conductorLogin;

  @NonNull
  public final ImageView gifBattery;

  @NonNull
  public final Button inspectorLogin;

  @NonNull
  public final ImageView ivAdminSetting;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivWifi;

  @NonNull
  public final TextView liveDateAndTime;

  @NonNull
  public final TextView mobileAppUrl;

  @NonNull
  public final ImageView qrCodeImageView;

  @NonNull
  public final TextView showError;

  @NonNull
  public final TextView textViewIMEI;

  @NonNull
  public final LinearLayout updateWarningLyt;

  @NonNull
  public final TextView wifiNsme;

  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView appDbVersion, TextView appUrl, TextView appVersion, TextView batterPercentage,
      Switch changeLang, Button conductorDashboard, Button conductorLogin, ImageView gifBattery,
      Button inspectorLogin, ImageView ivAdminSetting, ImageView ivBattery, ImageView ivQr,
      ImageView ivWifi, TextView liveDateAndTime, TextView mobileAppUrl, ImageView qrCodeImageView,
      TextView showError, TextView textViewIMEI, LinearLayout updateWarningLyt, TextView wifiNsme) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appDbVersion = appDbVersion;
    this.appUrl = appUrl;
    this.appVersion = appVersion;
    this.batterPercentage = batterPercentage;
    this.changeLang = changeLang;
    this.conductorDashboard = conductorDashboard;
    this.conductorLogin = conductorLogin;
    this.gifBattery = gifBattery;
    this.inspectorLogin = inspectorLogin;
    this.ivAdminSetting = ivAdminSetting;
    this.ivBattery = ivBattery;
    this.ivQr = ivQr;
    this.ivWifi = ivWifi;
    this.liveDateAndTime = liveDateAndTime;
    this.mobileAppUrl = mobileAppUrl;
    this.qrCodeImageView = qrCodeImageView;
    this.showError = showError;
    this.textViewIMEI = textViewIMEI;
    this.updateWarningLyt = updateWarningLyt;
    this.wifiNsme = wifiNsme;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
