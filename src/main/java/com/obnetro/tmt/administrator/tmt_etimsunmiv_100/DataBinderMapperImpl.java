/*
 * Creates data binding objects for the app's 29 activity layouts, and maps each layout between its
 * resource id, a small local number and its view tag string. A static SparseIntArray turns an
 * R.layout id into a local number from 1 to 29. getDataBinder switches on that number, checks that
 * the root view's tag is exactly the "layout/<name>_0" string for that layout, and only then
 * builds the matching binding class. getLayoutId works the other way, from a tag string to a
 * resource id, through the HashMap in a nested class. convertBrIdToString reads names for bindable
 * ids from a second nested table, and collectDependencies hands back the base adapters mapper as
 * the only dependency.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityAdminBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityAllReportBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityAllRouteBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityAtiLoginBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityChekRoutesBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityConductorLoginBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityDeviceRegisterBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityDeviceSyncBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityDirectionSelectionBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityDutyClosingBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityLoginBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityMoneySubmissionBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityPass1BindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityPassBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityPenaltyTicketBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityPersonalCashBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityRepeatTicketBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityShowPersonalCashBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityStartTripBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGeneration1BindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1BindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTicketGenerationT1OrgBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTrayTicketsBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTripSelectionBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTripStartBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityTripsheetSelectionBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityViewAllTicketsBindingImpl;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityViewReport2BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance fields, and every table it reads is static, so all instances answer the same
 * way. Each layout is listed in three places that must agree: a LAYOUT_ constant with its put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a switch case in getDataBinder, and a tag entry in
 * InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers run from 1 to 29 with no gaps and no zero, because SparseIntArray.get
   * returns 0 for a missing key and getDataBinder reads 0 as "not one of these layouts". If any
   * constant were set to 0, its layout could never be bound.
   */
  private static final int LAYOUT_ACTIVITYADMIN = 1;

  private static final int LAYOUT_ACTIVITYALLREPORT = 2;

  private static final int LAYOUT_ACTIVITYALLROUTE = 3;

  private static final int LAYOUT_ACTIVITYATILOGIN = 4;

  private static final int LAYOUT_ACTIVITYCHEKROUTES = 5;

  private static final int LAYOUT_ACTIVITYCONDUCTORLOGIN = 6;

  private static final int LAYOUT_ACTIVITYDEVICEREGISTER = 7;

  private static final int LAYOUT_ACTIVITYDEVICESYNC = 8;

  private static final int LAYOUT_ACTIVITYDIRECTIONSELECTION = 9;

  private static final int LAYOUT_ACTIVITYDUTYCLOSING = 10;

  private static final int LAYOUT_ACTIVITYLOGIN = 11;

  private static final int LAYOUT_ACTIVITYMONEYSUBMISSION = 12;

  private static final int LAYOUT_ACTIVITYPASS = 13;

  private static final int LAYOUT_ACTIVITYPASS1 = 14;

  private static final int LAYOUT_ACTIVITYPENALTYTICKET = 15;

  private static final int LAYOUT_ACTIVITYPERSONALCASH = 16;

  private static final int LAYOUT_ACTIVITYREPEATTICKET = 17;

  private static final int LAYOUT_ACTIVITYSHOWPERSONALCASH = 18;

  private static final int LAYOUT_ACTIVITYSTARTTRIP = 19;

  private static final int LAYOUT_ACTIVITYTICKETGENERATION = 20;

  private static final int LAYOUT_ACTIVITYTICKETGENERATION1 = 21;

  private static final int LAYOUT_ACTIVITYTICKETGENERATIONT1 = 22;

  private static final int LAYOUT_ACTIVITYTICKETGENERATIONT1ORG = 23;

  private static final int LAYOUT_ACTIVITYTRAYTICKETS = 24;

  private static final int LAYOUT_ACTIVITYTRIPSELECTION = 25;

  private static final int LAYOUT_ACTIVITYTRIPSTART = 26;

  private static final int LAYOUT_ACTIVITYTRIPSHEETSELECTION = 27;

  private static final int LAYOUT_ACTIVITYVIEWALLTICKETS = 28;

  private static final int LAYOUT_ACTIVITYVIEWREPORT2 = 29;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ numbers above. The initial capacity
   * of 29 matches the number of put calls in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Runs once when the class is initialised, so the table is full before any getDataBinder call
    // can read it. Each put pairs one resource id with the constant whose case builds the binding
    // for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_admin, LAYOUT_ACTIVITYADMIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_all_report, LAYOUT_ACTIVITYALLREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_all_route, LAYOUT_ACTIVITYALLROUTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_ati_login, LAYOUT_ACTIVITYATILOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_chek_routes, LAYOUT_ACTIVITYCHEKROUTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_conductor_login, LAYOUT_ACTIVITYCONDUCTORLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_device_register, LAYOUT_ACTIVITYDEVICEREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_device_sync, LAYOUT_ACTIVITYDEVICESYNC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_direction_selection, LAYOUT_ACTIVITYDIRECTIONSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_duty_closing, LAYOUT_ACTIVITYDUTYCLOSING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_money_submission, LAYOUT_ACTIVITYMONEYSUBMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_pass, LAYOUT_ACTIVITYPASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_pass1, LAYOUT_ACTIVITYPASS1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_penalty_ticket, LAYOUT_ACTIVITYPENALTYTICKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_personal_cash, LAYOUT_ACTIVITYPERSONALCASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_repeat_ticket, LAYOUT_ACTIVITYREPEATTICKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_show_personal_cash, LAYOUT_ACTIVITYSHOWPERSONALCASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_start_trip, LAYOUT_ACTIVITYSTARTTRIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_ticket_generation, LAYOUT_ACTIVITYTICKETGENERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_ticket_generation1, LAYOUT_ACTIVITYTICKETGENERATION1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_ticket_generation_t1, LAYOUT_ACTIVITYTICKETGENERATIONT1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_ticket_generation_t1_org, LAYOUT_ACTIVITYTICKETGENERATIONT1ORG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_tray_tickets, LAYOUT_ACTIVITYTRAYTICKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_trip_selection, LAYOUT_ACTIVITYTRIPSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_trip_start, LAYOUT_ACTIVITYTRIPSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_tripsheet_selection, LAYOUT_ACTIVITYTRIPSHEETSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_view_all_tickets, LAYOUT_ACTIVITYVIEWALLTICKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_view_report2, LAYOUT_ACTIVITYVIEWREPORT2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: the id R.layout.activity_login maps to 11 and reaches the LAYOUT_ACTIVITYLOGIN
    // case. An id that was never put here comes back as 0, skips the whole block and ends in the
    // null return at the bottom.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of the 29. A view of some other
      // layout can therefore have no tag and still just yield null, while a known layout with a
      // null tag fails hard with a RuntimeException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the string literal, not on the tag. Because of that, a tag of
      // any type is compared without a cast. A non-String tag or a different string never matches,
      // and the case throws an IllegalArgumentException that names the layout and the tag it
      // received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADMIN: {
          // Example: a view whose tag is "layout/activity_admin_0" gets an
          // ActivityAdminBindingImpl built from the given component and view. A tag such as
          // "layout/activity_admin_1" throws here instead.
          if ("layout/activity_admin_0".equals(tag)) {
            return new ActivityAdminBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_admin is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYALLREPORT: {
          if ("layout/activity_all_report_0".equals(tag)) {
            return new ActivityAllReportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_all_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYALLROUTE: {
          if ("layout/activity_all_route_0".equals(tag)) {
            return new ActivityAllRouteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_all_route is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYATILOGIN: {
          if ("layout/activity_ati_login_0".equals(tag)) {
            return new ActivityAtiLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ati_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHEKROUTES: {
          if ("layout/activity_chek_routes_0".equals(tag)) {
            return new ActivityChekRoutesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chek_routes is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONDUCTORLOGIN: {
          if ("layout/activity_conductor_login_0".equals(tag)) {
            return new ActivityConductorLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_conductor_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICEREGISTER: {
          if ("layout/activity_device_register_0".equals(tag)) {
            return new ActivityDeviceRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICESYNC: {
          if ("layout/activity_device_sync_0".equals(tag)) {
            return new ActivityDeviceSyncBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_sync is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDIRECTIONSELECTION: {
          if ("layout/activity_direction_selection_0".equals(tag)) {
            return new ActivityDirectionSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_direction_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDUTYCLOSING: {
          if ("layout/activity_duty_closing_0".equals(tag)) {
            return new ActivityDutyClosingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_duty_closing is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMONEYSUBMISSION: {
          if ("layout/activity_money_submission_0".equals(tag)) {
            return new ActivityMoneySubmissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_money_submission is invalid. Received: " + tag);
        }
        // activity_pass and activity_pass1 are separate layouts with separate numbers (13 and 14)
        // and separate tags. The match is exact, so "layout/activity_pass1_0" can only pass the
        // case below.
        case  LAYOUT_ACTIVITYPASS: {
          if ("layout/activity_pass_0".equals(tag)) {
            return new ActivityPassBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pass is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPASS1: {
          if ("layout/activity_pass1_0".equals(tag)) {
            return new ActivityPass1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pass1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPENALTYTICKET: {
          if ("layout/activity_penalty_ticket_0".equals(tag)) {
            return new ActivityPenaltyTicketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_penalty_ticket is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONALCASH: {
          if ("layout/activity_personal_cash_0".equals(tag)) {
            return new ActivityPersonalCashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal_cash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPEATTICKET: {
          if ("layout/activity_repeat_ticket_0".equals(tag)) {
            return new ActivityRepeatTicketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_repeat_ticket is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOWPERSONALCASH: {
          if ("layout/activity_show_personal_cash_0".equals(tag)) {
            return new ActivityShowPersonalCashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_personal_cash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTARTTRIP: {
          if ("layout/activity_start_trip_0".equals(tag)) {
            return new ActivityStartTripBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start_trip is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTICKETGENERATION: {
          if ("layout/activity_ticket_generation_0".equals(tag)) {
            return new ActivityTicketGenerationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ticket_generation is invalid. Received: " + tag);
        }
        // Three closely named layouts follow: ticket_generation1, ticket_generation_t1 and
        // ticket_generation_t1_org. Each has its own number (21, 22, 23), tag and binding class.
        // Since equals needs a full match, the tag "layout/activity_ticket_generation_t1_0" passes
        // only the LAYOUT_ACTIVITYTICKETGENERATIONT1 case and not the t1_org case.
        case  LAYOUT_ACTIVITYTICKETGENERATION1: {
          if ("layout/activity_ticket_generation1_0".equals(tag)) {
            return new ActivityTicketGeneration1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ticket_generation1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTICKETGENERATIONT1: {
          if ("layout/activity_ticket_generation_t1_0".equals(tag)) {
            return new ActivityTicketGenerationT1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ticket_generation_t1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTICKETGENERATIONT1ORG: {
          if ("layout/activity_ticket_generation_t1_org_0".equals(tag)) {
            return new ActivityTicketGenerationT1OrgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ticket_generation_t1_org is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRAYTICKETS: {
          if ("layout/activity_tray_tickets_0".equals(tag)) {
            return new ActivityTrayTicketsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tray_tickets is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRIPSELECTION: {
          if ("layout/activity_trip_selection_0".equals(tag)) {
            return new ActivityTripSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_trip_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRIPSTART: {
          if ("layout/activity_trip_start_0".equals(tag)) {
            return new ActivityTripStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_trip_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRIPSHEETSELECTION: {
          if ("layout/activity_tripsheet_selection_0".equals(tag)) {
            return new ActivityTripsheetSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tripsheet_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWALLTICKETS: {
          if ("layout/activity_view_all_tickets_0".equals(tag)) {
            return new ActivityViewAllTicketsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_all_tickets is invalid. Received: " + tag);
        }
        // The last case, number 29. A new layout needs a new constant, a put in the static block,
        // a case here and an entry in InnerLayoutIdLookup, and the table capacities of 29 would
        // then be one short.
        case  LAYOUT_ACTIVITYVIEWREPORT2: {
          if ("layout/activity_view_report2_0".equals(tag)) {
            return new ActivityViewReport2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_report2 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP. Every known id either
    // returns a binding or throws inside the switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, which also keeps views[0] below from
    // being read on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as in the single-view overload, where an id missing from the table becomes 0
    // and skips the block.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The remaining views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // There is no switch here. For a known layout whose first view has a tag, the method still
    // returns null, so the null-tag exception is its only effect.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map.
    if (tag == null) {
      return 0;
    }
    // The first call here loads InnerLayoutIdLookup and fills its map. The ternary sends a missing
    // key to 0 rather than unboxing null. Example: "layout/activity_pass1_0" gives
    // R.layout.activity_pass1, while "layout/activity_pass1_1" gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key it does not hold. Example: 1 gives "admin", 2 gives
    // "personal", and 5 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added. It is a new object on every call, so callers get
    // a fresh list each time.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the names for bindable ids 0, 1 and 2, which is all that convertBrIdToString can
   * resolve. Its static block runs on the first call to that method.
   */
  private static class InnerBrLookup {
    /**
     * Keys are small ints, so a SparseArray serves as the map. The capacity of 3 matches the three
     * entries below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Id 0 is named "_all", next to the two named ids "admin" and "personal".
      sKeys.put(0, "_all");
      sKeys.put(1, "admin");
      sKeys.put(2, "personal");
    }
  }

  /**
   * The reverse of the tag checks in getDataBinder. Every key must spell exactly the same string
   * as the matching case there, or getLayoutId and getDataBinder will disagree about the same
   * layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 29 matches the 29 tags put below. Each value is the R.layout id, not the local
     * LAYOUT_ number, so it can be passed straight back into getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Every key ends in "_0", the same suffix that getDataBinder requires, so getLayoutId
      // resolves no other variant of a tag.
      sKeys.put("layout/activity_admin_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_admin);
      sKeys.put("layout/activity_all_report_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_all_report);
      sKeys.put("layout/activity_all_route_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_all_route);
      sKeys.put("layout/activity_ati_login_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_ati_login);
      sKeys.put("layout/activity_chek_routes_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_chek_routes);
      sKeys.put("layout/activity_conductor_login_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_conductor_login);
      sKeys.put("layout/activity_device_register_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_device_register);
      sKeys.put("layout/activity_device_sync_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_device_sync);
      sKeys.put("layout/activity_direction_selection_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_direction_selection);
      sKeys.put("layout/activity_duty_closing_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_duty_closing);
      sKeys.put("layout/activity_login_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_login);
      sKeys.put("layout/activity_money_submission_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_money_submission);
      sKeys.put("layout/activity_pass_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_pass);
      sKeys.put("layout/activity_pass1_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_pass1);
      sKeys.put("layout/activity_penalty_ticket_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_penalty_ticket);
      sKeys.put("layout/activity_personal_cash_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_personal_cash);
      sKeys.put("layout/activity_repeat_ticket_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_repeat_ticket);
      sKeys.put("layout/activity_show_personal_cash_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_show_personal_cash);
      sKeys.put("layout/activity_start_trip_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_start_trip);
      sKeys.put("layout/activity_ticket_generation_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_ticket_generation);
      sKeys.put("layout/activity_ticket_generation1_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_ticket_generation1);
      sKeys.put("layout/activity_ticket_generation_t1_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_ticket_generation_t1);
      sKeys.put("layout/activity_ticket_generation_t1_org_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_ticket_generation_t1_org);
      sKeys.put("layout/activity_tray_tickets_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_tray_tickets);
      sKeys.put("layout/activity_trip_selection_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_trip_selection);
      sKeys.put("layout/activity_trip_start_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_trip_start);
      sKeys.put("layout/activity_tripsheet_selection_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_tripsheet_selection);
      sKeys.put("layout/activity_view_all_tickets_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_view_all_tickets);
      // The final entry, paired with case 29 in getDataBinder. The tag and resource id here must
      // stay the same as in that case.
      sKeys.put("layout/activity_view_report2_0", com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R.layout.activity_view_report2);
    }
  }
}
