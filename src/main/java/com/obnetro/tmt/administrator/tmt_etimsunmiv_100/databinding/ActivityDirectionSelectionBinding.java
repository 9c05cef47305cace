package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Views of R.layout.activity_direction_selection that carry an id; the Impl maps each id to a slot.
 */
public abstract class ActivityDirectionSelectionBinding extends ViewDataBinding {
  @NonNull
  public final AutoCompleteTextView edtVehNo;

  @NonNull
  public final ListView routeDireLv;

  protected ActivityDirectionSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoCompleteTextView edtVehNo, ListView routeDireLv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtVehNo = edtVehNo;
    this.routeDireLv = routeDireLv;
  }

  @NonNull
  public static ActivityDirectionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDirectionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDirectionSelectionBinding>inflateInternal(inflater, R.layout.activity_direction_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDirectionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDirectionSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDirectionSelectionBinding>inflateInternal(inflater, R.layout.activity_direction_selection, null, false, component);
  }

  public static ActivityDirectionSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDirectionSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDirectionSelectionBinding)bind(component, view, R.layout.activity_direction_selection);
  }
}
