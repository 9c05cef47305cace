/*
 * Holds typed references to the views of the activity_ticket_generation layout, so screen code can
 * reach route, stage, fare, quantity, clock and action controls without looking each one up by id.
 * The static inflate methods build a new view tree from that layout, while bind wraps a tree that
 * already exists. Both go through the data binding library, which creates a concrete subclass, and
 * that subclass hands every view to the protected constructor. The fields are final and set once,
 * so each one points at the same view object for the whole life of the binding. No binding
 * variables are declared here, so the class only exposes views.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

/**
 * Abstract, so instances come only from the static factories below, never from a direct
 * constructor call.
 */
public abstract class ActivityTicketGenerationBinding extends ViewDataBinding {
  /**
   * The seven action fields use the clans FloatingActionButton type, not a platform widget, so
   * callers use that library's click and menu API on them.
   */
  @NonNull
  public final FloatingActionButton actionChangeRoute;

  @NonNull
  public final FloatingActionButton actionCloseDuty;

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
   * The change-route, close-duty and both print-ticket entries are LinearLayouts, not Buttons, so
   * click handling is set on the whole layout.
   */
  @NonNull
  public final LinearLayout btnChangeRoute;

  @NonNull
  public final LinearLayout btnCloseDuty;

  @NonNull
  public final Button btnMoveUp;

  @NonNull
  public final LinearLayout btnPrintTicket;

  @NonNull
  public final LinearLayout btnPrintTicket1;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final Button btnScanPass;

  @NonNull
  public final Button btnTicGenNew;

  @NonNull
  public final Button btnViewCollectionReport;

  @NonNull
  public final Button button3;

  /**
   * DigitalClock is a platform widget that keeps its own displayed time up to date, so nothing
   * here has to refresh it.
   */
  @NonNull
  public final DigitalClock dClock;

  /**
   * The two EditTexts pair with the start and destination label TextViews and the previous and
   * next ImageViews declared below.
   */
  @NonNull
  public final EditText edtEndLoc;

  @NonNull
  public final EditText edtStartLoc;

  @NonNull
  public final LinearLayout haldDropLyt;

  @NonNull
  public final ImageView ivChangeDirection;

  @NonNull
  public final ImageView ivDestNxt;

  @NonNull
  public final ImageView ivDestPrv;

  @NonNull
  public final ImageView ivSourceNxt;

  @NonNull
  public final ImageView ivSourcePrv;

  @NonNull
  public final FloatingActionMenu multipleActions;

  @NonNull
  public final LinearLayout seniorLyt;

  /**
   * There are five quantity spinners: full, half, ladies, luggage and senior. haldDropLyt and
   * seniorLyt are separate LinearLayout handles, so a caller can show or hide a whole group of
   * views at once.
   */
  @NonNull
  public final Spinner spinnerFull;

  @NonNull
  public final Spinner spinnerHalf;

  @NonNull
  public final Spinner spinnerLadies;

  @NonNull
  public final Spinner spinnerLuggage;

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

  /**
   * The Marathi-suffixed TextViews are separate views from their plain counterparts, so each pair
   * has to be updated on its own.
   */
  @NonNull
  public final TextView tvDateMarathi;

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
  public final TextView tvLabelDestName;

  @NonNull
  public final TextView tvLabelStartName;

  @NonNull
  public final TextView tvLadiesFare;

  @NonNull
  public final TextView tvLuggageQtyMarathi;

  @NonNull
  public final TextView tvRouteName;

  @NonNull
  public final TextView tvRouteNo;

  @NonNull
  public final TextView tvRouteNoMarathi;

  @NonNull
  public final TextView tvSeniorQtyMarathi;

  @NonNull
  public final TextView tvSrCitizenFare;

  @NonNull
  public final TextView tvStageno;

  @NonNull
  public final TextView tvTicketNoMarathi;

  @NonNull
  public final TextView tvTimeMarathi;

  @NonNull
  public final TextView tvTktNo1;

  @NonNull
  public final TextView tvTotalFare;

  @NonNull
  public final TextView tvTotalFareMarathi;

  /**
   * The subclass resolves and casts every view, then passes them here in this exact order. Each
   * argument is stored in the field of the same name, so reordering parameters without also
   * changing the subclass call would put the wrong view in a field. _localFieldCount tells the
   * base class how many observable fields to track.
   */
  protected ActivityTicketGenerationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton actionChangeRoute,
      FloatingActionButton actionCloseDuty, FloatingActionButton actionPersonalCash,
      FloatingActionButton actionPrintStages, FloatingActionButton actionRepeatLastTicket,
      FloatingActionButton actionViewCollection, FloatingActionButton actionViewTicket,
      LinearLayout btnChangeRoute, LinearLayout btnCloseDuty, Button btnMoveUp,
      LinearLayout btnPrintTicket, LinearLayout btnPrintTicket1, Button btnScan,
      Button btnScanPass, Button btnTicGenNew, Button btnViewCollectionReport, Button button3,
      DigitalClock dClock, EditText edtEndLoc, EditText edtStartLoc, LinearLayout haldDropLyt,
      ImageView ivChangeDirection, ImageView ivDestNxt, ImageView ivDestPrv, ImageView ivSourceNxt,
      ImageView ivSourcePrv, FloatingActionMenu multipleActions, LinearLayout seniorLyt,
      Spinner spinnerFull, Spinner spinnerHalf, Spinner spinnerLadies, Spinner spinnerLuggage,
      Spinner spinnerSenior, TextView textView, TextView tvCollectedAmount, TextView tvCondCode,
      TextView tvDataUpload, TextView tvDate, TextView tvDateMarathi, TextView tvFullFare,
      TextView tvFullFareMarathi, TextView tvFullQtyMarathi, TextView tvHalfFare,
      TextView tvHalfFareMarathi, TextView tvHalfQtyMarathi, TextView tvLabelDestName,
      TextView tvLabelStartName, TextView tvLadiesFare, TextView tvLuggageQtyMarathi,
      TextView tvRouteName, TextView tvRouteNo, TextView tvRouteNoMarathi,
      TextView tvSeniorQtyMarathi, TextView tvSrCitizenFare, TextView tvStageno,
      TextView tvTicketNoMarathi, TextView tvTimeMarathi, TextView tvTktNo1, TextView tvTotalFare,
      TextView tvTotalFareMarathi) {
    // super must run first by language rule, so the base class holds the root and binding
    // component before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionChangeRoute = actionChangeRoute;
    this.actionCloseDuty = actionCloseDuty;
    this.actionPersonalCash = actionPersonalCash;
    this.actionPrintStages = actionPrintStages;
    this.actionRepeatLastTicket = actionRepeatLastTicket;
    this.actionViewCollection = actionViewCollection;
    this.actionViewTicket = actionViewTicket;
    this.btnChangeRoute = btnChangeRoute;
    this.btnCloseDuty = btnCloseDuty;
    this.btnMoveUp = btnMoveUp;
    this.btnPrintTicket = btnPrintTicket;
    this.btnPrintTicket1 = btnPrintTicket1;
    this.btnScan = btnScan;
    this.btnScanPass = btnScanPass;
    this.btnTicGenNew = btnTicGenNew;
    this.btnViewCollectionReport = btnViewCollectionReport;
    this.button3 = button3;
    this.dClock = dClock;
    this.edtEndLoc = edtEndLoc;
    this.edtStartLoc = edtStartLoc;
    this.haldDropLyt = haldDropLyt;
    this.ivChangeDirection = ivChangeDirection;
    this.ivDestNxt = ivDestNxt;
    this.ivDestPrv = ivDestPrv;
    this.ivSourceNxt = ivSourceNxt;
    this.ivSourcePrv = ivSourcePrv;
    this.multipleActions = multipleActions;
    this.seniorLyt = seniorLyt;
    this.spinnerFull = spinnerFull;
    this.spinnerHalf = spinnerHalf;
    this.spinnerLadies = spinnerLadies;
    this.spinnerLuggage = spinnerLuggage;
    this.spinnerSenior = spinnerSenior;
    this.textView = textView;
    this.tvCollectedAmount = tvCollectedAmount;
    this.tvCondCode = tvCondCode;
    this.tvDataUpload = tvDataUpload;
    this.tvDate = tvDate;
    this.tvDateMarathi = tvDateMarathi;
    this.tvFullFare = tvFullFare;
    this.tvFullFareMarathi = tvFullFareMarathi;
    this.tvFullQtyMarathi = tvFullQtyMarathi;
    this.tvHalfFare = tvHalfFare;
    this.tvHalfFareMarathi = tvHalfFareMarathi;
    this.tvHalfQtyMarathi = tvHalfQtyMarathi;
    this.tvLabelDestName = tvLabelDestName;
    this.tvLabelStartName = tvLabelStartName;
    this.tvLadiesFare = tvLadiesFare;
    this.tvLuggageQtyMarathi = tvLuggageQtyMarathi;
    this.tvRouteName = tvRouteName;
    this.tvRouteNo = tvRouteNo;
    this.tvRouteNoMarathi = tvRouteNoMarathi;
    this.tvSeniorQtyMarathi = tvSeniorQtyMarathi;
    this.tvSrCitizenFare = tvSrCitizenFare;
    this.tvStageno = tvStageno;
    this.tvTicketNoMarathi = tvTicketNoMarathi;
    this.tvTimeMarathi = tvTimeMarathi;
    this.tvTktNo1 = tvTktNo1;
    this.tvTotalFare = tvTotalFare;
    this.tvTotalFareMarathi = tvTotalFareMarathi;
  }

  /**
   * Uses the binding component registered as the default on DataBindingUtil. When attachToRoot is
   * false, root only supplies layout params and the caller must add the returned root view itself.
   */
  @NonNull
  public static ActivityTicketGenerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.activity_ticket_generation through inflateInternal, which builds the view
   * tree and creates the matching binding. Here the component is passed in explicitly instead of
   * taken from the default.
   */
  @NonNull
  @Deprecated
  public static ActivityTicketGenerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTicketGenerationBinding>inflateInternal(inflater, R.layout.activity_ticket_generation, root, attachToRoot, component);
  }

  /**
   * There is no parent here, so the inflated root gets no parent layout params and is left
   * unattached, for example for use with setContentView.
   */
  @NonNull
  public static ActivityTicketGenerationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTicketGenerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and attachToRoot false, which matches the parentless overload above.
    return ViewDataBinding.<ActivityTicketGenerationBinding>inflateInternal(inflater, R.layout.activity_ticket_generation, null, false, component);
  }

  /**
   * Use this for a view tree that was already inflated from activity_ticket_generation rather than
   * creating a new one.
   */
  public static ActivityTicketGenerationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTicketGenerationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from this layout, because the layout id is what selects the
    // binding class that gets created.
    return (ActivityTicketGenerationBinding)bind(component, view, R.layout.activity_ticket_generation);
  }
}
