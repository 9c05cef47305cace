/*
 * Holds typed references to the views of the activity_ticket_generation_t1_org layout, so calling
 * code can reach each widget without looking it up by id. Callers get an instance through one of
 * the static inflate or bind overloads. Each overload ends in a ViewDataBinding helper that
 * receives this layout's resource id. A concrete subclass then resolves the views and hands them
 * to the protected constructor. That constructor assigns every field exactly once, and since all
 * of them are final, the references stay fixed for the life of the binding.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

/**
 * Abstract, so it is never built directly. The static factories below return whatever instance the
 * ViewDataBinding helpers produce for this layout's id.
 */
public abstract class ActivityTicketGenerationT1OrgBinding extends ViewDataBinding {
  /**
   * This is the first of eight fields of the com.github.clans.fab FloatingActionButton type. The
   * related FloatingActionMenu is held in multipleActions further down. Each is final and set only
   * in the constructor.
   */
  @NonNull
  public final FloatingActionButton actionChangeRoute;

  @NonNull
  public final FloatingActionButton actionCloseDuty;

  @NonNull
  public final FloatingActionButton actionConductorDash1;

  @NonNull
  public final FloatingActionButton actionPersonalCash;

  @NonNull
  public final FloatingActionButton actionPrintStages;

  @NonNull
  public final FloatingActionButton actionRepeatLastTicket;

  @NonNull
  public final FloatingActionButton actionViewCollection;

  @NonNull
  public final FloatingActionButton actionViewTicket;

  /**
   * Typed as LinearLayout, not Button, as are btnPrintTicket and btnUpipay. Without a cast, only
   * View and LinearLayout methods are available on them.
   */
  @NonNull
  public final LinearLayout btnCardpay;

  @NonNull
  public final Button btnMoveUp;

  @NonNull
  public final LinearLayout btnPrintTicket;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final Button btnSeniorCiti;

  @NonNull
  public final LinearLayout btnUpipay;

  @NonNull
  public final DigitalClock dClock;

  /**
   * destLv and sourceLv are RecyclerViews, so they show nothing until calling code gives each an
   * adapter and a layout manager.
   */
  @NonNull
  public final RecyclerView destLv;

  @NonNull
  public final LinearLayout haldDropLyt;

  @NonNull
  public final LinearLayout handicapLyt;

  @NonNull
  public final ImageView ivChangeDirection;

  @NonNull
  public final ImageView ivScanQr;

  @NonNull
  public final FloatingActionMenu multipleActions;

  /**
   * Declared as a plain View, so only View methods such as visibility or click listeners are
   * reachable without a cast.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final LinearLayout reporterLyt;

  @NonNull
  public final LinearLayout seniorLyt;

  @NonNull
  public final RecyclerView sourceLv;

  /**
   * Seven Spinner fields run from spinnerFull to spinnerSenior. Each shows no choices until
   * calling code sets an adapter on it.
   */
  @NonNull
  public final Spinner spinnerFull;

  @NonNull
  public final Spinner spinnerHalf;

  @NonNull
  public final Spinner spinnerHandicap;

  @NonNull
  public final Spinner spinnerLadies;

  @NonNull
  public final Spinner spinnerLuggage;

  @NonNull
  public final Spinner spinnerReporter;

  @NonNull
  public final Spinner spinnerSenior;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvCollectedAmount;

  @NonNull
  public final TextView tvCondCode;

  @NonNull
  public final TextView tvDataUpload;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateMarathi;

  @NonNull
  public final TextView tvDestStageName;

  @NonNull
  public final TextView tvDestStageNameNo;

  @NonNull
  public final TextView tvFullFare;

  @NonNull
  public final TextView tvFullFareMarathi;

  @NonNull
  public final TextView tvFullQtyMarathi;

  @NonNull
  public final TextView tvHalfFare;

  @NonNull
  public final TextView tvHalfFareMarathi;

  @NonNull
  public final TextView tvHalfQtyMarathi;

  @NonNull
  public final TextView tvHandicapFare;

  @NonNull
  public final TextView tvHandicapQtyMarathi;

  @NonNull
  public final TextView tvLadiesFare;

  @NonNull
  public final TextView tvLadiesQtyMarathi;

  @NonNull
  public final TextView tvLuggageQtyMarathi;

  @NonNull
  public final TextView tvOnlineAmount;

  @NonNull
  public final TextView tvReporterFare;

  @NonNull
  public final TextView tvReporterQtyMarathi;

  @NonNull
  public final TextView tvRouteName;

  @NonNull
  public final TextView tvRouteNo;

  @NonNull
  public final TextView tvRouteNoMarathi;

  @NonNull
  public final TextView tvSourceStageName;

  @NonNull
  public final TextView tvSourceStageNameNo;

  @NonNull
  public final TextView tvSrCitizenFare;

  @NonNull
  public final TextView tvSrCitizenQtyMarathi;

  @NonNull
  public final TextView tvTicketNoMarathi;

  @NonNull
  public final TextView tvTimeMarathi;

  @NonNull
  public final TextView tvTktNo;

  @NonNull
  public final TextView tvTotalFare;

  @NonNull
  public final TextView tvTotalFareMarathi;

  @NonNull
  public final TextView txtBtncardrs;

  @NonNull
  public final TextView txtBtnupirs;

  /**
   * Takes the binding component, the root view and the count of observed local fields, then one
   * argument per view field in the same alphabetical order as the declarations. A subclass must
   * pass the views in exactly this order. Arguments of the same type, such as the many TextViews,
   * would otherwise land in the wrong fields with no compile error.
   */
  protected ActivityTicketGenerationT1OrgBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton actionChangeRoute,
      FloatingActionButton actionCloseDuty, FloatingActionButton actionConductorDash1,
      FloatingActionButton actionPersonalCash, FloatingActionButton actionPrintStages,
      FloatingActionButton actionRepeatLastTicket, FloatingActionButton actionViewCollection,
      FloatingActionButton actionViewTicket, LinearLayout btnCardpay, Button btnMoveUp,
      LinearLayout btnPrintTicket, Button btnScan, Button btnSeniorCiti, LinearLayout btnUpipay,
      DigitalClock dClock, RecyclerView destLv, LinearLayout haldDropLyt, LinearLayout handicapLyt,
      ImageView ivChangeDirection, ImageView ivScanQr, FloatingActionMenu multipleActions,
      View overlay, LinearLayout reporterLyt, LinearLayout seniorLyt, RecyclerView sourceLv,
      Spinner spinnerFull, Spinner spinnerHalf, Spinner spinnerHandicap, Spinner spinnerLadies,
      Spinner spinnerLuggage, Spinner spinnerReporter, Spinner spinnerSenior, TextView textView,
      TextView tvCollectedAmount, TextView tvCondCode, TextView tvDataUpload, TextView tvDate,
      TextView tvDateMarathi, TextView tvDestStageName, TextView tvDestStageNameNo,
      TextView tvFullFare, TextView tvFullFareMarathi, TextView tvFullQtyMarathi,
      TextView tvHalfFare, TextView tvHalfFareMarathi, TextView tvHalfQtyMarathi,
      TextView tvHandicapFare, TextView tvHandicapQtyMarathi, TextView tvLadiesFare,
      TextView tvLadiesQtyMarathi, TextView tvLuggageQtyMarathi, TextView tvOnlineAmount,
      TextView tvReporterFare, TextView tvReporterQtyMarathi, TextView tvRouteName,
      TextView tvRouteNo, TextView tvRouteNoMarathi, TextView tvSourceStageName,
      TextView tvSourceStageNameNo, TextView tvSrCitizenFare, TextView tvSrCitizenQtyMarathi,
      TextView tvTicketNoMarathi, TextView tvTimeMarathi, TextView tvTktNo, TextView tvTotalFare,
      TextView tvTotalFareMarathi, TextView txtBtncardrs, TextView txtBtnupirs) {
    // Java requires the super call first; the three leading arguments pass through unchanged
    // before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionChangeRoute = actionChangeRoute;
    this.actionCloseDuty = actionCloseDuty;
    this.actionConductorDash1 = actionConductorDash1;
    this.actionPersonalCash = actionPersonalCash;
    this.actionPrintStages = actionPrintStages;
    this.actionRepeatLastTicket = actionRepeatLastTicket;
    this.actionViewCollection = actionViewCollection;
    this.actionViewTicket = actionViewTicket;
    this.btnCardpay = btnCardpay;
    this.btnMoveUp = btnMoveUp;
    this.btnPrintTicket = btnPrintTicket;
    this.btnScan = btnScan;
    this.btnSeniorCiti = btnSeniorCiti;
    this.btnUpipay = btnUpipay;
    this.dClock = dClock;
    this.destLv = destLv;
    this.haldDropLyt = haldDropLyt;
    this.handicapLyt = handicapLyt;
    this.ivChangeDirection = ivChangeDirection;
    this.ivScanQr = ivScanQr;
    this.multipleActions = multipleActions;
    this.overlay = overlay;
    this.reporterLyt = reporterLyt;
    this.seniorLyt = seniorLyt;
    this.sourceLv = sourceLv;
    this.spinnerFull = spinnerFull;
    this.spinnerHalf = spinnerHalf;
    this.spinnerHandicap = spinnerHandicap;
    this.spinnerLadies = spinnerLadies;
    this.spinnerLuggage = spinnerLuggage;
    this.spinnerReporter = spinnerReporter;
    this.spinnerSenior = spinnerSenior;
    this.textView = textView;
    this.tvCollectedAmount = tvCollectedAmount;
    this.tvCondCode = tvCondCode;
    this.tvDataUpload = tvDataUpload;
    this.tvDate = tvDate;
    this.tvDateMarathi = tvDateMarathi;
    this.tvDestStageName = tvDestStageName;
    this.tvDestStageNameNo = tvDestStageNameNo;
    this.tvFullFare = tvFullFare;
    this.tvFullFareMarathi = tvFullFareMarathi;
    this.tvFullQtyMarathi = tvFullQtyMarathi;
    this.tvHalfFare = tvHalfFare;
    this.tvHalfFareMarathi = tvHalfFareMarathi;
    this.tvHalfQtyMarathi = tvHalfQtyMarathi;
    this.tvHandicapFare = tvHandicapFare;
    this.tvHandicapQtyMarathi = tvHandicapQtyMarathi;
    this.tvLadiesFare = tvLadiesFare;
    this.tvLadiesQtyMarathi = tvLadiesQtyMarathi;
    this.tvLuggageQtyMarathi = tvLuggageQtyMarathi;
    this.tvOnlineAmount = tvOnlineAmount;
    this.tvReporterFare = tvReporterFare;
    this.tvReporterQtyMarathi = tvReporterQtyMarathi;
    this.tvRouteName = tvRouteName;
    this.tvRouteNo = tvRouteNo;
    this.tvRouteNoMarathi = tvRouteNoMarathi;
    this.tvSourceStageName = tvSourceStageName;
    this.tvSourceStageNameNo = tvSourceStageNameNo;
    this.tvSrCitizenFare = tvSrCitizenFare;
    this.tvSrCitizenQtyMarathi = tvSrCitizenQtyMarathi;
    this.tvTicketNoMarathi = tvTicketNoMarathi;
    this.tvTimeMarathi = tvTimeMarathi;
    this.tvTktNo = tvTktNo;
    this.tvTotalFare = tvTotalFare;
    this.tvTotalFareMarathi = tvTotalFareMarathi;
    this.txtBtncardrs = txtBtncardrs;
    this.txtBtnupirs = txtBtnupirs;
  }

  /**
   * Supplies DataBindingUtil's default component and delegates to the four-argument overload. root
   * and attachToRoot behave as in LayoutInflater.inflate: with attachToRoot false, root only
   * supplies layout parameters and the view is not added to it.
   */
  @NonNull
  public static ActivityTicketGenerationT1OrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise behavior is same as
   * {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   * @deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static ActivityTicketGenerationT1OrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes this layout's resource id, so inflateInternal inflates
    // activity_ticket_generation_t1_org and returns it typed by the explicit type argument.
    return ViewDataBinding.<ActivityTicketGenerationT1OrgBinding>inflateInternal(inflater, R.layout.activity_ticket_generation_t1_org, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTicketGenerationT1OrgBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the two-argument form, which inflates with no parent
    // at all.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise behavior is same as
   * {@link #inflate(LayoutInflater)}
   * @deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static ActivityTicketGenerationT1OrgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot false leave the inflated view without a parent. The caller must
    // place the binding's root view itself, for example through setContentView.
    return ViewDataBinding.<ActivityTicketGenerationT1OrgBinding>inflateInternal(inflater, R.layout.activity_ticket_generation_t1_org, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static ActivityTicketGenerationT1OrgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise behavior is same as
   * {@link #bind(View)}
   * @deprecated use {@link DataBindingUtil#bind(Object, View, int)}
   */
  @Deprecated
  public static ActivityTicketGenerationT1OrgBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Calls the inherited static ViewDataBinding.bind with this layout's id and casts the result
    // to this type.
    return (ActivityTicketGenerationT1OrgBinding)bind(component, view, R.layout.activity_ticket_generation_t1_org);
  }
}
