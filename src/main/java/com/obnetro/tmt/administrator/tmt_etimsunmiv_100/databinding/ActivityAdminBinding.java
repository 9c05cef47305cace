/*
 * Data-binding base for the activity_admin layout. It exposes the layout's views as final fields
 * and holds the AdminActivity set as the admin variable. The static inflate and bind factories
 * hand off to ViewDataBinding with R.layout.activity_admin, using the default binding component
 * unless one is given. The subclass fills the fields through the protected constructor and
 * implements setAdmin, so callers take a binding from a factory and then call setAdmin to give
 * clicks an activity to reach.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin.AdminActivity;

public abstract class ActivityAdminBinding extends ViewDataBinding {
  /**
   * Null until setAdmin stores an activity; getAdmin returns whatever is held at that moment.
   */
  @Bindable
  protected AdminActivity mAdmin;

  /**
   * Each field refers to a view from the inflated layout, and being final, it stays fixed for the
   * life of the binding.
   */
  public final LinearLayout checkForRoute;

  public final LinearLayout clearDataLyt;

  public final LinearLayout clearSessionLyt;

  public final LinearLayout exitAdminLayout;

  public final LinearLayout exportDb;

  public final LinearLayout exportFailedTickets;

  public final LinearLayout infoLyt;

  public final LinearLayout loadingLyt;

  public final TextView progressOnView;

  public final LinearLayout removeAdminLyt;

  public final LinearLayout reuploadTickets;

  public final TextView routeEdtSearch;

  public final LinearLayout setUniqueCode;

  public final LinearLayout updateAllRoutes;

  public final LinearLayout updateAppLyt;

  public final LinearLayout updateDataLyt;

  public final LinearLayout updateRoutes;

  public final LinearLayout uploadCsvLogFile;

  public final LinearLayout uploadErrorLog;

  /**
   * Receives views the subclass has already looked up, in exactly this parameter order.
   * _localFieldCount is the number of observable fields watched, and the shown subclass passes 0.
   */
  protected ActivityAdminBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout checkForRoute, LinearLayout clearDataLyt, LinearLayout clearSessionLyt,
      LinearLayout exitAdminLayout, LinearLayout exportDb, LinearLayout exportFailedTickets,
      LinearLayout infoLyt, LinearLayout loadingLyt, TextView progressOnView,
      LinearLayout removeAdminLyt, LinearLayout reuploadTickets, TextView routeEdtSearch,
      LinearLayout setUniqueCode, LinearLayout updateAllRoutes, LinearLayout updateAppLyt,
      LinearLayout updateDataLyt, LinearLayout updateRoutes, LinearLayout uploadCsvLogFile,
      LinearLayout uploadErrorLog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkForRoute = checkForRoute;
    this.clearDataLyt = clearDataLyt;
    this.clearSessionLyt = clearSessionLyt;
    this.exitAdminLayout = exitAdminLayout;
    this.exportDb = exportDb;
    this.exportFailedTickets = exportFailedTickets;
    this.infoLyt = infoLyt;
    this.loadingLyt = loadingLyt;
    this.progressOnView = progressOnView;
    this.removeAdminLyt = removeAdminLyt;
    this.reuploadTickets = reuploadTickets;
    this.routeEdtSearch = routeEdtSearch;
    this.setUniqueCode = setUniqueCode;
    this.updateAllRoutes = updateAllRoutes;
    this.updateAppLyt = updateAppLyt;
    this.updateDataLyt = updateDataLyt;
    this.updateRoutes = updateRoutes;
    this.uploadCsvLogFile = uploadCsvLogFile;
    this.uploadErrorLog = uploadErrorLog;
  }

  /**
   * The implementation stores the activity, marks it dirty and requests a rebind.
   */
  public abstract void setAdmin(AdminActivity admin);

  public AdminActivity getAdmin() {
    return mAdmin;
  }

  /**
   * With attachToRoot true the inflated view is added to root. Passing a null root with false is
   * allowed, as the parentless overloads do.
   */
  public static ActivityAdminBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAdminBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // inflateInternal inflates R.layout.activity_admin and returns its binding, typed by the
    // explicit type argument.
    return ViewDataBinding.<ActivityAdminBinding>inflateInternal(inflater, R.layout.activity_admin, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so no parent layout params are applied to the root view.
   */
  public static ActivityAdminBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAdminBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<ActivityAdminBinding>inflateInternal(inflater, R.layout.activity_admin, null, false, component);
  }

  /**
   * Binds a view that was already inflated from activity_admin instead of inflating a new one.
   */
  public static ActivityAdminBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAdminBinding bind(View view, Object component) {
    // The layout id tells data binding which binding to build for this view, and the result is
    // cast to this type.
    return (ActivityAdminBinding)bind(component, view, R.layout.activity_admin);
  }
}
