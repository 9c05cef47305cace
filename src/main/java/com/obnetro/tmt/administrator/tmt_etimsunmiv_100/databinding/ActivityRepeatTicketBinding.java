/*
 * Exposes the twelve views of the activity_repeat_ticket layout, five buttons and seven text
 * views, as final fields, and supplies the static inflate and bind entry points for that layout.
 * The overloads without a component fetch DataBindingUtil's default component and delegate to the
 * deprecated variants, which pass R.layout.activity_repeat_ticket to ViewDataBinding. No binding
 * variable is declared, so callers read and set the views directly.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Instances come only from inflate or bind, because the constructor is protected.
 */
public abstract class ActivityRepeatTicketBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRepeat1;

  @NonNull
  public final Button btnRepeat10;

  @NonNull
  public final Button btnRepeat15;

  @NonNull
  public final Button btnRepeat2;

  @NonNull
  public final Button btnRepeat5;

  @NonNull
  public final TextView routeEdtSearch;

  @NonNull
  public final TextView tktDastName;

  @NonNull
  public final TextView tktDestName;

  @NonNull
  public final TextView tktRouteNo;

  @NonNull
  public final TextView tktSourceName;

  @NonNull
  public final TextView tvTktFare;

  @NonNull
  public final TextView tvTktQty;

  /**
   * Parameters follow field names in lexical order, so btnRepeat10 and btnRepeat15 come before
   * btnRepeat2. A caller must keep that order, since five Buttons and seven TextViews share types
   * and a swap would still compile.
   */
  protected ActivityRepeatTicketBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnRepeat1, Button btnRepeat10, Button btnRepeat15,
      Button btnRepeat2, Button btnRepeat5, TextView routeEdtSearch, TextView tktDastName,
      TextView tktDestName, TextView tktRouteNo, TextView tktSourceName, TextView tvTktFare,
      TextView tvTktQty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRepeat1 = btnRepeat1;
    this.btnRepeat10 = btnRepeat10;
    this.btnRepeat15 = btnRepeat15;
    this.btnRepeat2 = btnRepeat2;
    this.btnRepeat5 = btnRepeat5;
    this.routeEdtSearch = routeEdtSearch;
    this.tktDastName = tktDastName;
    this.tktDestName = tktDestName;
    this.tktRouteNo = tktRouteNo;
    this.tktSourceName = tktSourceName;
    this.tvTktFare = tvTktFare;
    this.tvTktQty = tvTktQty;
  }

  /**
   * With attachToRoot true the inflated views join root; root may be null.
   */
  @NonNull
  public static ActivityRepeatTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRepeatTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_repeat_ticket through ViewDataBinding with the given component.
    return ViewDataBinding.<ActivityRepeatTicketBinding>inflateInternal(inflater, R.layout.activity_repeat_ticket, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRepeatTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRepeatTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so layout params for the root element are not applied.
    return ViewDataBinding.<ActivityRepeatTicketBinding>inflateInternal(inflater, R.layout.activity_repeat_ticket, null, false, component);
  }

  public static ActivityRepeatTicketBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRepeatTicketBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only if view came from activity_repeat_ticket.
    return (ActivityRepeatTicketBinding)bind(component, view, R.layout.activity_repeat_ticket);
  }
}
