/*
 * Holds typed, non-null references to the views of the activity_ticket_generation1 layout, so
 * callers can reach them without looking each one up by id. Callers get an instance through the
 * static inflate or bind methods. The two-argument inflate, the one-argument inflate and the
 * one-argument bind fill in DataBindingUtil's default component and pass on to their
 * component-taking counterparts, which hand the layout id to ViewDataBinding. The abstract type
 * only stores views: a subclass supplies them through the protected constructor, and every field
 * is final, so the references stay fixed for the life of the binding.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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
 * Kept abstract, so instances returned by ViewDataBinding's inflateInternal and bind are always a
 * concrete subclass, and that subclass is what locates the views and passes them to the
 * constructor.
 */
public abstract class ActivityTicketGeneration1Binding extends ViewDataBinding {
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

  @NonNull
  public final AutoCompleteTextView autoRouteNo;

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

  @NonNull
  public final DigitalClock dClock;

  @NonNull
  public final EditText edtEndLoc;

  @NonNull
  public final EditText edtStartStage;

  @NonNull
  public final LinearLayout haldDropLyt;

  @NonNull
  public final ImageView ivChangeDirection;

  @NonNull
  public final ImageView ivDestNxt;

  @NonNull
  public final ImageView ivDestPrv;

  @NonNull
  public final FloatingActionMenu multipleActions;

  @NonNull
  public final LinearLayout seniorLyt;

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
  public final TextView tvSrCitizenFare;

  @NonNull
  public final TextView tvStageno;

  @NonNull
  public final TextView tvTicketNoMarathi;

  @NonNull
  public final TextView tvTimeMarathi;

  @NonNull
  public final TextView tvTotalFare;

  @NonNull
  public final TextView tvTotalFareMarathi;

  /**
   * Takes the binding component, the root view and the count of observed local fields for the
   * superclass, then one view per field in the same order as the field declarations. Callers must
   * keep this exact positional order: 25 TextView parameters run back to back, so swapping two of
   * them would still compile but would wire the wrong view into a field.
   */
  protected ActivityTicketGeneration1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton actionChangeRoute,
      FloatingActionButton actionCloseDuty, FloatingActionButton actionPersonalCash,
      FloatingActionButton actionPrintStages, FloatingActionButton actionRepeatLastTicket,
      FloatingActionButton actionViewCollection, FloatingActionButton actionViewTicket,
      AutoCompleteTextView autoRouteNo, LinearLayout btnChangeRoute, LinearLayout btnCloseDuty,
      Button btnMoveUp, LinearLayout btnPrintTicket, LinearLayout btnPrintTicket1, Button btnScan,
      Button btnScanPass, Button btnTicGenNew, Button btnViewCollectionReport, Button button3,
      DigitalClock dClock, EditText edtEndLoc, EditText edtStartStage, LinearLayout haldDropLyt,
      ImageView ivChangeDirection, ImageView ivDestNxt, ImageView ivDestPrv,
      FloatingActionMenu multipleActions, LinearLayout seniorLyt, Spinner spinnerFull,
      Spinner spinnerHalf, Spinner spinnerLadies, Spinner spinnerLuggage, Spinner spinnerSenior,
      TextView textView, TextView tvCollectedAmount, TextView tvCondCode, TextView tvDataUpload,
      TextView tvDate, TextView tvDateMarathi, TextView tvFullFare, TextView tvFullFareMarathi,
      TextView tvFullQtyMarathi, TextView tvHalfFare, TextView tvHalfFareMarathi,
      TextView tvHalfQtyMarathi, TextView tvLabelDestName, TextView tvLabelStartName,
      TextView tvLadiesFare, TextView tvLuggageQtyMarathi, TextView tvRouteName, TextView tvRouteNo,
      TextView tvRouteNoMarathi, TextView tvSrCitizenFare, TextView tvStageno,
      TextView tvTicketNoMarathi, TextView tvTimeMarathi, TextView tvTotalFare,
      TextView tvTotalFareMarathi) {
    // Java requires the superclass call first; the three leading arguments go only to
    // ViewDataBinding and none of them is stored in this class.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionChangeRoute = actionChangeRoute;
    this.actionCloseDuty = actionCloseDuty;
    this.actionPersonalCash = actionPersonalCash;
    this.actionPrintStages = actionPrintStages;
    this.actionRepeatLastTicket = actionRepeatLastTicket;
    this.actionViewCollection = actionViewCollection;
    this.actionViewTicket = actionViewTicket;
    this.autoRouteNo = autoRouteNo;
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
    this.edtStartStage = edtStartStage;
    this.haldDropLyt = haldDropLyt;
    this.ivChangeDirection = ivChangeDirection;
    this.ivDestNxt = ivDestNxt;
    this.ivDestPrv = ivDestPrv;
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
    this.tvSrCitizenFare = tvSrCitizenFare;
    this.tvStageno = tvStageno;
    this.tvTicketNoMarathi = tvTicketNoMarathi;
    this.tvTimeMarathi = tvTimeMarathi;
    this.tvTotalFare = tvTotalFare;
    this.tvTotalFareMarathi = tvTotalFareMarathi;
  }

  /**
   * Inflates the layout under an optional parent; root may be null, and attachToRoot decides
   * whether the new hierarchy is added to root, as in LayoutInflater's usual contract.
   */
  @NonNull
  public static ActivityTicketGeneration1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so this form and the four-argument form end in the same
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise behavior is same as {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityTicketGeneration1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_ticket_generation1 and returns its binding, typed
    // to this class by the explicit type argument.
    return ViewDataBinding.<ActivityTicketGeneration1Binding>inflateInternal(inflater, R.layout.activity_ticket_generation1, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, the same as inflate(inflater, null, false), so the caller must attach
   * the returned root view itself, for example through setContentView.
   */
  @NonNull
  public static ActivityTicketGeneration1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise behavior is same as {@link #inflate(LayoutInflater)}.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityTicketGeneration1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means LayoutInflater resolves no layout parameters
    // against a parent and attaches nothing.
    return ViewDataBinding.<ActivityTicketGeneration1Binding>inflateInternal(inflater, R.layout.activity_ticket_generation1, null, false, component);
  }

  /**
   * Wraps a view hierarchy already inflated from this layout instead of inflating a new one.
   */
  public static ActivityTicketGeneration1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, otherwise behavior is same as {@link #bind(View)}.
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityTicketGeneration1Binding bind(@NonNull View view,
      @Nullable Object component) {
    // Calls ViewDataBinding's static bind with this layout id and casts the result, so the view
    // passed in is expected to come from activity_ticket_generation1.
    return (ActivityTicketGeneration1Binding)bind(component, view, R.layout.activity_ticket_generation1);
  }
}
