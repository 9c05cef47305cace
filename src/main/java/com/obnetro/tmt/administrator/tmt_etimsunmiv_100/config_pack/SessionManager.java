/*
 * Persists the ticketing app's session, trip, report-print, device and pending-ticket state in
 * eleven private SharedPreferences files, and sends the user to screens based on that state.
 * Setters mostly write through a long-lived editor per file, usually with commit so the value is
 * on disk before they return, and getters read the same file with a fixed default when a key is
 * absent. The check methods read one flag and start an activity only when that flag is in its
 * triggering state, so a screen must call the matching create method before the check stops
 * redirecting. The logout methods clear different subsets of files, which decides what survives a
 * logout. The shift methods keep an expiry and a last-seen time so that checkShiftSecurity can
 * report an expired shift or a rewound clock.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.AtiLoginActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.ConductorLoginActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.DeviceRegisterActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.DirectionSelectionActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.DutyClosingActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.LoginActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.PersonalCashActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.TicketGenerationActivityT1;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.TripStartActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each instance creates its own editors, but getSharedPreferences hands back the same preference
 * object for a given file name within one process, so a value committed or applied through one
 * instance is visible to every other instance.
 */
public class SessionManager {
    Fragment frag = null;
    /**
     * Every file is readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Static and never persisted, so this counter is shared by all instances and starts again from
     * 0 whenever the process restarts.
     */
    public static int paperLackCounter = 0;

    /**
     * These public constants are key names only; which file a key lands in depends on the method
     * that writes it, so EMP_ID, WAY_BILL_CODE and FLAG exist independently in both the
     * ActivityFlag and ReloginDetails files.
     */
    public static final String USER_ID = "user_id";
    public static final String EMP_ID = "emp_id";
    public static final String DUTY_ID = "duty_id";
    public static final String DUTY_NO = "duty_no";
    public static final String EMP_CODE = "emp_code";
    public static final String EMP_JOIN = "emp_join";
    public static final String WAY_BILL_CODE = "way_bill_code";
    public static final String TICKET_INDEX = "ticket_index";
    public static final String TICKET_INDEX1 = "ticket_index1";
    public static final String TRIP_COUNT = "trip_count";
    public static final String EXTRA_TRIP_COUNT = "extra_trip_count";
    public static final String IS_ROUTE_CHANGE = "is_route_cange";
    public static final String IS_EXTRA_TRIP = "is_extra_trip";
    public static final String PENALTY_TICKET_INDEX = "penalty_ticket_index";
    public static final String ROUTE_ID = "route_id";
    public static final String FLAG = "flag";
    public static final String AC = "ac";

    public static final String TRIP_DIRECTION = "trip_direction";
    public static final String ROUTE_NUMBER = "route_number";
    public static final String BUS_TYPE = "bus_type";
    public static final String CURRENT_STAGE = "current_stage";
    public static final String EMP_NAME = "emp_name";
    public static final String TRAY_CODE = "tray_code";
    public static final String WAY_BILL_ID = "way_bill_id";
    public static final String DEVICE_ID = "device_id";
    public static final String SYS_DATE = "sys_date";
    public static final String TRANS_DATE = "trans_date";
    public static final String LOC_ID = "loc_id";
    public static final String STAGE_TRIP_COLLECTION_REPORT_COUNT = "stage_trip_collection_report_count";
    public static final String DENOM_COLLECTION_REPORT_COUNT = "denom_collection_report_count";
    public static final String STAGE_PRINT_COUNT = "stage_print_count";
    public static final String CONDUCTOR_CASH_PRINT_COUNT = "cash_print_count";
    public static final String STAGE_COLLECTION_REPORT_COUNT = "stage_collection_report_count";
    public static final String MOBILE_TKT_VERIFICATION_COLLECTION_REPORT_COUNT = "mobile_tkt_verification_report_count";
    public static final String TRIP_COLLECTION_REPORT_COUNT = "trip_collection_report_count";
    public static final String COLLECTION_REPORT_COUNT = "collection_report_count";
    public static final String ONLINE_TRIP_COLLECTION_REPORT_COUNT = "online_trip_collection_report_count";
    public static final String ONLINE_COLLECTION_REPORT_COUNT = "online_collection_report_count";
    public static final String MONEY_SUBMISSION_COUNT = "money_submit_count";
    public static final String MONEY_SUBMISSION = "money_submit";
    public static final String TRAY_SUBMISSION = "tray_submit";
    public static final String LAST_TICKET_NO = "last_tkt_no";
    public static final String ROUTE_UPDATE = "route_update";
    public static final String START_STOP_NAME = "start_stop_name";
    public static final String DEST_STOP_NAME = "dest_stop_name";
    public static final String DEPOT_NAME = "depot_name";
    public static final String ATI_CODE = "ati_code";
    public static final String LANG_FLAG = "lang_flag";
    public static final String VERSION_SYNC_FLAG = "version_sync_flag";
    public static final String STORED_APP_VERSION = "stored_app_version";
    public static final String APP_ID = "app_id";
    public static final String UNIQUE_ID = "t_unique_id";
    public static final String PERSONAL_CASH = "personal_cash";
    public static final String DEFAULT_LANGUAGE_KEY = "language_key";
    public static final String BUS_NO = "bus_no";
    public static final String DEPOT_ID = "depot_id";
    /**
     * Holds the same string as TICKET_INDEX, so createTicketIndex and createUniqueTicketIndex
     * write the very same stored value in ActivityFlag.
     */
    public static final String UTICKET_INDEX = "ticket_index";
    public static final String MACHINE_UNIQUE_CODE = "machine_code";
    public static final String MACHINE_IMEI_CODE = "machine_imei";
    public static final String MACHINE_SERIAL_NO_CODE = "machine_serial_no";
    public static final String WL_SUB_DATE = "wl_sub_date";
    public static final String VECHICLE_NO = "vehicle_no";
    public static final String SELECTION_MODE = "selection_mode";
    public static final String CHECK_DISPATCH_SERVICE_FLAG = "dispatch_service_flag";

    /**
     * Used as the log tag by setPendingTicketData.
     */
    private static final String TAG = "PendingTicketData";
    /**
     * One handle per preference file, matched by number to the PREF_NAME/PREFNAME constants; pref
     * with no number is ActivityFlag, which holds most session keys.
     */
    SharedPreferences pref;
    SharedPreferences pref1;
    SharedPreferences pref2;
    SharedPreferences pref3;
    SharedPreferences pref4;
    SharedPreferences pref5;
    SharedPreferences pref6;
    SharedPreferences pref7;
    SharedPreferences pref8;
    SharedPreferences pref9;
    SharedPreferences pref10;

    // Editor for Shared preferences
    SharedPreferences.Editor editor1;
    /**
     * Each editor is obtained once in the constructor and reused; puts made through it stay
     * pending until the next commit or apply on that same editor, so every setter finishes its own
     * puts with one of those calls.
     */
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor2;
    SharedPreferences.Editor editor3;
    SharedPreferences.Editor editor4;
    SharedPreferences.Editor editor5;
    SharedPreferences.Editor editor6;
    SharedPreferences.Editor editor7;
    SharedPreferences.Editor editor8;
    SharedPreferences.Editor editor9;
    SharedPreferences.Editor editor10;


    // Context
    Context _context;
    //Shared prefrences file name
    private static final String PREF_NAME = "ActivityFlag";
    /**
     * File names for pref1 to pref10; the logout methods choose which of these files to wipe, and
     * FirstRunFlag, SwitchFlag, MachineUCode and IMEI_SerialNo are never cleared by any method
     * here.
     */
    private static final String PREF_NAME1 = "FirstRunFlag";
    private static final String PREF_NAME2 = "TripFlag";
    private static final String PREFNAME3 = "MoneySubmit";
    private static final String PREFNAME4 = "SwitchFlag";
    private static final String PREFNAME5 = "ATILOGINFLAG";
    private static final String PREFNAME6 = "MachineUCode";
    private static final String PREFNAME7 = "IMEI_SerialNo";
    private static final String PREFNAME8 = "TicketDataBK";
    private static final String PREFNAME9 = "ShiftExpiryData";
    private static final String KEY_LAST_SYNCED_TIME = "last_known_time";
    private static final String KEY_SHIFT_EXPIRY_TIME = "shift_expiry_time";
    private static final String KEY_LOGGED_IN_EMP_ID = "logged_in_emp_id";
    private static final String PREFNAME10 = "ReloginDetails";
    /**
     * Keys from here down are private flags, most of them in ActivityFlag; IS_ATI_LOGIN lives in
     * ATILOGINFLAG, IS_FIRST in FirstRunFlag, IS_TRIP_CLOSED in TripFlag, and IS_MONEY_SUBMITTED
     * and IS_UPDATE_CHECKED in MoneySubmit.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_PERSONAL_CASH = "IsPersonalCash";
    private static final String FOR_RELOGIN = "ForRelogin";

    private static final String IS_FIRST_TRIP_TICKET = "IsFirstTripTicket";
    private static final String IS_FIRST_PAYMENT_TICKET = "IsFirstPaymentTicket";
    private static final String IS_FIRST = "IsFirstRun";
    private static final String IS_TRIP_STARTED = "IsTripStarted";
    private static final String IS_TRIP_CLOSED = "IsTripClosed";
    private static final String IS_MONEY_SUBMITTED = "IsMoneySubmitted";
    private static final String IS_TRIP_LOGIN_STATUS = "IsTripLoginStatus";

    private static final String IS_DEVICE_SYNC_ACTIVITY = "IsDeviceSyncActivity";
    private static final String IS_DEVICE_SYNC = "IsDeviceSync";
    private static final String IS_ATI_LOGIN = "IsAtiLoggedIn";
    private static final String IS_TRAY_SUBMITTED = "ISTraySubmitted";
    private static final String IS_UPDATE_CHECKED = "is_update_checked";

    // Constructor
    public SessionManager(Context context) {
        // The context is kept because the check and logout methods start activities from it.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        pref1 = _context.getSharedPreferences(PREF_NAME1, PRIVATE_MODE);
        pref2 = _context.getSharedPreferences(PREF_NAME2, PRIVATE_MODE);
        pref3 = _context.getSharedPreferences(PREFNAME3, PRIVATE_MODE);
        pref4 = _context.getSharedPreferences(PREFNAME4, PRIVATE_MODE);
        pref5 = _context.getSharedPreferences(PREFNAME5, PRIVATE_MODE);
        pref6 = _context.getSharedPreferences(PREFNAME6, PRIVATE_MODE);
        pref7 = _context.getSharedPreferences(PREFNAME7, PRIVATE_MODE);
        pref8 = _context.getSharedPreferences(PREFNAME8, PRIVATE_MODE);
        pref9 = _context.getSharedPreferences(PREFNAME9, PRIVATE_MODE);
        pref10 = _context.getSharedPreferences(PREFNAME10, PRIVATE_MODE);

        // Creating the editors up front means later setters never allocate one; the order of
        // creation has no effect since each editor is bound to its own file.
        editor1 = pref1.edit();
        editor = pref.edit();
        editor2 = pref2.edit();
        editor3 = pref3.edit();
        editor4 = pref4.edit();
        editor5 = pref5.edit();
        editor6 = pref6.edit();
        editor7 = pref7.edit();
        editor8 = pref8.edit();
        editor9 = pref9.edit();
        editor10 = pref10.edit();
    }

    /**
     * commit writes synchronously and returns only after the disk write, so a check run
     * immediately afterwards sees IS_LOGIN as true.
     */
    public void createLoginSession() {
        // Storing boolean login value as true

        editor.putBoolean(IS_LOGIN, true);
        editor.commit();
    }

    public void createLoginSessionFalse() {
        // Storing boolean login value as false
        editor.putBoolean(IS_LOGIN, false);
        editor.commit();
    }

    /**
     * Stored in ReloginDetails with apply, which updates memory at once and writes to disk in the
     * background; logout() leaves it alone, while logoutUser and clearSessionOnly reset it by
     * clearing that file.
     */
    public void setLoginFlag() {
        editor10.putBoolean(FOR_RELOGIN, true).apply();
    }

    public void resetLoginFlag() {
        editor10.putBoolean(FOR_RELOGIN, false).apply();
    }

    /**
     * Once this is set, checkPersonalCashSubmitted sends the user straight on to
     * DirectionSelectionActivity; only clearing ActivityFlag turns it back off.
     */
    public void submitPersonalCash() {

        editor.putBoolean(IS_PERSONAL_CASH, true);
        editor.commit();
    }

    /**
     * Read back by isTripStarted; checkTripStarted keeps opening TripStartActivity while this is
     * false or unset.
     */
    public void createTripStart(boolean key) {
        // Storing the trip started state
        editor.putBoolean(IS_TRIP_STARTED, key);
        editor.commit();
    }

    /**
     * Read back by isCheckTripLoginStatus, which reports false when nothing has been stored.
     */
    public void createTripLoginStatus(boolean key) {
        // Storing the trip login status
        editor.putBoolean(IS_TRIP_LOGIN_STATUS, key);
        editor.commit();
    }

    public void createDeviceSyncSession() {
        editor.putBoolean(IS_DEVICE_SYNC, true);
        editor.commit();
    }

    /**
     * Set and reset in pairs with resetFirstTripTkt; isFirstTripTicket reports false both after a
     * reset and when the key was never written.
     */
    public void firstTripTkt() {
        editor.putBoolean(IS_FIRST_TRIP_TICKET, true);
        editor.commit();
    }

    public void resetFirstTripTkt() {
        editor.putBoolean(IS_FIRST_TRIP_TICKET, false);
        editor.commit();
    }

    public boolean isFirstTripTicket() {
        return pref.getBoolean(IS_FIRST_TRIP_TICKET, false);
    }

    /**
     * Same set, reset and read pattern as the first-trip-ticket flag, under its own key.
     */
    public void firstPaymentTkt() {
        editor.putBoolean(IS_FIRST_PAYMENT_TICKET, true);
        editor.commit();
    }

    public void resetFirstPaymentTkt() {
        editor.putBoolean(IS_FIRST_PAYMENT_TICKET, false);
        editor.commit();
    }

    public boolean isFirstPaymentTicket() {
        return pref.getBoolean(IS_FIRST_PAYMENT_TICKET, false);
    }


    /**
     * Kept separate from IS_DEVICE_SYNC; each has its own getter and both default to false.
     */
    public void createDeviceSyncActivitySession() {
        editor.putBoolean(IS_DEVICE_SYNC_ACTIVITY, true);
        editor.commit();
    }

    /**
     * Written to the ATILOGINFLAG file, which only logoutAti clears, so an ATI login survives
     * logoutUser and clearSessionOnly.
     */
    public void createAtiLoginSession() {
        editor5.putBoolean(IS_ATI_LOGIN, true);
        editor5.commit();
    }


    /**
     * Stored in the MoneySubmit file, so logoutUser and clearSessionOnly reset it along with the
     * money-submitted flag.
     */
    public void createUpdateCheck() {
        editor3.putBoolean(IS_UPDATE_CHECKED, true);
        editor3.commit();
    }

    /**
     * FirstRunFlag is never cleared here, so once this is set checkFirstRun stops opening
     * DeviceRegisterActivity for good.
     */
    public void createFirstRun() {
        editor1.putBoolean(IS_FIRST, true);
        editor1.commit();
    }

    /**
     * Kept in SwitchFlag, which no logout clears, so a language switch persists across sessions.
     */
    public void createLangFlag(boolean flag) {
        editor4.putBoolean(LANG_FLAG, flag);
        editor4.commit();
    }

    /**
     * Stored in ActivityFlag, so any clear of that file makes getDefaultLang fall back to "ta".
     */
    public void createDefaultLang(String langKey) {
        editor.putString(DEFAULT_LANGUAGE_KEY, langKey).apply();
    }

    public String getDefaultLang() {
        return pref.getString(DEFAULT_LANGUAGE_KEY, "ta");
    }

    /**
     * Read by getDispatchCheckFlag, which reports false until true is stored.
     */
    public void createDispatchCheckFlag(boolean flag) {
        editor.putBoolean(CHECK_DISPATCH_SERVICE_FLAG, flag);
        editor.commit();
    }

    public boolean getDispatchCheckFlag() {
        return pref.getBoolean(CHECK_DISPATCH_SERVICE_FLAG, false);
    }

    /**
     * Kept as text; getPersonalCash returns an empty string when nothing has been stored.
     */
    public void createPersonalCash(String personalCash) {
        editor.putString(PERSONAL_CASH, personalCash);
        editor.commit();
    }

    public String getPersonalCash() {
        return pref.getString(PERSONAL_CASH, "");
    }

    /**
     * Only ever set to true here; isTripClosed returns to false only after TripFlag is cleared by
     * logoutUser or clearSessionOnly.
     */
    public void createTripClosed() {
        editor2.putBoolean(IS_TRIP_CLOSED, true);
        editor2.commit();
    }

    /**
     * This flag lives in MoneySubmit, unlike MONEY_SUBMISSION in ActivityFlag; the two are set and
     * read independently.
     */
    public void createMoneySubmit() {
        editor3.putBoolean(IS_MONEY_SUBMITTED, true);
        editor3.commit();
    }

    /**
     * All three values go out in one commit, so a reader never sees a direction saved without its
     * bus type and route.
     */
    public void createTripSession(String trip_direction, String bus_type, String route_no) {
        editor.putString(TRIP_DIRECTION, trip_direction);
        editor.putString(BUS_TYPE, bus_type);
        editor.putString(ROUTE_NUMBER, route_no);
        editor.commit();
    }

    public String routeNumber() {
        return pref.getString(ROUTE_NUMBER, "");
    }

    /**
     * Using CAMERA_CLOSE_COUNT before its declaration works because it is a static constant, fixed
     * when the class is initialised.
     */
    public void setCameraCloseCount(int cameraCloseCount) {
        editor.putInt(CAMERA_CLOSE_COUNT, cameraCloseCount);
        editor.commit();

    }

    /**
     * Returns 0 until setCameraCloseCount has stored a value.
     */
    public int getCamerCloseCount() {
        return pref.getInt(CAMERA_CLOSE_COUNT, 0);
    }


    public static final String CAMERA_CLOSE_COUNT = "camera_close";


    public String bus_type() {
        return pref.getString(BUS_TYPE, "");
    }

    public String tripDirection() {
        return pref.getString(TRIP_DIRECTION, "");
    }

    public void createAtiSession(String ati_code) {
        editor5.putString(ATI_CODE, ati_code);
        editor5.commit();
    }

    /**
     * When nothing is stored, getTripCount returns 1, whereas getTicketIndex reports trip_count as
     * 0.
     */
    public void createTripCount(int trip_count) {
        editor.putInt(TRIP_COUNT, trip_count);
        editor.commit();
    }

    public int getTripCount() {
        return pref.getInt(TRIP_COUNT, 1);
    }

    /**
     * When nothing is stored, getTicketIndex reports extra_trip_count as 101.
     */
    public void createExtraTripCount(int trip_count) {
        editor.putInt(EXTRA_TRIP_COUNT, trip_count);
        editor.commit();
    }

    /**
     * Only ever sets true; isRouteChange goes back to false only when ActivityFlag is cleared.
     */
    public void createRouteChange() {
        editor.putBoolean(IS_ROUTE_CHANGE, true);
        editor.commit();
    }

    public void createExtraTrip(boolean key) {
        editor.putBoolean(IS_EXTRA_TRIP, key);
        editor.commit();
    }

    /**
     * Read by isCashSubmitted; separate from IS_MONEY_SUBMITTED, which createMoneySubmit writes to
     * the MoneySubmit file.
     */
    public void createMoneySubmission() {
        editor.putBoolean(MONEY_SUBMISSION, true);
        editor.commit();
    }

    /**
     * Stored as an int and read by getMoneySubmissionCount, which defaults to 0.
     */
    public void createMoneySubmissionCount(int count) {
        editor.putInt(MONEY_SUBMISSION_COUNT, count);
        editor.commit();
    }

    /**
     * These report keys hold booleans despite the COUNT in their names; a key must keep a single
     * type, because SharedPreferences getters throw ClassCastException when the stored type does
     * not match.
     */
    public void createTripCollectionReportCount(boolean flag) {
        editor.putBoolean(TRIP_COLLECTION_REPORT_COUNT, flag);
        editor.commit();
    }

    public void createOnlineTripCollectionReportCount(boolean flag) {
        editor.putBoolean(ONLINE_TRIP_COLLECTION_REPORT_COUNT, flag);
        editor.commit();
    }

    public void createStageCollectionReportCount(boolean flag) {
        editor.putBoolean(STAGE_COLLECTION_REPORT_COUNT, flag);
        editor.commit();
    }

    public void createStageTripCollectionReportCount(boolean flag) {
        editor.putBoolean(STAGE_TRIP_COLLECTION_REPORT_COUNT, flag);
        editor.commit();
    }

    public void createDenomCollectionReportCount(boolean flag) {
        editor.putBoolean(DENOM_COLLECTION_REPORT_COUNT, flag);
        editor.commit();
    }

    public void createConductorMoneyCount(boolean flag) {
        editor.putBoolean(CONDUCTOR_CASH_PRINT_COUNT, flag);
        editor.commit();
    }

    /**
     * Unlike the report flags, STAGE_PRINT_COUNT is an int; getStagePrintCount returns 0 when it
     * is unset.
     */
    public void createStagePrintCount(int count) {
        editor.putInt(STAGE_PRINT_COUNT, count);
        editor.commit();
    }

    public void createCollectionReportCount(boolean flag) {
        editor.putBoolean(COLLECTION_REPORT_COUNT, flag);
        editor.commit();
    }

    public void createOnlineCollectionReportCount(boolean flag) {
        editor.putBoolean(ONLINE_COLLECTION_REPORT_COUNT, flag);
        editor.commit();
    }

    /**
     * Each is-printed getter reads its boolean key from ActivityFlag and returns false until the
     * matching create method stores true.
     */
    public boolean isCollectionPrinted() {
        return pref.getBoolean(COLLECTION_REPORT_COUNT, false);
    }

    public boolean isOnlineCollectionPrinted() {
        return pref.getBoolean(ONLINE_COLLECTION_REPORT_COUNT, false);
    }

    public boolean isTripCollectionPrinted() {
        return pref.getBoolean(TRIP_COLLECTION_REPORT_COUNT, false);
    }

    public boolean isOnlineTripCollectionPrinted() {
        return pref.getBoolean(ONLINE_TRIP_COLLECTION_REPORT_COUNT, false);
    }

    public boolean isStageCollectionPrinted() {
        return pref.getBoolean(STAGE_COLLECTION_REPORT_COUNT, false);
    }

    public boolean isStageTripCollectionPrinted() {
        return pref.getBoolean(STAGE_TRIP_COLLECTION_REPORT_COUNT, false);
    }

    public boolean isDenomCollectionPrinted() {
        return pref.getBoolean(DENOM_COLLECTION_REPORT_COUNT, false);
    }

    public boolean isMobileTktVerificationCollectionPrinted() {
        return pref.getBoolean(MOBILE_TKT_VERIFICATION_COLLECTION_REPORT_COUNT, false);
    }

    public boolean isConductorCashPrinted() {
        return pref.getBoolean(CONDUCTOR_CASH_PRINT_COUNT, false);
    }

    /**
     * Both counters default to 0 when nothing is stored.
     */
    public int getStagePrintCount() {
        return pref.getInt(STAGE_PRINT_COUNT, 0);
    }

    public int getMoneySubmissionCount() {
        return pref.getInt(MONEY_SUBMISSION_COUNT, 0);
    }

    /**
     * Read by isTraySubmitted; cleared only with the rest of ActivityFlag.
     */
    public void createTraySubmit() {
        editor.putBoolean(TRAY_SUBMISSION, true);
        editor.commit();
    }

    /**
     * Read back as LAST_TICKET_NO in the map from getWayBillData.
     */
    public void saveLastTicketNo(String ticket_no) {
        editor.putString(LAST_TICKET_NO, ticket_no);
        editor.commit();
    }

    /**
     * createWaybillData writes APP_ID as well, so whichever of the two runs last decides the
     * stored value.
     */
    public void createAppId(String app_id) {
        editor.putString(APP_ID, app_id);
        editor.commit();
    }

    public void saveTUniqueId(String uniqueId) {
        editor.putString(UNIQUE_ID, uniqueId);
        editor.commit();
    }

    /**
     * Returns "00" when no id has been saved.
     */
    public String getTUniqueId() {
        return pref.getString(UNIQUE_ID, "00");
    }

    /**
     * Reads and writes the DEPOT_ID key rather than DEPOT_NAME, which createWaybillData fills; the
     * two values are stored separately.
     */
    public String getDepotName() {
        return pref.getString(DEPOT_ID, "");
    }

    public void setDepotName(String depotName) {
        editor.putString(DEPOT_ID, depotName);
        editor.commit();
    }

    /**
     * All nineteen values go out in one commit, so either the whole waybill record is applied or
     * none of it is; getWayBillData reads it back.
     */
    public void createWaybillData(String Way_Bill_Id, String Way_Bill_Code, String Emp_Code, String Duty_No, String Trans_Date,
                                  String Sys_Date, String Wl_Sub_Date, String Tray_code, String Userid, String Flag, String Loc_id,
                                  String Ac, String RouteId, String DutyId, String route_update, String start_stop,
                                  String dest_stop, String depot_name, String app_id) {
        editor.putString(WAY_BILL_ID, Way_Bill_Id);
        editor.putString(WAY_BILL_CODE, Way_Bill_Code);
        editor.putString(EMP_CODE, Emp_Code);
        editor.putString(DUTY_NO, Duty_No);
        editor.putString(TRANS_DATE, Trans_Date);
        editor.putString(SYS_DATE, Sys_Date);
        editor.putString(WL_SUB_DATE, Wl_Sub_Date);
        editor.putString(TRAY_CODE, Tray_code);
        editor.putString(USER_ID, Userid);
        editor.putString(FLAG, Flag);
        editor.putString(LOC_ID, Loc_id);
        editor.putString(AC, Ac);
        editor.putString(ROUTE_ID, RouteId);
        editor.putString(DUTY_ID, DutyId);
        editor.putString(ROUTE_UPDATE, route_update);

        editor.putString(START_STOP_NAME, start_stop);
        editor.putString(DEST_STOP_NAME, dest_stop);
        editor.putString(DEPOT_NAME, depot_name);
        editor.putString(APP_ID, app_id);
        editor.commit();
    }

    /**
     * The same key is read by both getVehicleNo and getVehicleNumber.
     */
    public void saveVehicleNo(String vehicleNo) {
        editor.putString(VECHICLE_NO, vehicleNo);
        editor.commit();
    }

    public void saveBusNo(String busNo) {
        editor.putString(BUS_NO, busNo);
        editor.commit();
    }

    public String getBusNo() {
        return pref.getString(BUS_NO, "");
    }

    /**
     * Returns through getSelectionMode, which gives an empty string when unset.
     */
    public void saveSelectionMode(String selection_mode) {
        editor.putString(SELECTION_MODE, selection_mode);
        editor.commit();
    }

    public String getSelectionMode() {
        return pref.getString(SELECTION_MODE, "");
    }

    public String getVehicleNo() {
        return pref.getString(VECHICLE_NO, "");
    }

    /**
     * Written to ReloginDetails, not ActivityFlag, so these values are independent of the EMP_ID,
     * WAY_BILL_CODE and FLAG written by createConductorData and createWaybillData.
     */
    public void saveLoginData(String emp_id, String wayBillNumber, String dutyType) {
        editor10.putString(EMP_ID, emp_id); // Store emp_id
        editor10.putString(WAY_BILL_CODE, wayBillNumber);
        editor10.putString(FLAG, dutyType);
        editor10.apply();
    }

    /**
     * Get stored user details
     **/
    public HashMap<String, String> getLoginData() {
        // Reads from ReloginDetails; a missing FLAG comes back as "0" and missing ids as empty
        // strings.
        HashMap<String, String> getParam = new HashMap<>();
        getParam.put(EMP_ID, pref10.getString(EMP_ID, ""));
        getParam.put(WAY_BILL_CODE, pref10.getString(WAY_BILL_CODE, ""));
        getParam.put(FLAG, pref10.getString(FLAG, "0"));
        return getParam;
    }

    // Convenience method to get only waybill
    public String getLoggedInWaybillNumber() {
        // Reads ReloginDetails, whereas getWaybillNumber reads the same key name from
        // ActivityFlag.
        return pref10.getString(WAY_BILL_CODE, "");
    }

    // Convenience method to get emp_id
    public String getLoggedInEmpId() {
        return pref10.getString(EMP_ID, "");
    }

    /**
     * Get stored waybill details
     */
    public HashMap<String, String> getWayBillData() {
        // Absent keys map to null rather than an empty string, so callers must check for null
        // before using a value.
        HashMap<String, String> getParam = new HashMap<>();

        getParam.put(WAY_BILL_ID, pref.getString(WAY_BILL_ID, null));
        getParam.put(WAY_BILL_CODE, pref.getString(WAY_BILL_CODE, null));
        getParam.put(EMP_CODE, pref.getString(EMP_CODE, null));
        getParam.put(DUTY_NO, pref.getString(DUTY_NO, null));  // duty_no
        getParam.put(TRANS_DATE, pref.getString(TRANS_DATE, null));  // trans_date
        getParam.put(SYS_DATE, pref.getString(SYS_DATE, null));  // sys_date
        getParam.put(WL_SUB_DATE, pref.getString(WL_SUB_DATE, null));  // wl_sub_date
        getParam.put(TRAY_CODE, pref.getString(TRAY_CODE, null));  // tray_code
        getParam.put(USER_ID, pref.getString(USER_ID, null));

        getParam.put(FLAG, pref.getString(FLAG, null));
        getParam.put(LOC_ID, pref.getString(LOC_ID, null));
        getParam.put(AC, pref.getString(AC, null));  // ac
        getParam.put(ROUTE_ID, pref.getString(ROUTE_ID, null));
        getParam.put(DUTY_ID, pref.getString(DUTY_ID, null));
        getParam.put(DEVICE_ID, pref.getString(DEVICE_ID, null));
        getParam.put(ROUTE_UPDATE, pref.getString(ROUTE_UPDATE, null));
        getParam.put(START_STOP_NAME, pref.getString(START_STOP_NAME, null));
        getParam.put(DEST_STOP_NAME, pref.getString(DEST_STOP_NAME, null));
        getParam.put(DEPOT_NAME, pref.getString(DEPOT_NAME, null));
        getParam.put(VECHICLE_NO, pref.getString(VECHICLE_NO, null));
        getParam.put(BUS_TYPE, pref.getString(BUS_TYPE, null));
        getParam.put(LAST_TICKET_NO, pref.getString(LAST_TICKET_NO, null));
        // ATI_CODE alone comes from the ATILOGINFLAG file, where createAtiSession stores it.
        getParam.put(ATI_CODE, pref5.getString(ATI_CODE, null));
        getParam.put(APP_ID, pref.getString(APP_ID, null));
        return getParam;
    }

    /**
     * Get waybill number
     */
    public String getWaybillNumber() {
        // Reads the waybill code written by createWaybillData, returning an empty string when
        // unset.
        return pref.getString(WAY_BILL_CODE, "");
    }

    /**
     * Get Duty Number
     **/
    public String getDutyNumber() {
        return pref.getString(DUTY_NO, "");
    }

    /**
     * Get conductor number
     */
    public String getConductorCode() {
        return pref.getString(EMP_CODE, "");
    }

    /**
     * Get vehicle number
     */
    public String getVehicleNumber() {
        return pref.getString(VECHICLE_NO, "");
    }

    /**
     * Create currentStage
     */
    public void setCurrentStage(String currentStage) {
        // Read back as current_stage in the map from getConductorData.
        editor.putString(CURRENT_STAGE, currentStage);
        editor.commit();
    }


    /**
     * These three values go out in one commit into ActivityFlag.
     */
    public void createConductorData(String emp_id, String emp_name, String emp_join) {
        editor.putString(EMP_ID, emp_id);
        editor.putString(EMP_NAME, emp_name);
        editor.putString(EMP_JOIN, emp_join);

        editor.commit();
    }

    /**
     * Get conductor data
     */
    public HashMap<String, String> getConductorData() {
        HashMap<String, String> params = new HashMap<>();
        // The literal keys equal the EMP_ID, EMP_NAME, EMP_JOIN and CURRENT_STAGE constants;
        // absent values map to null.
        params.put("emp_id", pref.getString("emp_id", null));

        params.put("emp_name", pref.getString("emp_name", null));

        params.put("emp_join", pref.getString("emp_join", null));

        params.put("current_stage", pref.getString("current_stage", null));

        return params;
    }

    /**
     * Create ticket index
     */
    public void createTicketIndex(int key) {
        // Writes the "ticket_index" key, which createUniqueTicketIndex also writes.
        editor.putInt(TICKET_INDEX, key);
        editor.commit();
    }

    public void createTicketIndex1(int key) {
        editor.putInt(TICKET_INDEX1, key);
        editor.commit();
    }

    /**
     * getTicketIndex reports this as 1 when it is unset.
     */
    public void createPenaltyTicketIndex(int key) {
        editor.putInt(PENALTY_TICKET_INDEX, key);
        editor.commit();
    }

    public void createUniqueTicketIndex(int key) {
        editor.putInt(UTICKET_INDEX, key);
        editor.commit();
    }

    /**
     * The constructor always sets editor, so the null check passes; after the commit, every
     * removed key reads back as its getter default while TRIP_COUNT and EXTRA_TRIP_COUNT stay as
     * they were.
     */
    public void resetTicketIndexes() {
        if (editor != null) {
            editor.remove(TICKET_INDEX);
            editor.remove(TICKET_INDEX1);
            editor.remove(UTICKET_INDEX);
            editor.remove(PENALTY_TICKET_INDEX);
            Log.e("Ticket_Index", "\u274c Cleared!");
            editor.commit();
        }
    }


    /**
     * Builds a map of the ticket counters, filling in a default for any key that is unset.
     */
    public HashMap<String, Integer> getTicketIndex() {
        HashMap<String, Integer> params = new HashMap<>();
        // ticket index
        params.put("ticket_index", pref.getInt(TICKET_INDEX, -1));
        // ticket index1
        params.put("ticket_index1", pref.getInt(TICKET_INDEX1, 1));

        // Because UTICKET_INDEX equals TICKET_INDEX, this second put under "ticket_index" replaces
        // the first: an unset index comes back as 0, not -1, and a stored 7 comes back as 7.
        params.put("ticket_index", pref.getInt(UTICKET_INDEX, 0));
        // trip count
        params.put("trip_count", pref.getInt(TRIP_COUNT, 0));

        params.put("extra_trip_count", pref.getInt(EXTRA_TRIP_COUNT, 101));

        // penalty ticket index
        params.put("penalty_ticket_index", pref.getInt(PENALTY_TICKET_INDEX, 1));

        return params;

    }

    /**
     * Get trip direction
     */
    public HashMap<String, String> getTripDirection() {
        // Returns null for any of the three values that createTripSession has not stored.
        HashMap<String, String> getParam = new HashMap<>();
        getParam.put(TRIP_DIRECTION, pref.getString(TRIP_DIRECTION, null));
        getParam.put(BUS_TYPE, pref.getString(BUS_TYPE, null));
        getParam.put(ROUTE_NUMBER, pref.getString(ROUTE_NUMBER, null));

        return getParam;
    }

    /**
     * Clear session details
     */
    public void logout() {
        // Clears ActivityFlag only; it starts no activity, and trip, money, ATI and relogin data
        // all stay in place.
        editor.clear();
        editor.commit();
    }


    /**
     * Does nothing when IS_LOGIN is true; otherwise it opens ConductorLoginActivity, and the
     * caller keeps running after startActivity returns.
     */
    public void checkLogin() {
        // if login false
        if (!this.isLoggedIn()) {
            // _context need not be an Activity, and starting an activity from a context that is
            // not an Activity requires FLAG_ACTIVITY_NEW_TASK.
            Intent i = new Intent(_context, ConductorLoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            _context.startActivity(i);
        }

    }

    /**
     * Goes by the login flag: it opens PersonalCashActivity only when IS_LOGIN is false or unset.
     */
    public void checkDeviceSync() {
        // if login false
        if (!this.isLoggedIn()) {
            Intent i = new Intent(_context, PersonalCashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            _context.startActivity(i);
        }
    }

    /**
     * The condition is the reverse of the other checks: it redirects to DirectionSelectionActivity
     * when the personal-cash flag is already true.
     */
    public void checkPersonalCashSubmitted() {
        // if personal cash already submitted
        if (this.isPersonalCash()) {
            Intent i = new Intent(_context, DirectionSelectionActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            _context.startActivity(i);
        }
    }

    /**
     * Reads the ATI flag from the ATILOGINFLAG file, so only createAtiLoginSession stops this
     * redirect.
     */
    public void checkAtiLogin() {
        // if login false
        if (!this.isAtiLoggedIn()) {
            Intent i = new Intent(_context, AtiLoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            _context.startActivity(i);
        }
    }

    /**
     * Opens DeviceRegisterActivity until createFirstRun has stored true.
     */
    public void checkFirstRun() {

        if (!this.isFirstRun()) {
            Intent i = new Intent(_context, DeviceRegisterActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            _context.startActivity(i);
        }
    }

    /**
     * Opens TicketGenerationActivityT1 while the trip is not marked closed, which also covers the
     * case where the flag was never set.
     */
    public void checkTripClosed() {
        if (!this.isTripClosed()) {
            Intent i = new Intent(_context, TicketGenerationActivityT1.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            _context.startActivity(i);
        }
    }

    /**
     * Unlike the other checks, this adds no FLAG_ACTIVITY_NO_HISTORY.
     */
    public void checkTripStarted() {
        if (!this.isTripStarted()) {
            Intent i = new Intent(_context, TripStartActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }
    }

    /**
     * Opens DutyClosingActivity until createMoneySubmit has stored true in the MoneySubmit file.
     */
    public void checkMoneySubmit() {
        if (!this.isMoneySubmit()) {
            Intent i = new Intent(_context, DutyClosingActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            _context.startActivity(i);
        }
    }


    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing session data from Shared Preferences
        editor.clear();
        // Wipes six files; FirstRunFlag, SwitchFlag, ATILOGINFLAG, MachineUCode and IMEI_SerialNo
        // survive, so device registration, language switch and machine codes persist across
        // logouts.
        editor2.clear();
        editor3.clear();
        editor8.clear();
        editor9.clear();
        editor10.clear();
        // Committing each file before starting LoginActivity means the next screen reads
        // already-cleared values; clearing ShiftExpiryData also resets the shift, so
        // checkShiftSecurity then returns 0.
        editor.commit();
        editor2.commit();
        editor3.commit();
        editor8.commit();
        editor9.commit();
        editor10.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // CLEAR_TOP asks the system to drop any activities above an existing LoginActivity in its
        // task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        _context.startActivity(i);
    }


    /**
     * Only navigates; no preference file is touched.
     */
    public void logoutUser2() {
        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        _context.startActivity(i);
    }

    /**
     * Clears the same six files as logoutUser but uses apply and starts no activity, so disk
     * writes finish in the background; this also drops any pending ticket in TicketDataBK.
     */
    public void clearSessionOnly() {
        editor.clear().apply();         // Activity Flag
        editor2.clear().apply();        // Trip Flag
        editor3.clear().apply();        // Money Submit Flag
        editor8.clear().apply();        // Ticket Backup Data
        editor9.clear().apply();        // Shift Expiry Data
        editor10.clear().apply();       // Relogin Details
    }


    /**
     * Clears only the ATI file, removing both IS_ATI_LOGIN and ATI_CODE, then opens LoginActivity.
     */
    public void logoutAti() {
        editor5.clear();
        editor5.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        _context.startActivity(i);
    }


    public boolean isTripStarted() {
        return pref.getBoolean(IS_TRIP_STARTED, false);
    }

    public boolean isCheckTripLoginStatus() {
        return pref.getBoolean(IS_TRIP_LOGIN_STATUS, false);
    }

    /**
     * Reads the flag that setLoginFlag and resetLoginFlag write to ReloginDetails.
     */
    public boolean checkReLoginFlagStatus() {
        return pref10.getBoolean(FOR_RELOGIN, false);
    }

    // Get Login State
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public boolean isPersonalCash() {
        return pref.getBoolean(IS_PERSONAL_CASH, false);
    }

    public boolean isDeviceSync() {
        return pref.getBoolean(IS_DEVICE_SYNC, false);
    }

    public boolean isDeviceSyncActivity() {
        return pref.getBoolean(IS_DEVICE_SYNC_ACTIVITY, false);
    }

    public boolean isAtiLoggedIn() {
        return pref5.getBoolean(IS_ATI_LOGIN, false);
    }

    public boolean isUpdateChecked() {
        return pref3.getBoolean(IS_UPDATE_CHECKED, false);
    }

    /**
     * Returns false on a fresh install, which is the state that makes checkFirstRun open
     * DeviceRegisterActivity.
     */
    public boolean isFirstRun() {
        return pref1.getBoolean(IS_FIRST, false);
    }

    public boolean isTripClosed() {
        return pref2.getBoolean(IS_TRIP_CLOSED, false);
    }


    public boolean isMoneySubmit() {
        return pref3.getBoolean(IS_MONEY_SUBMITTED, false);
    }

    public boolean isLangChanged() {
        return pref4.getBoolean(LANG_FLAG, false);
    }

    public boolean isRouteChange() {
        return pref.getBoolean(IS_ROUTE_CHANGE, false);
    }

    public boolean isExtraTrip() {
        return pref.getBoolean(IS_EXTRA_TRIP, false);
    }

    public boolean isCashSubmitted() {
        return pref.getBoolean(MONEY_SUBMISSION, false);
    }

    public boolean isTraySubmitted() {
        return pref.getBoolean(TRAY_SUBMISSION, false);
    }

    /**
     * The machine code is an int in MachineUCode; getMachineCode returns 0 when none is stored or
     * after deleteMachineCode.
     */
    public void storeMachineCode(int machineCode) {
        editor6.putInt(MACHINE_UNIQUE_CODE, machineCode);
        editor6.apply();
    }

    public int getMachineCode() {
        return pref6.getInt(MACHINE_UNIQUE_CODE, 0);
    }

    public void deleteMachineCode() {
        editor6.remove(MACHINE_UNIQUE_CODE);
        editor6.apply();
    }

    /**
     * Defaults to false until setVersionSyncOnServer stores true.
     */
    public boolean isVersionSyncOnServer() {
        return pref6.getBoolean(VERSION_SYNC_FLAG, false);
    }

    /**
     * Uses a fresh editor instead of editor6, so any puts pending on editor6 are not written by
     * this apply.
     */
    public void setVersionSyncOnServer(boolean flag) {
        pref6.edit().putBoolean(VERSION_SYNC_FLAG, flag).apply();
    }

    /**
     * STORED_APP_VERSION is compared with the built-in version string by isVersionSyncRequired.
     */
    public void saveUploadedAppVersion(String version) {
        editor6.putString(STORED_APP_VERSION, version);
        editor6.commit();
    }

    public String getUploadedAppVersion() {
        return pref6.getString(STORED_APP_VERSION, "");
    }

    /**
     * Compares the stored version with a literal: nothing stored gives "" and so true; after
     * saveUploadedAppVersion("5.4-zeta") the result is false, and it becomes true again when the
     * literal changes.
     */
    public boolean isVersionSyncRequired() {
        String storedVersion = getUploadedAppVersion();
        String currentAppVersion = "5.4-zeta";

        // If the stored version is different from the current app version, return true
        return !currentAppVersion.equals(storedVersion);
    }

    public void storeIMEICode(String IMEICode) {
        editor7.putString(MACHINE_IMEI_CODE, IMEICode);
        editor7.apply();
    }

    public String getIMEICode() {
        // When nothing is stored a fixed fallback string is returned, so callers cannot use an
        // empty result to tell that no IMEI was saved.
        return pref7.getString(MACHINE_IMEI_CODE, "8625130730000944");
    }

    public void storeSerialNo(String serialNo) {
        editor7.putString(MACHINE_SERIAL_NO_CODE, serialNo);
        editor7.apply();
    }

    /**
     * Same pattern as getIMEICode: an unset serial number returns a fixed fallback string.
     */
    public String getSerialNo() {
        return pref7.getString(MACHINE_SERIAL_NO_CODE, "28000529255086");
    }

    /**
     * After removal, getIMEICode returns its fallback again.
     */
    public void deleteIMEICode() {
        editor7.remove(MACHINE_IMEI_CODE);
        editor7.apply();
    }

    public void deleteSerialNo() {
        editor7.remove(MACHINE_SERIAL_NO_CODE);
        editor7.apply();
    }

    /*------------------------------------ SHIFT SECURITY LOGIC------------------------------------*/

    public void processLoginTimer(String currentEmpId) {
        // Compares the stored employee with the current one; on a fresh or cleared ShiftExpiryData
        // the stored value is "", so any non-empty id starts a new shift.
        String lastRecordedEmp = pref9.getString("last_emp_id", "");
        long now = System.currentTimeMillis();
        // 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int before it is widened to long.
        long twentyFourHoursInMs = 24 * 60 * 60 * 1000; // 24 Hours

        // For the same employee with an unexpired shift, nothing is written, so logging in again
        // does not extend the existing expiry.
        if (lastRecordedEmp.equals(currentEmpId)) {
            // Same conductor: Check if the previous shift expired or not
            long previousExpiry = pref9.getLong("shift_expiry", 0);

            // A missing expiry reads as 0, so any real clock time is later and a new shift begins.
            if (now > previousExpiry) {
                // Previous shift expired: start a new one
                createNewShift(currentEmpId, now, twentyFourHoursInMs);
            }
        } else {
            // Different conductor: Always start a fresh 24-hour shift
            createNewShift(currentEmpId, now, twentyFourHoursInMs);
        }
    }

    /**
     * Helper to start a new 24-hour shift
     */
    private void createNewShift(String empId, long nowTime, long duration) {
        // Employee, expiry and snapshot go out in one apply; e.g. a login at time T gives an
        // expiry of T + 86,400,000.
        editor9.putString("last_emp_id", empId);
        editor9.putLong("shift_expiry", nowTime + duration);
        editor9.putLong("last_recorded_time", nowTime); // Snapshot for time traveler check
        editor9.apply();
    }

    /**
     * Checks the system clock against the current shift.
     * 1. Compare current system time with 'last_recorded_time'.
     * 2. If CurrentTime < LastTime, the clock was moved back.
     * 3. If CurrentTime > ExpiryTime, the shift is over.
     */
    public int checkShiftSecurity() {
        // The order of the two tests matters: a rewound clock returns 2 even when the shift would
        // also count as expired, and last_recorded_time is advanced only when both tests pass.
        long now = System.currentTimeMillis();
        long expiry = pref9.getLong("shift_expiry", 0);
        // Example: lastKnown 1,000 and now 900 returns 2; lastKnown 1,000, expiry 5,000 and now
        // 6,000 returns 3; with both keys at 0, as after a clear, the method returns 0.
        long lastKnown = pref9.getLong("last_recorded_time", 0);

        // SECURITY CHECK 1: Time Travel Detection
        // If current time is less than the last saved time, phone clock was rewound.
        if (now < lastKnown && lastKnown != 0) {
            return 2; // 2 = User modified system time
        }

        // SECURITY CHECK 2: Expiry Check
        // If current time is beyond the 24-hour window, shift has ended.
        if (expiry != 0 && now > expiry) {
            return 3; // 3 = Shift duration expired
        }

        // If everything is normal, save the current time as the latest known 'safe' time.
        editor9.putLong("last_recorded_time", now).apply();

        // Because the snapshot moves forward on every passing call, a later rewind to any earlier
        // time than the last passing call is reported as 2.
        return 0; // 0 = Access Granted
    }

    /**
     * Saves one ticket's fields to TicketDataBK under "p_"-prefixed keys together with IS_PENDING
     * = true, so the ticket can be read back later by getAllPendingTicketData and removed by
     * clearPendingTicket.
     */
    public void setPendingTicketData(
            String waybillNo,
            String conductorNo,
            String vehNo,
            String routeNo,
            String tripCount,
            String tripDirection,
            String passengerTktNo,
            String totalPassCount,
            String sourceId,
            String sourceName,
            String destinationId,
            String destinationName,
            String fullFare,
            String halfFare,
            String adultCount,
            String adultFare,
            String childCount,
            String childFare,
            String ladiesCount,
            String ladiesFare,
            String reporterCount,
            String reporterFare,
            String seniorCount,
            String seniorFare,
            String luggCount,
            String luggFare,
            String handicapCount,
            String handicapFare,
            String nfcType,
            String nfcCount,
            String nfcAmount,
            String description,
            String actualAmt,
            String paidAmt,
            String transType,
            String totalCollection,
            String ticketStatus,
            String fareType,
            String login_unique_code
    ) {

        // The local editor shadows the editor field; it writes to TicketDataBK only, and
        // ActivityFlag is left untouched.
        SharedPreferences.Editor editor = pref8.edit();

        // Mark as pending
        editor.putBoolean("IS_PENDING", true);

        // LinkedHashMap keeps insertion order, so the log lines appear in parameter order; the
        // "p_" prefix on every key is what clearPendingTicket and getAllPendingTicketData match
        // on.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("p_waybillNo", waybillNo);
        data.put("p_conductorNo", conductorNo);
        data.put("p_vehNo", vehNo);
        data.put("p_routeNo", routeNo);
        data.put("p_tripCount", tripCount);
        data.put("p_tripDirection", tripDirection);
        data.put("p_passengerTktNo", passengerTktNo);
        data.put("p_totalPassCount", totalPassCount);
        data.put("p_sourceId", sourceId);
        data.put("p_sourceName", sourceName);
        data.put("p_destinationId", destinationId);
        data.put("p_destinationName", destinationName);
        data.put("p_fullFare", fullFare);
        data.put("p_halfFare", halfFare);
        data.put("p_adultCount", adultCount);
        data.put("p_adultFare", adultFare);
        data.put("p_childCount", childCount);
        data.put("p_childFare", childFare);
        data.put("p_ladiesCount", ladiesCount);
        data.put("p_ladiesFare", ladiesFare);
        data.put("p_reporterCount", reporterCount);
        data.put("p_reporterFare", reporterFare);
        data.put("p_seniorCount", seniorCount);
        data.put("p_seniorFare", seniorFare);
        data.put("p_luggCount", luggCount);
        data.put("p_luggFare", luggFare);
        data.put("p_handicapCount", handicapCount);
        data.put("p_handicapFare", handicapFare);
        data.put("p_nfcType", nfcType);
        data.put("p_nfcCount", nfcCount);
        data.put("p_nfcAmount", nfcAmount);
        data.put("p_description", description);
        data.put("p_actualAmt", actualAmt);
        data.put("p_paidAmt", paidAmt);
        data.put("p_transType", transType);
        data.put("p_totalCollection", totalCollection);
        data.put("p_ticketStatus", ticketStatus);
        data.put("p_fareType", fareType);
        data.put("p_login_unique_code", login_unique_code);

        // Log + save
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Each value is logged before being queued in the editor; nothing reaches disk until
            // the commit below.
            Log.d(TAG, entry.getKey() + " = " + entry.getValue());
            editor.putString(entry.getKey(), entry.getValue());
        }

        // The pending flag and all fields go out in one synchronous commit, so they are stored
        // together or not at all.
        boolean saved = editor.commit(); // IMPORTANT: SYNC write

        // The result is only logged; the method returns nothing, so callers cannot tell whether
        // the write failed.
        if (saved) {
            Log.d(TAG, "\u2705 All pending ticket data saved & logged");
        } else {
            Log.e(TAG, "\u274c DISK WRITE FAILED!");
        }
    }

    /**
     * Removes every "p_" key and sets IS_PENDING to false in one commit; any other keys in
     * TicketDataBK stay as they are.
     */
    public void clearPendingTicket() {

        SharedPreferences.Editor editor = pref8.edit();

        // getAll returns a snapshot, so queuing removals on the editor while looping over its keys
        // does not disturb the iteration.
        Map<String, ?> allEntries = pref8.getAll();
        for (String key : allEntries.keySet()) {
            if (key.startsWith("p_")) {
                editor.remove(key);
            }
        }

        // Reset flag
        editor.putBoolean("IS_PENDING", false);
        editor.commit();
    }
    /**
     * Returns an empty string when no pending ticket is stored or after clearPendingTicket.
     */
    public String getPendingWaybill() {
        return pref8.getString("p_waybillNo", "");
    }

    public String getPendingTicketNo() {
        return pref8.getString("p_passengerTktNo", "");
    }

    public String getPendingPassengerCount() {
        return pref8.getString("p_totalPassCount", "");
    }

    /**
     * Goes by IS_PENDING alone, which the save sets to true and clearPendingTicket sets to false.
     */
    public boolean hasPendingTicket() {
        return pref8.getBoolean("IS_PENDING", false);
    }

    /**
     * Collects every "p_" entry into a HashMap, so the key order of the result is not defined;
     * IS_PENDING is left out because it lacks the prefix.
     */
    public Map<String, String> getAllPendingTicketData() {

        Map<String, String> data = new HashMap<>();

        Map<String, ?> allEntries = pref8.getAll();

        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

            if (entry.getKey().startsWith("p_")) {
                // Every "p_" value is written with putString, so toString returns the stored text
                // unchanged.
                data.put(entry.getKey(), entry.getValue().toString());
            }
        }

        return data;
    }


}
