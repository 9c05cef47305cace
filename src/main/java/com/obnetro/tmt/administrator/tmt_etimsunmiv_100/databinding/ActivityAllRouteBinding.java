/*
 * Wraps the activity_all_route layout's search EditText and ListView in final fields. The wrapper
 * is made either by inflating that layout or by attaching to a view already inflated from it.
 * Every factory overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.activity_all_route. The shorter overloads only add DataBindingUtil's default component
 * and, for single-argument inflate, a null parent with no attachment.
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

public abstract class ActivityAllRouteBinding extends ViewDataBinding {
  @NonNull
  public final EditText routeEdtSearch;

  @NonNull
  public final ListView routeLv;

  /**
   * Both views arrive already resolved from the inflated tree, so callers can set an adapter on
   * routeLv or a listener on routeEdtSearch without findViewById.
   */
  protected ActivityAllRouteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText routeEdtSearch, ListView routeLv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.routeEdtSearch = routeEdtSearch;
    this.routeLv = routeLv;
  }

  @NonNull
  public static ActivityAllRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityAllRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is forwarded as a plain Object; the layout id alone decides which XML is
    // inflated.
    return ViewDataBinding.<ActivityAllRouteBinding>inflateInternal(inflater, R.layout.activity_all_route, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAllRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityAllRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAllRouteBinding>inflateInternal(inflater, R.layout.activity_all_route, null, false, component);
  }

  public static ActivityAllRouteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static ActivityAllRouteBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrowing cast from the ViewDataBinding the base bind returns; view should be the root of an
    // activity_all_route inflation.
    return (ActivityAllRouteBinding)bind(component, view, R.layout.activity_all_route);
  }
}
