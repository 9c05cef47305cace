package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Binding for the layout activity_tray_tickets, holding its five id'd views. All are marked
 * NonNull, so each id must be present in that layout.
 */
public abstract class ActivityTrayTicketsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomLyt;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ListView ticketLv;

  @NonNull
  public final TextView tvTrayCollection;

  /**
   * Views are assigned by position. btnPrint and btnSave share a type, so swapping them in a
   * caller compiles silently and binds the wrong button.
   */
  protected ActivityTrayTicketsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout bottomLyt, Button btnPrint, Button btnSave,
      ListView ticketLv, TextView tvTrayCollection) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLyt = bottomLyt;
    this.btnPrint = btnPrint;
    this.btnSave = btnSave;
    this.ticketLv = ticketLv;
    this.tvTrayCollection = tvTrayCollection;
  }

  @NonNull
  public static ActivityTrayTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise behavior is same as
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   * @deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static ActivityTrayTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params even when attachToRoot is false.
    return ViewDataBinding.<ActivityTrayTicketsBinding>inflateInternal(inflater, R.layout.activity_tray_tickets, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTrayTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise behavior is same as
   * {@link #inflate(LayoutInflater)}
   * @deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static ActivityTrayTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the inflated view is detached and must be added to a container by the
    // caller.
    return ViewDataBinding.<ActivityTrayTicketsBinding>inflateInternal(inflater, R.layout.activity_tray_tickets, null, false, component);
  }

  public static ActivityTrayTicketsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise behavior is same as
   * {@link #bind(View)}
   * @deprecated use {@link DataBindingUtil#bind(Object, View, int)}
   */
  @Deprecated
  public static ActivityTrayTicketsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root inflated from activity_tray_tickets; the cast depends on that
    // layout id.
    return (ActivityTrayTicketsBinding)bind(component, view, R.layout.activity_tray_tickets);
  }
}
