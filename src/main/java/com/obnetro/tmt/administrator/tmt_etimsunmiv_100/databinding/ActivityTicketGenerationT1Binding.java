/*
 * Holds typed references to the views of the activity_ticket_generation_t1 layout, so a screen can
 * reach each button, spinner, list and text view without looking it up by id. The class is
 * abstract. A subclass finds the views and passes them, one per parameter, to the protected
 * constructor, which stores each one in a public final field. The static inflate methods inflate
 * that layout and return the binding. The bind methods instead attach a binding to a view tree
 * already inflated from it. The overloads without a component fill in DataBindingUtil's default
 * component.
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

@SuppressWarnings("unchecked")
public abstract class ActivityTicketGenerationT1Binding extends ViewDataBinding {
  /**
   * Eight FloatingActionButton fields from the com.github.clans.fab library follow. They are a
   * different class from the Material FloatingActionButton, so listeners and styling must use that
   * library's API.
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
   * Typed as LinearLayout rather than Button, as are btnPrintTicket and btnUpipay. Click handling
   * goes through the generic View listener API, and there is no setText on it directly.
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
   * A RecyclerView shows nothing until the code using this binding gives it a layout manager and
   * an adapter; sourceLv below needs the same.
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
   * Declared as a plain View, so only View methods such as visibility and click listeners are
   * available on it without a cast.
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
   * Each of the eight Spinner fields lists no choices until the calling code supplies an adapter,
   * and selection changes arrive through its item-selected listener.
   */
  @NonNull
  public final Spinner spinnerBtn;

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

  /**
   * Named only textView: it is bound to the view whose id is textView in the layout, not to any of
   * the named fare or quantity views.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvBtnFare;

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
   * Parameters follow the same order as the fields, and a subclass must pass views in exactly that
   * order. Many neighbouring parameters share a type, such as the long run of TextView parameters,
   * so two swapped arguments still compile but leave fields pointing at the wrong views.
   * _localFieldCount tells the base class how many observable fields to track.
   */
  protected ActivityTicketGenerationT1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton actionChangeRoute,
      FloatingActionButton actionCloseDuty, FloatingActionButton actionConductorDash1,
      FloatingActionButton actionPersonalCash, FloatingActionButton actionPrintStages,
      FloatingActionButton actionRepeatLastTicket, FloatingActionButton actionViewCollection,
      FloatingActionButton actionViewTicket, LinearLayout btnCardpay, Button btnMoveUp,
      LinearLayout btnPrintTicket, Button btnScan, Button btnSeniorCiti, LinearLayout btnUpipay,
      DigitalClock dClock, RecyclerView destLv, LinearLayout haldDropLyt, LinearLayout handicapLyt,
      ImageView ivChangeDirection, ImageView ivScanQr, FloatingActionMenu multipleActions,
      View overlay, LinearLayout reporterLyt, LinearLayout seniorLyt, RecyclerView sourceLv,
      Spinner spinnerBtn, Spinner spinnerFull, Spinner spinnerHalf, Spinner spinnerHandicap,
      Spinner spinnerLadies, Spinner spinnerLuggage, Spinner spinnerReporter, Spinner spinnerSenior,
      TextView textView, TextView tvBtnFare, TextView tvCollectedAmount, TextView tvCondCode,
      TextView tvDataUpload, TextView tvDate, TextView tvDateMarathi, TextView tvDestStageName,
      TextView tvDestStageNameNo, TextView tvFullFare, TextView tvFullFareMarathi,
      TextView tvFullQtyMarathi, TextView tvHalfFare, TextView tvHalfFareMarathi,
      TextView tvHalfQtyMarathi, TextView tvHandicapFare, TextView tvHandicapQtyMarathi,
      TextView tvLadiesFare, TextView tvLadiesQtyMarathi, TextView tvLuggageQtyMarathi,
      TextView tvOnlineAmount, TextView tvReporterFare, TextView tvReporterQtyMarathi,
      TextView tvRouteName, TextView tvRouteNo, TextView tvRouteNoMarathi, TextView tvSourceStageName,
      TextView tvSourceStageNameNo, TextView tvSrCitizenFare, TextView tvSrCitizenQtyMarathi,
      TextView tvTicketNoMarathi, TextView tvTimeMarathi, TextView tvTktNo, TextView tvTotalFare,
      TextView tvTotalFareMarathi, TextView txtBtncardrs, TextView txtBtnupirs) {
    // The base class records the root view and component first; Java requires this call before any
    // field assignment.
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
    this.spinnerBtn = spinnerBtn;
    this.spinnerFull = spinnerFull;
    this.spinnerHalf = spinnerHalf;
    this.spinnerHandicap = spinnerHandicap;
    this.spinnerLadies = spinnerLadies;
    this.spinnerLuggage = spinnerLuggage;
    this.spinnerReporter = spinnerReporter;
    this.spinnerSenior = spinnerSenior;
    this.textView = textView;
    this.tvBtnFare = tvBtnFare;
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
   * Inflates the layout with the default component. When attachToRoot is true the new tree is
   * added to root; when it is false, root is used only to build layout parameters for the tree.
   */
  @NonNull
  public static ActivityTicketGenerationT1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component variant. inflateInternal inflates R.layout.activity_ticket_generation_t1
   * and returns the binding built for the resulting root view.
   */
  @NonNull
  @Deprecated
  public static ActivityTicketGenerationT1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTicketGenerationT1Binding>inflateInternal(inflater, R.layout.activity_ticket_generation_t1, root, attachToRoot, component);
  }

  /**
   * With no parent available, this passes null and false through the component overload. The
   * root's layout_* attributes then have no parent to be resolved against, and the caller must
   * attach the returned root itself.
   */
  @NonNull
  public static ActivityTicketGenerationT1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTicketGenerationT1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTicketGenerationT1Binding>inflateInternal(inflater, R.layout.activity_ticket_generation_t1, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_ticket_generation_t1 instead of inflating
   * a new tree.
   */
  public static ActivityTicketGenerationT1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTicketGenerationT1Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a ViewDataBinding for the given layout id, which is cast here. The
    // cast holds only when the binding built for that layout is of this class.
    return (ActivityTicketGenerationT1Binding)bind(component, view, R.layout.activity_ticket_generation_t1);
  }
}
