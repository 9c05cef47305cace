/*
 * Holds the activity_chek_routes layout's search EditText and ListView as final fields. This is
 * the same pair of views the all-route binding offers, but for a separate layout file. Instances
 * are built by inflating activity_chek_routes through ViewDataBinding.inflateInternal or by
 * wrapping an existing view through ViewDataBinding.bind. Overloads lacking a component argument
 * substitute DataBindingUtil.getDefaultComponent() and forward.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

public abstract class ActivityChekRoutesBinding extends ViewDataBinding {
  @NonNull
  public final EditText routeEdtSearch;

  @NonNull
  public final ListView routeLv;

  /**
   * The protected constructor only stores the views; resolving them from the view tree is left to
   * a concrete subclass.
   */
  protected ActivityChekRoutesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText routeEdtSearch, ListView routeLv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.routeEdtSearch = routeEdtSearch;
    this.routeLv = routeLv;
  }

  @NonNull
  public static ActivityChekRoutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityChekRoutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a parent with attachToRoot false keeps its layout parameters without attaching the
    // view to it.
    return ViewDataBinding.<ActivityChekRoutesBinding>inflateInternal(inflater, R.layout.activity_chek_routes, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChekRoutesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityChekRoutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view gets no parent-derived layout parameters and is left detached.
    return ViewDataBinding.<ActivityChekRoutesBinding>inflateInternal(inflater, R.layout.activity_chek_routes, null, false, component);
  }

  public static ActivityChekRoutesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static ActivityChekRoutesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns ViewDataBinding; view should be the root of
    // an activity_chek_routes inflation.
    return (ActivityChekRoutesBinding)bind(component, view, R.layout.activity_chek_routes);
  }
}
