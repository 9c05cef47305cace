/*
 * Keeps the ticket machine's local SQLite store: a SQLiteOpenHelper that builds every table,
 * merges bundled route, fare and bus master rows from predefined.db, and offers one method per
 * insert, update, count or report query. Master rows arrive through copyDataFromPredefined or the
 * add* methods. Tickets, passes, payments, trips, tray and currency rows and logs are written
 * during the day with a sync or upload flag, which the getUnsynced* queries read and the
 * update*SyncStatus methods later set. Methods returning a Cursor leave the connection open and
 * the caller closes the cursor; saveData1 and getLastTicketNo1(db, ...) work on a connection the
 * caller supplies.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.FileLog;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack.VerifiedPassItem;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack.VerifiedTicketItem;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.LogFileManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework calls onCreate the first time the file is opened and onUpgrade when the stored
 * schema version is below DATABASE_VERSION (3). The public String constants are the table and
 * column names used across the app. Several of them hold the same string and so name one column
 * shared by more than one table, for example sync_flag, waybill_no, date and ticket_type.
 */
public class ETMDatabase extends SQLiteOpenHelper {

    // Database version
    public static final int DATABASE_VERSION = 3;
    /**
     * The file name under the app's database directory. copyDataFromPredefined opens this same
     * file by path without going through the helper, so the two must always refer to one name.
     */
    public static final String DATABASE_NAME = "etm_database";

    // Table names
    public static final String DEPOT_TABLE = "depot";
    /**
     * bus_table, fare_denom, fare_master and route hold the downloaded master data. onCreate makes
     * them only when they are absent, onUpgrade does not drop them and onDelete does not clear
     * them, so their rows outlive the day data.
     */
    public static final String BUS_TABLE = "bus_table";
    public static final String FARE_DENOMINATION_TABLE = "fare_denom";
    public static final String FARE_MASTER_TABLE = "fare_master";
    public static final String ROUTE_TABLE = "route";
    public static final String MONEY_TABLE = "money_table";
    public static final String TRAY_TICKET_TABLE = "tray_ticket";
    /**
     * Rows that share a passenger_tno value together form one printed ticket.
     * deleteAndCountExistingTickets and isTicketActuallyInETMTktDB count those rows and compare
     * the count with an expected passenger count.
     */
    public static final String ETM_TICKET_TABLE = "etm_tickets";
    /**
     * The getVerified* methods treat rows whose pass_direction is '2' as tickets and every other
     * non-null value as a pass.
     */
    public static final String E_TICKET_TABLE = "e_tickets";
    /**
     * Rows are found for updates by reference_id, not by the autoincrement id, so every payment
     * must be saved with its reference_id before it can be updated.
     */
    public static final String PAYMENT_MASTER_TABLE = "payment_master";
    public static final String TRIP_TABLE = "TRIP_TABLE";
    /**
     * Holds the trip summaries written by addTripDetail. getTripUnsyncedLog returns a row for
     * upload only when trip_save_status is 1 and trip_upload_status is 0.
     */
    public static final String TRIP_TABLE_DETAIL = "trip_master_detail_table";
    public static final String ERROR_LOG_TABLE = "error_log";
    public static final String TRIP_TABLE_DETAIL1 = "trip_master_detail_table1";
    public static final String TRIP_MASTER = "trip_master";
    public static final String ATI_TABLE = "ati_tabale";
    public static final String PENALTY_TICKET_TABLE = "penalty_ticket";
    public static final String BUS_DISPATCH_DETAIL = "bus_dispatch";
    public static final String ROUTE_UPDATE_TABLE = "route_update_table";
    public static final String E_TICKET_ERROR_LOG_TABLE = "e_tickets_log";
    /**
     * Both failure logs reuse the error_log column names and add error_ticket_id, so a single
     * failed ticket can be traced back by its id.
     */
    public static final String FAILED_TICKETS_LOG_TABLE = "failed_tickets_log";
    public static final String FAILED_MFCARD_LOG_TABLE = "failed_mf_card_log";


    // Common column names for key tables
    public static final String ID = "id";

    // Common column names
    public static final String DATE = "date";
    public static final String CHANGE_DATE = "change_date";

    // fare denomination extra columns
    public static final String UN_USED = "un_used";
    /**
     * Only fare_denom has this column. addFareMaster sets it when the row is inserted, and
     * updateFareUnit later rewrites it for every row with a given fare_base_id.
     */
    public static final String UNIT_ID = "unit_id";
    public static final String IS_ACTIVE = "is_active";

    // depot table data
    public static final String DEPOT_TABLE_ID = ID;
    /**
     * Declared TEXT. getSelectedDepot compares it with an unquoted number, and SQLite turns that
     * number into text first, so 12 matches '12' but does not match '012'.
     */
    public static final String LOC_ID = "loc_id";
    public static final String LOC_NAME = "loc_name";
    public static final String LOC_DESC = "loc_desc";


    // bus table data
    public static final String BUS_TABLE_ID = "bus_id";
    public static final String BUS_NUMBER_ID = "bus_no_id";
    public static final String BUS_NUMBER = "bus_number";


    // fare denomination table data
    public static final String FARE_TABLE_ID = "table_id";
    public static final String FARE_BASE_ID = "fare_base_id";
    /**
     * Declared NUMERIC, unlike most fare columns here. A value such as '10' is therefore stored as
     * the number 10, and it compares equal to 10.0 in getDenomFare and to a text total_fare in
     * check_Denom.
     */
    public static final String FARE = "fare";
    public static final String TICKET_DENOM_DESC = "ticket_deno_desc";
    public static final String TICKET_ORDER = "ticket_order";

    // fare master table data

    public static final String FARE_MASTER_TABLE_ID = ID;
    public static final String FARE_MASTER_ID = "fare_master_id";
    /**
     * This column is used in the route table, not in fare_master. getSourceStages keeps only the
     * stops that have a value here, and the stage queries filter on it.
     */
    public static final String FARE_STAGE_NUMBER = "fare_stage_number";
    /**
     * getSelectedFare(step_no) looks this column up as quoted text, so '5' and '05' are treated as
     * different steps.
     */
    public static final String FARE_STEP_NUMBER = "fare_step_number";
    public static final String ADULT_FARE = "adult_fare";
    public static final String AC_FARE = "ac_fare";
    public static final String CHILD_FARE = "child_fare";
    public static final String SR_CITIZEN_FARE = "sr_citizen_fare";
    public static final String AC_CHILD_FARE = "ac_child_fare";
    public static final String AC_SR_CITIZEN_FARE = "ac_sr_citizen_fare";
    public static final String EV_AC_FARE1 = "ev_ac_fare";
    public static final String EV_AC_CHILD_FARE1 = "ev_ac_child_fare";
    public static final String EV_AC_SR_CITIZEN_FARE1 = "ev_ac_sr_citizen_fare";
    public static final String LADIES_FARE = "ladies_fare";
    public static final String AC_LADIES_FARE = "ac_ladies_fare";
    public static final String ADULT_FARE_LTD = "adult_fare_ltd";
    public static final String CHILD_FARE_LTD = "child_fare_ltd";
    public static final String SR_CITIZEN_FARE_LTD = "sr_citizen_fare_ltd";


    //route table data
    public static final String ROUTE_TABLE_ID = "route_id";
    /**
     * Held as TEXT, but getLastDateOfUpdatedRoute casts it to an integer before taking the
     * maximum, so '10' ranks above '9'.
     */
    public static final String ROUTE_WISE_ID = "route_wise_id";
    public static final String ROUTE_NUMBER = "route_number";
    public static final String STOP_NAME_ENG = "stop_name_eng";
    public static final String STOP_NAME_MAR = "stop_name_mar";
    public static final String STAGE_ORDER_NUMBER = "stage_order_number";
    public static final String IS_STAGE_CHANGE = "is_state_change";
    /**
     * Compared as quoted text in most queries. getSelcted1 passes its status argument here, and
     * getLastStage places its dir argument here unquoted.
     */
    public static final String ROUTE_DIRECTION = "route_direction";
    public static final String ROUTE_NAME = "route_name";
    public static final String DEPOT_NAME = "depot_name";
    public static final String BUS_TYPE = "bus_type";
    /**
     * GetLastRouteUpdatedDate reads this column from the row with the highest route_id, that is,
     * the most recently added stop.
     */
    public static final String ENTRY_DATE = "entry_date";

    // Tray ticket table

    public static final String TRAY_TICKET_TYPE = "ticket_type";
    /**
     * tray_ticket's own name for the denomination description. The plain ticket_type column, which
     * it shares with etm_tickets through TRAY_TICKET_TYPE and TICKET_TYPE, is held separately.
     */
    public static final String TRAY_TICKET_DENOM_DESC = "ticket_denom_desc";
    public static final String WAY_TIC_ISSUE_ID = "way_tic_issue_id";
    public static final String WAY_TIC_ISSUE_DETAIL = "way_tic_issue_detail";

    /**
     * The INTEGER PRIMARY KEY of tray_ticket, which makes it the rowid. SQLite assigns it when
     * addTrayTicket leaves it out.
     */
    public static final String KEY_ID = "key_id";

    /**
     * updateValue finds tray_ticket rows by this value, not by key_id, so every row that shares a
     * ticket_id is updated together.
     */
    public static final String TICKET_ID = "ticket_id";
    public static final String TICKET_START_NO = "ticket_start_no";
    public static final String TICKET_END_NO = "ticket_end_no";
    public static final String TICKET_END_SERIAL_NO = "ticket_end_serial_no";
    public static final String TICKET_COUNT = "ticket_count";
    public static final String TICKET_AMOUNT = "ticket_amount";
    public static final String TICKET_DENOM = "ticket_denom";
    public static final String TICKET_DENOM_ID = "ticket_denom_id";
    public static final String WAY_DETAIL_ID = "way_detail_id";
    public static final String WAYBILL_NO = "waybill_no";
    public static final String TRAY_CODE = "tray_code";
    public static final String CONDUCTOR_CODE = "conductor_code";
    public static final String TIME_STAMP = "time_stamp";
    /**
     * Written from a Java boolean, which the insert and update paths store as 1 or 0 in this
     * INTEGER column.
     */
    public static final String FLAG = "flag";

    // Etm ticket table

    public static final String TICKET_NO = "ticket_no";
    public static final String CONDUCTOR_NO = "conductor_no";
    public static final String ROUTE_NO = "route_no";
    /**
     * Some queries compare this column with a quoted value and others with an unquoted one.
     * Because the column is TEXT, SQLite turns an unquoted 1 into '1', so both forms find the same
     * rows.
     */
    public static final String PASSENGER_TYPE = "pass_type";
    /**
     * The queries read '0' and '1' as two kinds of sale: CollectionTicketTotal and
     * getAllTripDataCash select '0', OnlineTicketTotal selects '1', and many counts exclude '1'.
     */
    public static final String FARE_TYPE = "fare_type";
    public static final String TRANS_TYPE = "trans_type";
    public static final String TRANS_DETAILS = "trans_details";
    public static final String VEHICLE_NO = "veh_no";
    /**
     * getNextTicketNo expects the last four characters of this value to be digits and keeps
     * everything before them as a prefix.
     */
    public static final String PASSENGER_TICKET_NO = "passenger_tno";
    /**
     * The trip number within a waybill. addBusDispatchData also stores its trip_no argument in
     * this column of bus_dispatch.
     */
    public static final String TRIP_COUNT = "trip_count";
    public static final String TRIP_DIRECTION = "trip_direction";
    public static final String TRIP_NAME = "trip_name";
    public static final String IS_ROUTE_CHANGED = "is_route_changed";
    /**
     * updatePrintStatus sets this column for every row of a ticket number. getAllReprintedTicket
     * groups rows by its value.
     */
    public static final String PRINT_FLAG = "print_flag";
    /**
     * This column name is shared by etm_tickets, e_tickets, tray_ticket, penalty_ticket,
     * bus_dispatch and, through PAYMENT_MASTER_SYNC_FLAG, payment_master. A value of 0 is what the
     * unsynced queries select.
     */
    public static final String SYNC_FLAG = "sync_flag";

    /**
     * The INTEGER PRIMARY KEY of money_table. SQLite assigns it when addCurrencyData leaves it
     * out, and getCurrency(way_bill) orders by it.
     */
    public static final String CURRENCY_ID = "curr_id";
    public static final String CURRENCY = "currency";
    /**
     * addCurrencyData writes ints into these TEXT columns, so a count of 50 is stored as the text
     * '50'.
     */
    public static final String CURRENCY_COUNT = "currency_count";
    public static final String CURRENCY_TOTAL = "currency_total";

    public static final String SOURCE_NAME = "source_stop";
    public static final String DEST_NAME = "dest_name";
    public static final String FARE_QTY = "fare_qty";
    public static final String TOTAL_FARE = "total_fare";
    public static final String ACTUAL_FARE = "actual_fare";
    /**
     * check_Denom joins this column to fare_denom.fare_base_id to find each ticket row's
     * denomination.
     */
    public static final String FARE_DENOM_ID = "fare_denom_id";

    public static final String SOURCE_STAGE_NO = "source_stage_no";
    public static final String DEST_STAGE_NO = "dest_stage_no";
    public static final String LUGGAGE = "luggage";
    /**
     * Holds the same string as TRAY_TICKET_TYPE, so both constants name the ticket_type column of
     * their own table.
     */
    public static final String TICKET_TYPE = "ticket_type";

    /**
     * The ordering queries sort by id rather than by this text, and the first/last ticket-time
     * methods read it from the first or last row by id.
     */
    public static final String DATE_TIME = "date_time";
    public static final String TICKET_LAT = "ticket_lat";
    public static final String TICKET_LANG = "ticket_lang";
    public static final String U_TICKET_NO = "u_tkt_no";
    public static final String ADULT_TICKET = "adult_count";
    public static final String CHILD_TICKET = "child_count";
    public static final String SENIOR_TICKET = "senior_count";
    public static final String LUGGAGE_TICKET = "luggage_count";
    public static final String LADIES_TICKET = "ladies_count";

    // Error and e-ticket logs
    public static final String ERROR_LOG_ID = "error_log_id";
    public static final String E_LOG_ID = "log_id";
    public static final String E_EVENT = "event";
    public static final String ERROR_EVENT = "error_event";
    /**
     * Holds the same string as DATE and PAYMENT_MASTER_DATE, so e_tickets_log, etm_tickets,
     * e_tickets and payment_master all have a column named date.
     */
    public static final String E_DATE = "date";
    public static final String ERROR_DATE = "error_date";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String E_MESSAGE = "message";
    /**
     * Holds the same string as PAYMENT_MASTER_WAYBILL. Tables that use WAYBILL_NO instead have a
     * column named waybill_no.
     */
    public static final String E_WAYBILL = "waybill";
    public static final String ERROR_WAYBILL = "error_waybill";
    public static final String ERROR_TICKET_ID = "error_ticket_id";
    /**
     * The upload flag shared by error_log, e_tickets_log and both failure logs. getUnsyncedLog
     * selects error_log rows where it is 0, and updateLogSyncStatus sets it.
     */
    public static final String ERROR_UPLOAD_FLAG = "log_upload_flag";

    // e ticket table data
    public static final String PASS_DIRECTION = "pass_direction";

    // payment master table data
    public static final String PAYMENT_MASTER_TABLE_ID = ID;
    /**
     * Every payment update filters on this column, so when several rows hold the same
     * reference_id, each update changes all of them.
     */
    public static final String PAYMENT_MASTER_REFERENCE_ID = "reference_id";
    public static final String PAYMENT_MASTER_WAYBILL = "waybill";
    public static final String PAYMENT_MASTER_TICKET_NO = "tkt_no";
    public static final String PAYMENT_MASTER_TICKET_AMOUNT = "tkt_amount";
    public static final String PAYMENT_MASTER_SOURCE = "source";
    public static final String PAYMENT_MASTER_DESTINATION = "destination";
    /**
     * getUnsyncedNFCTicketData filters this column on the exact text 'NFC'.
     */
    public static final String PAYMENT_MASTER_PAY_MODE = "pay_mode";
    public static final String PAYMENT_MASTER_DEVICE_SERIALNO = "device_serialno";
    public static final String PAYMENT_MASTER_TERMINAL_ID = "terminal_id";
    public static final String PAYMENT_MASTER_DATE = "date";
    public static final String PAYMENT_MASTER_TXN_ID = "txn_id";
    public static final String PAYMENT_MASTER_TXN_AMOUNT = "txn_amount";
    public static final String PAYMENT_MASTER_TXN_RR_NUMBER = "txn_rrNumber";
    public static final String PAYMENT_MASTER_TXN_TIME = "txn_time";
    public static final String PAYMENT_MASTER_UPI = "upi";
    public static final String PAYMENT_MASTER_CARD = "card";
    public static final String PAYMENT_MASTER_PRINT_DETAILS = "print_details";
    public static final String PAYMENT_MASTER_TXN_TYPE_DESCRI = "txn_type_description";
    public static final String PAYMENT_MASTER_STATUS = "status";
    public static final String PAYMENT_MASTER_COMMENT = "comment";
    public static final String PAYMENT_MASTER_ERROR = "error";
    public static final String PAYMENT_MASTER_RESPONSE_FULL = "response_full";
    public static final String PAYMENT_MASTER_RESPONSE_TIME = "response_time";
    public static final String PAYMENT_MASTER_REQUEST_FULL = "request_full";
    public static final String PAYMENT_MASTER_REQUEST_TIME = "request_time";
    public static final String PAYMENT_MASTER_REQUEST_FLAG = "request_flag";
    public static final String PAYMENT_MASTER_ORDER_FLAG = "order_flag";
    public static final String PAYMENT_MASTER_TRANSACTION_FLAG = "transaction_flag";
    public static final String PAYMENT_MASTER_MDR = "mdr";
    public static final String PAYMENT_MASTER_SERVICE_FEE = "service_fee";
    public static final String PAYMENT_MASTER_CHARGES = "charges";
    public static final String PAYMENT_MASTER_PRINT_STATUS = "print_status";
    public static final String PAYMENT_MASTER_PRINT_ERROR = "print_error";
    public static final String PAYMENT_MASTER_SYNC_FLAG = "sync_flag";

    public static final String VERIFIED_FLAG = "verified_flag";

    // trip table

    public static final String TRIP_TABLE_ID = "trip_table_id";
    public static final String START_LOC = "start_loc";
    public static final String START_TIME = "start_time";
    public static final String END_LOC = "end_loc";
    public static final String END_TIME = "end_time";
    public static final String TAB_BREAK = "tab_break";
    public static final String KM = "km";
    public static final String TRIP_TYPE_FLAG = "trip_type_flag";
    /**
     * A TEXT column that addTripLog, updateTripFlag and updateTripEndTime write from ints, so its
     * values are stored as text such as '1'.
     */
    public static final String IS_TRIP_COMPLETED = "is_trip_completed";

    // route update table
    public static final String ROUTE_UPDATE_TABLE_ID = "route_update_table_id";
    public static final String IS_NEW_UPDATED = "is_new_route_update";
    public static final String LAST_ADDED_ROUTE_DATE = "route_date";


    //trip master table data

    public static final String TRIP_MASTER_ID = "trip_master_id";
    /**
     * Both constants hold the same column name. trip_master and trip_master_detail_table therefore
     * each have a trip_detail_route_no column.
     */
    public static final String TRIP_ROUTE_NO = "trip_detail_route_no";
    public static final String TRIP_DETAIL_ROUTE_NO = "trip_detail_route_no";

    // ATi Table Data

    public static final String ATI_TABLE_ID = "ati_table_id";
    /**
     * The penalty_ticket table also has this column, and getAtiUnsyncedData filters penalty rows
     * on it.
     */
    public static final String ATI_CODE = "ati_number";
    public static final String ATI_PASSWORD = "ati_password";

    // Penalty Ticket Table Data
    public static final String PENALTY_TICKET_ID = "penalty_ticket_id";
    public static final String RECIEPT_NO = "receipt_no";
    public static final String CHALLAN_NO = "challan_no";
    public static final String PENALTY_DATE = "penalty_date";
    public static final String PENALTY_TIME = "penalty_time";
    public static final String PENALTY_PASSENGER_NAME = "penalty_passenger_name";
    public static final String PENALTY_TICKET_AMOUNT = "penalty_ticket_amount";
    public static final String PENALTY_AMOUNT = "penalty_amount";
    public static final String PENALTY_TOTAL_AMOUNT = "penalty_total_amount";
    public static final String PENALTY_BUS_NUMBER = "penalty_bus_number";
    public static final String PENALTY_STAGE = "penalty_stage";

    // Bus Dispatch Table

    public static final String BUS_DISPATCH_ID = "bus_dispatch_id";
    /**
     * The primary key of trip_master_detail_table. updateTripSyncStatus finds rows by it, and
     * getLastStartTime orders by it.
     */
    public static final String TRIP_DETAIL_ID = "TRIP_DETAIL_ID";
    public static final String DRIVER_NUMBER = "driver_no";
    public static final String TRIP_START_LOCATION = "trip_start_location";
    public static final String TRIP_END_LOCATION = "trip_end_location";
    public static final String TRIP_START_TIME = "trip_start_time";
    public static final String TRIP_END_TIME = "trip_end_time";
    public static final String TRIP_DEVICE_ID = "trip_device_id";
    public static final String TRIP_DETIAL_MONEY = "trip_money";
    public static final String TRIP_PASSENGER_COUNT = "trip_passenger_count";
    public static final String TRIP_UPLOAD_STATUS = "trip_upload_status";
    public static final String TRIP_SAVE_STATUS = "trip_save_status";
    public static final String TRIP_DUTY_NO = "TRIP_DUTY_NO";
    public static final String TRIP_SELECTION_MODE = "selection_mode";

    // trip Table detail

    public static final String TRIP_NO = "trip_no";
    /**
     * Holds the same string as WAYBILL_NO, which is the constant the trip detail table's CREATE
     * statement and queries use.
     */
    public static final String TRIP_WAY_BILL_NO = "waybill_no";
    public static final String TRIP_DETAIL_DIRECTION = "trip_detail_direction";
    public static final String TRIP_START_TICKET_TIME = "trip_start_ticket_time";
    public static final String TRIP_START_TICKET_ID = "trip_start_ticket_id";
    public static final String TRIP_END_TICKET_ID = "trip_end_ticket_id";
    public static final String TRIP_END_TICKET_TIME = "trip_end_ticket_time";
    public static final String TRIP_DETAIL_NO = "trip_detail_no";

    public static final String ORDER_BY = "order_by";

    /**
     * Passes a null cursor factory. The file is not opened here; the first getWritableDatabase or
     * getReadableDatabase call opens it and runs onCreate or onUpgrade as needed.
     */
    public ETMDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the file is first created, inside the framework's transaction, and onUpgrade
     * calls it again after dropping tables. If any statement fails, the exception aborts the open
     * and the transaction is rolled back.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String CREATE_DEPOT_TABLE = "CREATE TABLE " + DEPOT_TABLE + "(" +
                DEPOT_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                LOC_ID + " TEXT " + "," +
                LOC_NAME + " TEXT " + "," +
                LOC_DESC + " TEXT )";

        // request_flag, order_flag, transaction_flag and sync_flag are TINYINT, which SQLite gives
        // INTEGER affinity because the type name contains INT. savePaymentData's string values
        // such as '0' are therefore stored as numbers.
        String CREATE_PAYMENT_MASTER_TABLE = "CREATE TABLE " + PAYMENT_MASTER_TABLE + "(" +
                PAYMENT_MASTER_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                PAYMENT_MASTER_REFERENCE_ID + " TEXT " + "," +
                PAYMENT_MASTER_WAYBILL + " TEXT " + "," +
                PAYMENT_MASTER_TICKET_NO + " TEXT " + "," +
                PAYMENT_MASTER_TICKET_AMOUNT + " TEXT " + "," +
                PAYMENT_MASTER_SOURCE + " TEXT " + "," +
                PAYMENT_MASTER_DESTINATION + " TEXT " + "," +
                PAYMENT_MASTER_PAY_MODE + " TEXT " + "," +
                PAYMENT_MASTER_DEVICE_SERIALNO + " TEXT " + "," +
                PAYMENT_MASTER_TERMINAL_ID + " TEXT " + "," +
                PAYMENT_MASTER_DATE + " TEXT " + "," +
                PAYMENT_MASTER_TXN_ID + " TEXT " + "," +
                PAYMENT_MASTER_TXN_AMOUNT + " TEXT " + "," +
                PAYMENT_MASTER_TXN_RR_NUMBER + " TEXT " + "," +
                PAYMENT_MASTER_TXN_TIME + " TEXT " + "," +
                PAYMENT_MASTER_UPI + " TEXT " + "," +
                PAYMENT_MASTER_CARD + " TEXT " + "," +
                PAYMENT_MASTER_PRINT_DETAILS + " TEXT " + "," +
                PAYMENT_MASTER_TXN_TYPE_DESCRI + " TEXT " + "," +
                PAYMENT_MASTER_STATUS + " TEXT " + "," +
                PAYMENT_MASTER_COMMENT + " TEXT " + "," +
                PAYMENT_MASTER_ERROR + " TEXT " + "," +
                PAYMENT_MASTER_RESPONSE_FULL + " TEXT " + "," +
                PAYMENT_MASTER_RESPONSE_TIME + " TEXT " + "," +
                PAYMENT_MASTER_REQUEST_FULL + " TEXT " + "," +
                PAYMENT_MASTER_REQUEST_TIME + " TEXT " + "," +
                PAYMENT_MASTER_REQUEST_FLAG + " TINYINT" + "," +
                PAYMENT_MASTER_ORDER_FLAG + " TINYINT" + "," +
                PAYMENT_MASTER_TRANSACTION_FLAG + " TINYINT" + "," +
                PAYMENT_MASTER_MDR + " TEXT " + "," +
                PAYMENT_MASTER_SERVICE_FEE + " TEXT " + "," +
                PAYMENT_MASTER_CHARGES + " TEXT " + "," +
                PAYMENT_MASTER_PRINT_STATUS + " TEXT " + "," +
                PAYMENT_MASTER_PRINT_ERROR + " TEXT " + "," +
                PAYMENT_MASTER_SYNC_FLAG + " TINYINT)";

        // key_id sits in the middle of the column list but is still the rowid alias. Every other
        // column is TEXT apart from flag and sync_flag.
        String CREATE_TRAY_TABLE = "CREATE TABLE " + TRAY_TICKET_TABLE + " (" +
                TICKET_ID + " TEXT , " +
                TICKET_START_NO + " TEXT , " +
                TICKET_END_NO + " TEXT , " +
                TICKET_END_SERIAL_NO + " TEXT , " +
                TICKET_COUNT + " TEXT , " +
                TICKET_AMOUNT + " TEXT , " +
                TICKET_DENOM + " TEXT , " +
                TICKET_DENOM_ID + " TEXT , " +
                TRAY_TICKET_DENOM_DESC + " TEXT , " +
                TRAY_TICKET_TYPE + " TEXT , " +
                KEY_ID + " INTEGER PRIMARY KEY , " +
                WAY_DETAIL_ID + " TEXT , " +
                WAY_TIC_ISSUE_DETAIL + " TEXT , " +
                WAY_TIC_ISSUE_ID + " TEXT , " +
                WAYBILL_NO + " TEXT , " +
                TRAY_CODE + " TEXT , " +
                CONDUCTOR_CODE + " TEXT , " +
                TIME_STAMP + " TEXT, " +
                FLAG + " INTEGER , " +
                SYNC_FLAG + " TINYINT )";

        String CREATE_CURRENCY_TABLE = "CREATE TABLE " + MONEY_TABLE + " (" +
                CURRENCY_ID + " INTEGER PRIMARY KEY, " +
                CURRENCY + " TEXT, " +
                WAYBILL_NO + " TEXT, " +
                CURRENCY_COUNT + " TEXT, " +
                CURRENCY_TOTAL + " TEXT )";

        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite normally gives a new row the
        // largest id plus one. The first, last and next ticket-number queries rely on sorting by
        // this id.
        String CREATE_TICKET_TABLE = "CREATE TABLE " + ETM_TICKET_TABLE + " (" +
                ID + " INTEGER PRIMARY KEY, " +
                WAYBILL_NO + " TEXT," +
                TICKET_NO + " TEXT," +
                CONDUCTOR_NO + " TEXT," +
                ROUTE_NO + " TEXT," +
                SOURCE_STAGE_NO + " TEXT, " +
                PASSENGER_TICKET_NO + " TEXT ," +
                SOURCE_NAME + " TEXT, " +
                DEST_STAGE_NO + " TEXT, " +
                DEST_NAME + " TEXT," +
                FARE_QTY + " TEXT, " +
                TOTAL_FARE + " TEXT, " +
                ACTUAL_FARE + " TEXT, " +
                FARE_DENOM_ID + " TEXT, " +
                LUGGAGE + " TEXT, " +
                PASSENGER_TYPE + " TEXT ," +
                FARE_TYPE + " TEXT ," +
                TRANS_TYPE + " TEXT," +
                TRANS_DETAILS + " TEXT ," +
                DATE_TIME + " TEXT," +
                VEHICLE_NO + " TEXT ," +
                TICKET_LAT + " TEXT," +
                TICKET_LANG + " TEXT," +
                DATE + " TEXT, " +
                TRIP_COUNT + " TEXT, " +
                TRIP_DIRECTION + " TEXT, " +
                TRIP_NAME + " TEXT, " +
                TICKET_TYPE + " TEXT, " +
                U_TICKET_NO + " TEXT, " +
                IS_ROUTE_CHANGED + " TEXT," +
                PRINT_FLAG + " TINYINT, " +
                SYNC_FLAG + " TINYINT)";

        // Counts and fares are TEXT. getVerifiedTickets reads ticket_count with getInt, which
        // turns the stored text into a number.
        String CREATE_E_TICKET_TABLE = "CREATE TABLE " + E_TICKET_TABLE + " (" +
                ID + " INTEGER PRIMARY KEY, " +
                WAYBILL_NO + " TEXT," +
                TICKET_NO + " TEXT," +
                PASS_DIRECTION + " TEXT," +
                CONDUCTOR_NO + " TEXT," +
                ROUTE_NO + " TEXT," +
                TOTAL_FARE + " TEXT," +
                TICKET_COUNT + " TEXT ," +
                ADULT_TICKET + " TEXT," +
                CHILD_TICKET + " TEXT ," +
                SENIOR_TICKET + " TEXT ," +
                LADIES_TICKET + " TEXT ," +
                LUGGAGE_TICKET + " TEXT ," +
                TRANS_DETAILS + " TEXT ," +
                DATE_TIME + " TEXT," +
                VEHICLE_NO + " TEXT ," +
                DATE + " TEXT, " +
                TRIP_COUNT + " TEXT, " +
                TRIP_DIRECTION + " TEXT, " +
                TRIP_NAME + " TEXT, " +
                IS_ROUTE_CHANGED + " TEXT," +
                VERIFIED_FLAG + " TINYINT, " +
                SYNC_FLAG + " TINYINT)";

        String CREATE_E_TICKET_ERROR_LOG_TABLE = "CREATE TABLE " + E_TICKET_ERROR_LOG_TABLE + "(" +
                E_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                E_EVENT + " TEXT ," +
                E_WAYBILL + " TEXT ," +
                E_MESSAGE + " TEXT ," +
                E_DATE + " TEXT ," +
                ERROR_UPLOAD_FLAG + " TINYINT)";

        String CREATE_TRIP_LOG = "CREATE TABLE " + TRIP_TABLE + "(" +
                TRIP_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                START_LOC + " TEXT " + "," +
                END_LOC + " TEXT " + "," +
                START_TIME + " TEXT " + "," +
                END_TIME + " TEXT " + "," +
                TAB_BREAK + " TEXT " + "," +
                KM + " TEXT " + "," +
                TRIP_TYPE_FLAG + " TEXT " + "," +
                ROUTE_NO + " TEXT " + "," +
                IS_TRIP_COMPLETED + " TEXT " + "," +
                TRIP_NO + " TEXT)";

        String CREATE_TRIP_MASTER = "CREATE TABLE " + TRIP_MASTER + "(" +
                TRIP_MASTER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                START_LOC + " TEXT " + "," +
                END_LOC + " TEXT " + "," +
                TRIP_ROUTE_NO + " TEXT " + "," +
                KM + " TEXT )";

        String CREATE_ERROR_LOG = "CREATE TABLE " + ERROR_LOG_TABLE + "(" +
                ERROR_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ERROR_EVENT + " TEXT ," +
                ERROR_WAYBILL + " TEXT ," +
                ERROR_MESSAGE + " TEXT ," +
                ERROR_DATE + " TEXT ," +
                ERROR_UPLOAD_FLAG + " TINYINT)";

        String CREATE_FAILED_TICKETS_LOG = "CREATE TABLE " + FAILED_TICKETS_LOG_TABLE + "(" +
                ERROR_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ERROR_WAYBILL + " TEXT ," +
                ERROR_TICKET_ID + " TEXT ," +
                ERROR_EVENT + " TEXT ," +
                ERROR_MESSAGE + " TEXT ," +
                ERROR_DATE + " TEXT ," +
                ERROR_UPLOAD_FLAG + " TINYINT)";

        String CREATE_FAILED_MIFARE_TICKETS_LOG = "CREATE TABLE " + FAILED_MFCARD_LOG_TABLE + "(" +
                ERROR_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ERROR_WAYBILL + " TEXT ," +
                ERROR_TICKET_ID + " TEXT ," +
                ERROR_EVENT + " TEXT ," +
                ERROR_MESSAGE + " TEXT ," +
                ERROR_DATE + " TEXT ," +
                ERROR_UPLOAD_FLAG + " TINYINT)";

        String CREATE_ATI_TABLE = "CREATE TABLE " + ATI_TABLE + "(" +
                ATI_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ATI_CODE + " TEXT , " +
                ATI_PASSWORD + " TEXT )";

        // Reuses the ati_number column name, so penalty rows can be filtered by the ATI code that
        // issued them.
        String CREATE_PENALTY_TICKET_TABLE = "CREATE TABLE " + PENALTY_TICKET_TABLE + "(" +
                PENALTY_TICKET_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ATI_CODE + " TEXT , " +
                RECIEPT_NO + " TEXT ," +
                CHALLAN_NO + " TEXT ," +
                PENALTY_DATE + " TEXT ," +
                PENALTY_TIME + " TEXT ," +
                PENALTY_PASSENGER_NAME + " TEXT ," +
                PENALTY_TICKET_AMOUNT + " TEXT ," +
                PENALTY_AMOUNT + " TEXT ," +
                PENALTY_TOTAL_AMOUNT + " TEXT ," +
                PENALTY_BUS_NUMBER + " TEXT ," +
                ROUTE_NO + " TEXT ," +
                CONDUCTOR_NO + " TEXT ," +
                PENALTY_STAGE + " TEXT , " +
                SYNC_FLAG + " TINYINT)";

        String CREATE_ROUTE_UPDATE_TABLE = "CREATE TABLE " + ROUTE_UPDATE_TABLE + "(" +
                ROUTE_UPDATE_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LAST_ADDED_ROUTE_DATE + " TEXT , " +
                IS_NEW_UPDATED + " TEXT)";

        // Money and passenger count are INTEGER columns. The times, stops and ticket ids are TEXT,
        // and the save and upload statuses are TINYINT.
        String CREATE_TRIP_MASTER_DETAIL = "CREATE TABLE " + TRIP_TABLE_DETAIL + "(" +
                TRIP_DETAIL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                TRIP_DETAIL_NO + " TEXT " + "," +
                TRIP_DUTY_NO + " TEXT " + "," +
                TRIP_START_LOCATION + " TEXT " + "," +
                TRIP_END_LOCATION + " TEXT " + "," +
                TRIP_START_TIME + " TEXT " + "," +
                TRIP_END_TIME + " TEXT " + "," +
                TRIP_DEVICE_ID + " TEXT " + "," +
                TRIP_PASSENGER_COUNT + " INTEGER " + "," +
                TRIP_DETIAL_MONEY + " INTEGER " + "," +
                TRIP_ROUTE_NO + " TEXT " + "," +
                WAYBILL_NO + " TEXT " + "," +
                TRIP_DETAIL_DIRECTION + " TEXT " + "," +
                TRIP_START_TICKET_ID + " TEXT " + "," +
                TRIP_END_TICKET_ID + " TEXT " + "," +
                TRIP_START_TICKET_TIME + " TEXT " + "," +
                TRIP_END_TICKET_TIME + " TEXT " + "," +
                TRIP_SAVE_STATUS + " TINYINT" + "," +
                TRIP_UPLOAD_STATUS + " TINYINT)";

        String CREATE_BUS_DISPATCH_TABLE = "CREATE TABLE " + BUS_DISPATCH_DETAIL + "(" +
                BUS_DISPATCH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                WAYBILL_NO + " TEXT " + "," +
                TRIP_DUTY_NO + " TEXT " + "," +
                DRIVER_NUMBER + " TEXT " + "," +
                CONDUCTOR_NO + " TEXT " + "," +
                VEHICLE_NO + " TEXT " + "," +
                ROUTE_NO + " TEXT " + "," +
                START_LOC + " TEXT " + "," +
                END_LOC + " TEXT" + "," +
                START_TIME + " TEXT " + "," +
                TRIP_COUNT + " TEXT" + "," +
                TRIP_DIRECTION + " TEXT" + "," +
                TRIP_SELECTION_MODE + " TINYINT" + "," +
                SYNC_FLAG + " TINYINT)";

        // The master tables that the downloaded route database also brings: made only where they
        // are missing, so a copied-in database keeps its own.
        String CREATE_BUS_TABLE = "CREATE TABLE IF NOT EXISTS " + BUS_TABLE + "(" +
                BUS_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                BUS_NUMBER_ID + " TEXT," +
                BUS_NUMBER + " TEXT)";

        // fare is declared NUMERIC here. That is why the fare lookups match a number against it
        // rather than text.
        String CREATE_FARE_DENOMINATION_TABLE = "CREATE TABLE IF NOT EXISTS " + FARE_DENOMINATION_TABLE + "(" +
                FARE_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                FARE_BASE_ID + " TEXT," +
                FARE + " NUMERIC," +
                TICKET_DENOM_DESC + " TEXT," +
                ORDER_BY + " TEXT," +
                TRAY_TICKET_TYPE + " TEXT," +
                FARE_TYPE + " TEXT," +
                TICKET_ORDER + " TEXT," +
                IS_ACTIVE + " TEXT," +
                UN_USED + " TEXT," +
                UNIT_ID + " INTEGER)";

        String CREATE_FARE_MASTER_TABLE = "CREATE TABLE IF NOT EXISTS " + FARE_MASTER_TABLE + "(" +
                FARE_MASTER_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                FARE_MASTER_ID + " TEXT," +
                FARE_STEP_NUMBER + " TEXT," +
                ADULT_FARE + " TEXT," +
                CHILD_FARE + " TEXT," +
                ADULT_FARE_LTD + " TEXT," +
                CHILD_FARE_LTD + " TEXT," +
                AC_FARE + " TEXT," +
                SR_CITIZEN_FARE + " TEXT," +
                SR_CITIZEN_FARE_LTD + " TEXT," +
                EV_AC_FARE1 + " TEXT," +
                AC_CHILD_FARE + " TEXT," +
                AC_SR_CITIZEN_FARE + " TEXT," +
                EV_AC_CHILD_FARE1 + " TEXT," +
                EV_AC_SR_CITIZEN_FARE1 + " TEXT," +
                LADIES_FARE + " TEXT," +
                AC_LADIES_FARE + " TEXT)";

        String CREATE_ROUTE_TABLE = "CREATE TABLE IF NOT EXISTS " + ROUTE_TABLE + "(" +
                ROUTE_TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                ROUTE_WISE_ID + " TEXT," +
                ROUTE_NUMBER + " TEXT," +
                STOP_NAME_ENG + " TEXT," +
                STOP_NAME_MAR + " TEXT," +
                STAGE_ORDER_NUMBER + " TEXT," +
                FARE_STAGE_NUMBER + " TEXT," +
                IS_STAGE_CHANGE + " TEXT," +
                ROUTE_DIRECTION + " TEXT," +
                ROUTE_NAME + " TEXT," +
                DEPOT_NAME + " TEXT," +
                BUS_TYPE + " TEXT," +
                ENTRY_DATE + " TEXT)";

        // The four master tables are created first and only where they are missing. The other
        // tables are then created unconditionally, so running onCreate on a file that already has
        // one of them throws.
        sqLiteDatabase.execSQL(CREATE_BUS_TABLE);
        sqLiteDatabase.execSQL(CREATE_FARE_DENOMINATION_TABLE);
        sqLiteDatabase.execSQL(CREATE_FARE_MASTER_TABLE);
        sqLiteDatabase.execSQL(CREATE_ROUTE_TABLE);
        sqLiteDatabase.execSQL(CREATE_DEPOT_TABLE);
        sqLiteDatabase.execSQL(CREATE_CURRENCY_TABLE);
        sqLiteDatabase.execSQL(CREATE_TRAY_TABLE);
        sqLiteDatabase.execSQL(CREATE_TICKET_TABLE);
        sqLiteDatabase.execSQL(CREATE_E_TICKET_TABLE);
        sqLiteDatabase.execSQL(CREATE_TRIP_LOG);
        sqLiteDatabase.execSQL(CREATE_ERROR_LOG);
        sqLiteDatabase.execSQL(CREATE_E_TICKET_ERROR_LOG_TABLE);
        sqLiteDatabase.execSQL(CREATE_TRIP_MASTER);
        sqLiteDatabase.execSQL(CREATE_ATI_TABLE);
        sqLiteDatabase.execSQL(CREATE_PENALTY_TICKET_TABLE);
        sqLiteDatabase.execSQL(CREATE_ROUTE_UPDATE_TABLE);
        sqLiteDatabase.execSQL(CREATE_TRIP_MASTER_DETAIL);
        sqLiteDatabase.execSQL(CREATE_BUS_DISPATCH_TABLE);
        sqLiteDatabase.execSQL(CREATE_PAYMENT_MASTER_TABLE);
        sqLiteDatabase.execSQL(CREATE_FAILED_TICKETS_LOG);
        sqLiteDatabase.execSQL(CREATE_FAILED_MIFARE_TICKETS_LOG);

        Log.e("ETMDatabase", "Creating the database");


    }

    /**
     * Drops every table except the four master ones, then rebuilds through onCreate. Its IF NOT
     * EXISTS statements leave bus_table, fare_denom, fare_master and route with their rows.
     * oldVersion and newVersion are not consulted, so every upgrade discards all tickets,
     * payments, trips and logs, whether or not they were synced.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Drop older table if existed
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DEPOT_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MONEY_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TRAY_TICKET_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ETM_TICKET_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + E_TICKET_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TRIP_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ERROR_LOG_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + E_TICKET_ERROR_LOG_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TRIP_MASTER);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ATI_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + PENALTY_TICKET_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ROUTE_UPDATE_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TRIP_TABLE_DETAIL);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + BUS_DISPATCH_DETAIL);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + PAYMENT_MASTER_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FAILED_TICKETS_LOG_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FAILED_MFCARD_LOG_TABLE);


        // create fresh table
        this.onCreate(sqLiteDatabase);
    }

    //Delete Data from database
    public void onDelete() {
        // Empties 13 tables of day data. depot, route_update_table, trip_master_detail_table,
        // bus_dispatch and the four master tables keep their rows. Each delete is a separate
        // statement with no transaction, so if one fails, the tables emptied before it stay empty.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + TRAY_TICKET_TABLE);
        db.execSQL(" delete from " + MONEY_TABLE);
        db.execSQL(" delete from " + ETM_TICKET_TABLE);
        db.execSQL(" delete from " + E_TICKET_TABLE);
        db.execSQL(" delete from " + ERROR_LOG_TABLE);
        db.execSQL(" delete from " + E_TICKET_ERROR_LOG_TABLE);
        db.execSQL(" delete from " + TRIP_TABLE);
        db.execSQL(" delete from " + TRIP_MASTER);
        db.execSQL(" delete from " + ATI_TABLE);
        db.execSQL(" delete from " + PENALTY_TICKET_TABLE);
        db.execSQL(" delete from " + PAYMENT_MASTER_TABLE);
        db.execSQL(" delete from " + FAILED_TICKETS_LOG_TABLE);
        db.execSQL(" delete from " + FAILED_MFCARD_LOG_TABLE);
        db.close();

    }

    /**
     * Opening through the helper first runs any create or upgrade, which sets the stored version
     * to DATABASE_VERSION. Once the open succeeds, this therefore reads back 3.
     */
    public int getDbVersion() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        return sqLiteDatabase.getVersion();
    }

    /**
     * Copies the asset predefined.db into the files directory in 1 KB chunks, but only once. If
     * temp_predefined.db already exists it is reused as it is, so a changed asset reaches the copy
     * only after that file is removed. On a copy error the exception is logged and the path is
     * still returned, and the caller's open then fails.
     */
    private static String copyPredefinedDBToTemp(Context context) {
        File tempDbPath = new File(context.getFilesDir(), "temp_predefined.db");
        if (!tempDbPath.exists()) {
            try {
                InputStream input = context.getAssets().open("predefined.db");
                OutputStream output = new FileOutputStream(tempDbPath);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.flush();
                output.close();
                input.close();
                Log.e("ETMDatabase", "Copied predefined.db to temp path: " + tempDbPath.getAbsolutePath());
            } catch (Exception e) {
                Log.e("ETMDatabase", "Error copying predefined.db", e);
            }
        }
        return tempDbPath.getAbsolutePath(); // return path to copied db
    }

    /**
     * Merges the four master tables from the bundled database into etm_database one row at a time,
     * inserting only rows whose primary key is not yet in the target. Running it twice adds
     * nothing, and rows already downloaded are never replaced. The target is opened by path with
     * OPEN_READWRITE and no create flag, so the helper must have created the file first; otherwise
     * openDatabase throws, the error is logged and nothing is copied.
     */
    public static void copyDataFromPredefined(Context context) {
        SQLiteDatabase predefinedDb = null;
        SQLiteDatabase targetDb = null;

        try {
            // Copy predefined.db from assets to internal storage (temp location)
            String predefinedDbPath = copyPredefinedDBToTemp(context);

            // Open the predefined database (source) and target database
            predefinedDb = SQLiteDatabase.openDatabase(predefinedDbPath, null, SQLiteDatabase.OPEN_READONLY);
            // This is a second connection to the same file, separate from the helper's cached one.
            // The finally block below closes both connections even when the copy stops part way.
            targetDb = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);

            // Tables to copy
            String[] tables = {"bus_table", "fare_denom", "fare_master", "route"};

            for (String table : tables) {
                Log.e("ETMDatabase", "Copying data for table: " + table);
                // SELECT * takes the source table's own column list. Every source column must
                // therefore also exist in the target table, or the insert of that row fails.
                Cursor cursor = predefinedDb.rawQuery("SELECT * FROM " + table, null);
                int columnCount = cursor.getColumnCount();

                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < columnCount; i++) {
                        String columnName = cursor.getColumnName(i);
                        int columnType = cursor.getType(i);
                        // Each value is copied with its stored type: integers through getInt,
                        // reals through getFloat, and NULL through the default branch. For
                        // example, a route row with route_id 7 and text stop names becomes
                        // ContentValues holding route_id=7 and the names as strings.
                        switch (columnType) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                values.put(columnName, cursor.getInt(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                values.put(columnName, cursor.getFloat(i));
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                values.put(columnName, cursor.getString(i));
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                values.put(columnName, cursor.getBlob(i));
                                break;
                            default:
                                values.putNull(columnName);
                                break;
                        }
                    }

                    // Check for existing row based on primary key
                    boolean rowExists = false;
                    String whereClause = null;
                    String[] whereArgs = null;

                    if (table.equals("bus_table")) {
                        whereClause = "bus_id = ?";
                        whereArgs = new String[]{String.valueOf(values.get("bus_id"))};
                    } else if (table.equals("fare_denom")) {
                        whereClause = "table_id = ?";
                        whereArgs = new String[]{String.valueOf(values.get("table_id"))};
                    } else if (table.equals("fare_master")) {
                        whereClause = "id = ?";
                        whereArgs = new String[]{String.valueOf(values.get("id"))};
                    } else if (table.equals("route")) {
                        whereClause = "route_id = ?";
                        whereArgs = new String[]{String.valueOf(values.get("route_id"))};
                    }

                    // The four listed tables each set a whereClause above, so this lookup never
                    // runs without a filter.
                    Cursor checkCursor = targetDb.query(table, null, whereClause, whereArgs, null, null, null);
                    if (checkCursor != null && checkCursor.getCount() > 0) {
                        rowExists = true;
                        checkCursor.close();
                    } else {
                        checkCursor.close();
                        // Insert only if row does not exist
                        targetDb.insert(table, null, values);
                        Log.e("ETMDatabase", "Inserted row into table " + table + " with values: " + values);
                    }

                    if (rowExists) {
                        Log.e("ETMDatabase", "Skipped inserting duplicate row in table " + table + " with primary key value: " + values.get("bus_id"));
                    }
                }
                cursor.close();
            }

            Log.e("ETMDatabase", "All data copied successfully from predefined.db to etm_database.");

        } catch (Exception e) {
            Log.e("ETMDatabase", "Error copying data from predefined", e);
        } finally {
            if (predefinedDb != null) predefinedDb.close();
            if (targetDb != null) targetDb.close();
        }
    }

    /**
     * Empties tray_ticket for every waybill at once. There is no per-waybill variant.
     */
    public void DeleteTray() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + TRAY_TICKET_TABLE);
        db.close();

    }

    /**
     * Empties money_table for every waybill, leaving getCurrency(way_bill, currency) to return the
     * text "null".
     */
    public void DeleteMoney() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + MONEY_TABLE);
        db.close();

    }

    /**
     * Empties fare_master. A later copyDataFromPredefined inserts the bundled rows again, because
     * none of their ids remain in the table.
     */
    public void Delete_Fare() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + FARE_MASTER_TABLE);
        db.close();

    }


    /**
     * Empties fare_denom, after which getDenomFare returns "0" for every fare until the table is
     * filled again.
     */
    public void Delete_Denom() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + FARE_DENOMINATION_TABLE);
        db.close();

    }

    /**
     * Empties bus_table. Because bus_id is AUTOINCREMENT, rows added afterwards still get ids
     * above any used before.
     */
    public void Delete_BusData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + BUS_TABLE);
        db.close();

    }

    /**
     * Empties etm_tickets for every waybill, synced or not. getNextTicketNo then returns null
     * because there is no last ticket to increment.
     */
    public void Delete_ETMTICKETS() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + ETM_TICKET_TABLE);
        db.close();

    }

    /**
     * Empties route. Afterwards GetLastRouteUpdatedDate returns "" and getLastDateOfUpdatedRoute
     * returns 0.
     */
    public void DeleteALLRoute() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + ROUTE_TABLE);
        db.close();

    }

    /**
     * Removes every stop row of one route number in both directions. The number is compared as
     * quoted text, so '12' does not remove rows stored as '012'.
     */
    public void DeleteRoute(String route_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + ROUTE_TABLE + " WHERE " + ROUTE_NUMBER + " = '" + route_number + "'");
        db.close();

    }

    /**
     * Reads entry_date from the row with the highest route_id, the stop added most recently. It
     * returns "" when route is empty.
     */
    public String GetLastRouteUpdatedDate() {
        String last_date = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery(" select " + ENTRY_DATE + " from  " + ROUTE_TABLE + " ORDER BY " + ROUTE_TABLE_ID + " DESC LIMIT 1", null);
        if (result.getCount() != 0) {
            result.moveToFirst();
            last_date = result.getString(result.getColumnIndex(ENTRY_DATE));
        }
        if (!result.isClosed()) {
            result.close();
        }

        db.close();
        return last_date;

    }

    /**
     * Empties TRIP_TABLE, the trip log written by addTripLog. The trip detail table is not
     * touched.
     */
    public void Delete_TripLog() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + TRIP_TABLE);
        db.close();

    }


    /**
     * loc_id goes into the SQL unquoted, so it must be a numeric string. SQLite turns it into text
     * to compare against the TEXT column. The caller closes the returned cursor.
     */
    public Cursor getSelectedDepot(String loc_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + DEPOT_TABLE + " where " + LOC_ID + "=" + loc_id;
        return db.rawQuery(sql, null);
    }

    /**
     * Returns true whatever insert does. Duplicate loc_id values are accepted, because the column
     * has no unique constraint.
     */
    public boolean addDepot(String loc_id, String loc_name, String loc_desc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LOC_ID, loc_id);
        contentValues.put(LOC_NAME, loc_name);
        contentValues.put(LOC_DESC, loc_desc);
        db.insert(DEPOT_TABLE, null, contentValues);
        db.close();

        return true;
    }

    public Cursor getAllDepotData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + DEPOT_TABLE;
        return db.rawQuery(sql, null);
    }


    /**
     * bus_id is left to AUTOINCREMENT, so each new row gets an id larger than any already used in
     * the table, including ids copied from predefined.db.
     */
    public boolean addBusData(String bus_no_id, String bus_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BUS_NUMBER_ID, bus_no_id);
        contentValues.put(BUS_NUMBER, bus_number);
        db.insert(BUS_TABLE, null, contentValues);
        db.close();
        return true;
    }


    /**
     * The caller owns the returned cursor and closes it. The connection is left open for it.
     */
    public Cursor getAllBusData() {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + BUS_TABLE;
        return db.rawQuery(sql, null);
    }

    /**
     * fare goes in unquoted and is compared numerically with the NUMERIC fare column; fare_type is
     * compared as quoted text against ticket_type.
     */
    public Cursor getSelectedFare(String fare, String fare_type) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + FARE_DENOMINATION_TABLE + " where " + FARE + "=" + fare + " and " + TRAY_TICKET_TYPE + "='" + fare_type + "'";
        return db.rawQuery(sql, null);
    }

    /**
     * Runs on the caller's connection and never closes it. Binding fare as text still matches
     * numerically, because the NUMERIC column converts '10' to 10 before comparing.
     */
    public Cursor getSelectedFare1(SQLiteDatabase db, String fare, String fare_type) {
        String sql = "SELECT * FROM " + FARE_DENOMINATION_TABLE + " WHERE " + FARE + " = ? AND " + TRAY_TICKET_TYPE + " = ?";
        String[] selectionArgs = {fare, fare_type};
        return db.rawQuery(sql, selectionArgs);
    }


    /**
     * Despite its name, this writes one row into fare_denom, not fare_master. fare_id goes to
     * fare_base_id, fare to the NUMERIC fare column, and unit to unit_id.
     */
    public boolean addFareMaster(String fare_id, String fare, String denom_desc, String order_by, String t_type,
                                 String f_type, String t_order, String is_active, String un_used, int unit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FARE_BASE_ID, fare_id);
        contentValues.put(FARE, fare);
        contentValues.put(TICKET_DENOM_DESC, denom_desc);
        contentValues.put(ORDER_BY, order_by);
        contentValues.put(TRAY_TICKET_TYPE, t_type);
        contentValues.put(FARE_TYPE, f_type);
        contentValues.put(TICKET_ORDER, t_order);
        contentValues.put(IS_ACTIVE, is_active);
        contentValues.put(UN_USED, un_used);
        contentValues.put(UNIT_ID, unit);

        db.insert(FARE_DENOMINATION_TABLE, null, contentValues);

        db.close();
        return true;
    }

    /**
     * Each call appends a new row holding the date and update value. Existing rows are never
     * updated.
     */
    public boolean addUpdateRouteDetail(String date, String update_ver) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LAST_ADDED_ROUTE_DATE, date);
        contentValues.put(IS_NEW_UPDATED, update_ver);
        sqLiteDatabase.insert(ROUTE_UPDATE_TABLE, null, contentValues);
        sqLiteDatabase.close();
        return true;
    }

    /**
     * Writes one trip summary into trip_master_detail_table. The argument order differs from the
     * columns: trip_no goes to trip_detail_no, status to trip_upload_status and s_status to
     * trip_save_status. getTripUnsyncedLog returns the row only while it has upload 0 and save 1.
     */
    public boolean addTripDetail(String duty_no, String trip_no, String start_location, String end_location
            , String start_time, String end_time, String device_id, int money, int passenger_count, String waybill_no,
                                 String route_no, String route_dir, String first_tktno, String last_tkt_no, String first_tkt_time,
                                 String last_tkt_time, int status, int s_status) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRIP_DETAIL_NO, trip_no);
        contentValues.put(TRIP_DUTY_NO, duty_no);
        contentValues.put(TRIP_START_LOCATION, start_location);
        contentValues.put(TRIP_END_LOCATION, end_location);
        contentValues.put(TRIP_START_TIME, start_time);
        contentValues.put(TRIP_END_TIME, end_time);
        contentValues.put(TRIP_DEVICE_ID, device_id);
        contentValues.put(TRIP_DETIAL_MONEY, money);
        contentValues.put(TRIP_PASSENGER_COUNT, passenger_count);
        contentValues.put(TRIP_UPLOAD_STATUS, status);
        contentValues.put(TRIP_SAVE_STATUS, s_status);
        contentValues.put(TRIP_ROUTE_NO, route_no);
        contentValues.put(WAYBILL_NO, waybill_no);
        contentValues.put(TRIP_DETAIL_DIRECTION, route_dir);
        contentValues.put(TRIP_START_TICKET_TIME, first_tkt_time);
        contentValues.put(TRIP_START_TICKET_ID, first_tktno);
        contentValues.put(TRIP_END_TICKET_ID, last_tkt_no);
        contentValues.put(TRIP_END_TICKET_TIME, last_tkt_time);
        sqLiteDatabase.insert(TRIP_TABLE_DETAIL, null, contentValues);
        sqLiteDatabase.close();
        return true;
    }


    /**
     * trip_no is stored in trip_count and source_dir in start_loc. A sync_status of 0 keeps the
     * row visible to getAllUnsyncedBusData until SyncBusData sets it to another value.
     */
    public boolean addBusDispatchData(String waybill, String duty_no, String driver_no, String conductor_no, String veh_no,
                                      String route_no, String source_dir, String dest, String trip_start_time,
                                      String trip_no, String trip_direction, int selection_mode, int sync_status) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(WAYBILL_NO, waybill);
        contentValues.put(TRIP_DUTY_NO, duty_no);
        contentValues.put(DRIVER_NUMBER, driver_no);
        contentValues.put(CONDUCTOR_NO, conductor_no);
        contentValues.put(VEHICLE_NO, veh_no);
        contentValues.put(ROUTE_NO, route_no);
        contentValues.put(START_LOC, source_dir);
        contentValues.put(END_LOC, dest);
        contentValues.put(START_TIME, trip_start_time);
        contentValues.put(TRIP_COUNT, trip_no);
        contentValues.put(SYNC_FLAG, sync_status);
        contentValues.put(TRIP_DIRECTION, trip_direction);
        contentValues.put(TRIP_SELECTION_MODE, selection_mode);
        sqLiteDatabase.insert(BUS_DISPATCH_DETAIL, null, contentValues);
        sqLiteDatabase.close();

        return true;
    }


    /**
     * Sets sync_flag on the dispatch row with the given bus_dispatch_id. It returns true whether
     * or not any row matched.
     */
    public boolean SyncBusData(int id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE " + BUS_DISPATCH_DETAIL + " SET " + SYNC_FLAG + " = " + status + " WHERE " + BUS_DISPATCH_ID + " = " + id;
        db.execSQL(query);
        db.close();

        return true;
    }


    /**
     * Returns one unsynced row per trip_count for the waybill. With GROUP BY and SELECT *, SQLite
     * takes each group's values from one of its rows, so two unsynced rows of the same trip show
     * up once.
     */
    public Cursor getAllUnsyncedBusData(String waybill) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + BUS_DISPATCH_DETAIL + " Where " + WAYBILL_NO + " = " + waybill + " and " + SYNC_FLAG + " = 0 group by " + TRIP_COUNT;

        return db.rawQuery(sql, null);
    }

    /**
     * Returns the ticket_deno_desc of the fare_denom row whose fare and ticket_type match, or "0"
     * when none does. For example, fare "10" becomes cast(10 as float) = 10.0, which equals the
     * NUMERIC value 10 stored from '10'.
     */
    public String getDenomFare(String fare, String fare_type) {

        String selectQuery, m_fare = "0";
        selectQuery = " Select * from " + FARE_DENOMINATION_TABLE + " where " + FARE + "= cast(" + fare + " as float )" +
                " and " + TRAY_TICKET_TYPE + "='" + fare_type + "'";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            // Without braces, the loop body is just the next statement, so m_fare ends up as the
            // description from the last matching row.
            while (cursor.moveToNext())

                m_fare = cursor.getString(cursor.getColumnIndex(TICKET_DENOM_DESC));
        }
        cursor.close();
        sqLiteDatabase.close();
        return m_fare;
    }

    public Cursor getFareDenomAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + FARE_DENOMINATION_TABLE;
        return db.rawQuery(sql, null);
    }

    /**
     * waybill is spliced in unquoted and compared as text against waybill_no. The caller closes
     * the returned cursor.
     */
    public Cursor getTripAllData(String waybill) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + TRIP_TABLE_DETAIL + " where " + WAYBILL_NO + " = " + waybill;
        return db.rawQuery(sql, null);
    }

    /**
     * Checks whether etm_tickets has a veh_no column by preparing a select on it. rawQuery
     * compiles the statement at once, so a missing table or column throws SQLiteException and the
     * method returns false.
     */
    public boolean isTripTable() {

        boolean isTable = true;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        try {
            String selectQuery = " Select " + VEHICLE_NO + " from " + ETM_TICKET_TABLE;
            sqLiteDatabase.rawQuery(selectQuery, null).close();
            sqLiteDatabase.close();
            isTable = true;
        } catch (SQLiteException e) {
            isTable = false;
            Log.d("Db error", e.getMessage());
        }
        return isTable;
    }


    /**
     * Sets unit_id on every fare_denom row whose fare_base_id equals fare. The value is unquoted
     * and turned into text to compare with the TEXT column.
     */
    public boolean updateFareUnit(String fare, int unit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(UNIT_ID, unit);
        db.update(FARE_DENOMINATION_TABLE, contentValues, FARE_BASE_ID + "=" + fare, null);
        db.close();
        return true;
    }


    /**
     * Because fare is NUMERIC, '10' and 10.0 are both stored as 10, so they collapse into one
     * distinct row.
     */
    public Cursor getFareData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select distinct " + FARE + " from " + FARE_DENOMINATION_TABLE;
        return db.rawQuery(sql, null);
    }

    /**
     * Finds fare_master rows for one fare step, compared as quoted text. The caller closes the
     * cursor.
     */
    public Cursor getSelectedFare(String step_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + FARE_MASTER_TABLE + " where " + FARE_STEP_NUMBER + "= '" + step_no + "'";
        return db.rawQuery(sql, null);
    }


    /**
     * Runs the same query as getAllFAREMASTERData: every fare_master row, in no set order.
     */
    public Cursor getAllFareData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + FARE_MASTER_TABLE;
        return db.rawQuery(sql, null);
    }

    /**
     * Each argument goes to the fare_master column of the same position. The id column is left to
     * AUTOINCREMENT.
     */
    public boolean addFare(String fare_master_id, String fare_step_number, String adult_fare, String child_fare,
                           String adult_fare_ltd, String child_fare_ltd, String ac_fare, String sr_citizen, String sr_citizen_ltd,
                           String ev_ac_fare, String ac_child_fare, String ac_sr_citizen_fare, String ev_ac_child_fare,
                           String ev_ac_sr_citizen_fare, String ladies_fare, String ac_ladies_fare
    ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(FARE_MASTER_ID, fare_master_id);
        contentValues.put(FARE_STEP_NUMBER, fare_step_number);
        contentValues.put(ADULT_FARE, adult_fare);
        contentValues.put(CHILD_FARE, child_fare);
        contentValues.put(ADULT_FARE_LTD, adult_fare_ltd);
        contentValues.put(CHILD_FARE_LTD, child_fare_ltd);
        contentValues.put(AC_FARE, ac_fare);
        contentValues.put(SR_CITIZEN_FARE, sr_citizen);
        contentValues.put(SR_CITIZEN_FARE_LTD, sr_citizen_ltd);
        contentValues.put(EV_AC_FARE1, ev_ac_fare);
        contentValues.put(AC_CHILD_FARE, ac_child_fare);
        contentValues.put(AC_SR_CITIZEN_FARE, ac_sr_citizen_fare);
        contentValues.put(EV_AC_CHILD_FARE1, ev_ac_child_fare);
        contentValues.put(EV_AC_SR_CITIZEN_FARE1, ev_ac_sr_citizen_fare);
        contentValues.put(LADIES_FARE, ladies_fare);
        contentValues.put(AC_LADIES_FARE, ac_ladies_fare);

        db.insert(FARE_MASTER_TABLE, null, contentValues);

        db.close();
        return true;
    }

    public Cursor getAllFAREMASTERData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + FARE_MASTER_TABLE;
        return db.rawQuery(sql, null);
    }

    /**
     * Rows must be added in stop order for each route and direction, because the stage queries
     * take route_id order as the order of stops.
     */
    public boolean addRoute(String route_wise_id,
                            String route_number,
                            String stop_name_eng, String stop_name_mar, String stage_order_no, String fare_stage_no, String is_stage_changed,
                            String route_direction, String route_name, String depot_name, String bus_type, String entry_date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ROUTE_WISE_ID, route_wise_id);
        contentValues.put(ROUTE_NUMBER, route_number);
        contentValues.put(STOP_NAME_ENG, stop_name_eng);
        contentValues.put(STOP_NAME_MAR, stop_name_mar);
        contentValues.put(STAGE_ORDER_NUMBER, stage_order_no);
        contentValues.put(FARE_STAGE_NUMBER, fare_stage_no);
        contentValues.put(IS_STAGE_CHANGE, is_stage_changed);
        contentValues.put(ROUTE_DIRECTION, route_direction);
        contentValues.put(ROUTE_NAME, route_name);
        contentValues.put(DEPOT_NAME, depot_name);
        contentValues.put(BUS_TYPE, bus_type);
        contentValues.put(ENTRY_DATE, entry_date);
        db.insert(ROUTE_TABLE, null, contentValues);
        db.close();

        return true;
    }

    /**
     * Returns the stops of the same route and direction that come after the stop with route_id id,
     * in stop order. For example, id 40 yields rows 41, 42 and onward for that route and
     * direction.
     */
    public Cursor getDestinationStages(String route, String dir, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = '" + route + "' and " + ROUTE_DIRECTION + " = '" + dir
                + "' and " + ROUTE_TABLE_ID + ">" + id
                + " order by " + ROUTE_TABLE_ID + " asc ";
        return db.rawQuery(sql, null);
    }


    //get Source Stages from start of route to last
    public Cursor getSourceStages(String route, String dir) {
        // Lists a route and direction in stop order, leaving out rows with no fare stage number.
        // Those rows are not offered as source stages.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = '" + route + "' and " + ROUTE_DIRECTION + " = '" + dir + "' and " + FARE_STAGE_NUMBER + " IS NOT NULL " + " " + " ORDER BY " + ROUTE_TABLE_ID + " ASC ";
        return db.rawQuery(sql, null);
    }

    // get All Routes
    public Cursor getAllData() {
        // Returns every route row of every route, unordered. The caller closes the cursor.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + ROUTE_TABLE;
        return db.rawQuery(sql, null);

    }

    public Cursor getSelcted(String route, String status) {
        // There is no ORDER BY, so rows come back in whatever order SQLite gives. Code that needs
        // stop order uses the id-ordered queries.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + "='" + route + "' and " + ROUTE_DIRECTION + "='" + status + "'";

        return db.rawQuery(sql, null);
    }

    // get First Stage from Route
    public String getFirstStage(String route_no, String dir) {
        // Returns the fare stage number of the lowest route_id for the route and direction, or
        // null when there is none. moveToFirst on an empty cursor only returns false, so the count
        // check is what guards the read.
        String firstStage = null;
        String selectQuery = "SELECT " + FARE_STAGE_NUMBER + " FROM " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = '" + route_no + "' and "
                + ROUTE_DIRECTION + " = '" + dir + "' ORDER BY " + ROUTE_TABLE_ID + " ASC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            firstStage = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return firstStage;
    }

    public String getStageName(String route_no, String dir) {
        // Returns route_name from the first stop row of the route and direction, or null when
        // there is none.
        String stageName = null;
        String selectQuery = "SELECT " + ROUTE_NAME + " FROM " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = '" + route_no + "' and "
                + ROUTE_DIRECTION + " = '" + dir + "' ORDER BY " + ROUTE_TABLE_ID + " ASC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            stageName = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return stageName;

    }

    /**
     * stage_number is unquoted and turned into text for the TEXT column, so 5 matches '5' but not
     * '05'. Only the first such stop by route_id is returned.
     */
    public Cursor getStageDetails(String route, String dir, String stage_number) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = '" + route + "' and " + ROUTE_DIRECTION + " = '"
                + dir + "' and " + FARE_STAGE_NUMBER + " = " + stage_number
                + " ORDER BY " + ROUTE_TABLE_ID + " ASC LIMIT 1 ";
        return db.rawQuery(sql, null);
    }

    /**
     * Returns one row per route number across the whole table. SQLite fills the non-grouped
     * columns from one row of each group, so the stage and name shown are from a single stop of
     * that route.
     */
    public Cursor getAllStageDetails(String route) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select " + "DISTINCT " + FARE_STAGE_NUMBER + " , " + STOP_NAME_MAR + " , "
                + ROUTE_NUMBER + " , " + ROUTE_DIRECTION + " , " + BUS_TYPE + " from " + ROUTE_TABLE
                + " group by " + ROUTE_NUMBER
                + " ORDER BY " + ROUTE_TABLE_ID + " ASC ";
        return db.rawQuery(sql, null);
    }

    /**
     * Returns the fare stage number and stop_name_mar of every stop for the route and direction,
     * with no ORDER BY.
     */
    public Cursor getPrintStageDetails(String route, String dir, String depot_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select " + FARE_STAGE_NUMBER + " , " + STOP_NAME_MAR + " from " + ROUTE_TABLE +
                " where " + ROUTE_NUMBER + " = '" + route + "' " + "and " + ROUTE_DIRECTION + " = '" +
                dir + "'";

        return db.rawQuery(sql, null);
    }

    /**
     * Returns the distinct stop name pairs at one fare stage, limited to stops after route_id id,
     * so a stage reached again later on the route is matched only beyond the chosen stop.
     */
    public Cursor getDestStageDetails(String route, String dir, String stage_number, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select " + "DISTINCT " + STOP_NAME_ENG + " , " + STOP_NAME_MAR + " from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = '" + route + "' and " + ROUTE_DIRECTION + " = '"
                + dir + "' and " + FARE_STAGE_NUMBER + " = " + stage_number + " and " + ROUTE_TABLE_ID + ">" + id + " order by " + ROUTE_TABLE_ID + " asc ";
        return db.rawQuery(sql, null);
    }

    /**
     * Lists each fare stage number once for the stops after route_id id. With DISTINCT, the ORDER
     * BY on route_id follows the first stop of each stage.
     */
    public Cursor getDestStageDetails(String route, String dir, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select " + "DISTINCT " + FARE_STAGE_NUMBER + " from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = '" + route + "' and " + ROUTE_DIRECTION + " = '"
                + dir + "' and " + ROUTE_TABLE_ID + ">" + id + " order by " + ROUTE_TABLE_ID + " asc ";
        return db.rawQuery(sql, null);
    }

    /**
     * route is compared unquoted, so it must be numeric, and status is matched as the direction
     * text. Only when status is "true" are the rows sorted by route_id; otherwise their order is
     * not set.
     */
    public Cursor getSelcted1(String route, String status, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res;
        if (status.equals("true")) {
            res = db.rawQuery("select * from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + "=" + route + " and " + ROUTE_DIRECTION + "='" + status + "' and " +
                    ROUTE_TABLE_ID + ">" + id + " order by " + ROUTE_TABLE_ID + " asc ", null);
        } else {

            res = db.rawQuery("select * from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + "=" + route + " and " + ROUTE_DIRECTION
                    + "='" + status + "' and " + ROUTE_TABLE_ID + ">" + id, null);
        }


        return res;
    }

    /**
     * Returns one row per route number that has more than one stop row, so single-row routes are
     * left out.
     */
    public Cursor getStopName() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + ROUTE_TABLE + " group by " + ROUTE_NUMBER + " having count(*) > 1 order by " + ROUTE_TABLE_ID + " asc ";
        return db.rawQuery(sql, null);
    }

    /**
     * route_no goes in unquoted and is turned into text for route_number, so it must be a numeric
     * string.
     */
    public Cursor getStopData(String route_no) {
        SQLiteDatabase database = this.getWritableDatabase();
        String sql = "Select * from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = " + route_no;
        return database.rawQuery(sql, null);
    }


    public Cursor getStopData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "Select * from " + ROUTE_TABLE;
        return db.rawQuery(sql, null);
    }

    /**
     * Matches route numbers that start with route_no, giving one row per route and direction that
     * has more than one stop. For example, '12' matches 12, 120 and 12A.
     */
    public Cursor getDirectionStopName(String route_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * " + " from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " like '" + route_no + "%' group by " + ROUTE_NUMBER + " ," + ROUTE_DIRECTION + " having count(*) > 1 ";
        return db.rawQuery(sql, null);
    }

    /**
     * Returns column 0 of the last row by route_id, which in the route table created here is
     * route_id itself, or null when there is none. dir is spliced in unquoted here, unlike most
     * direction filters.
     */
    public String getLastStage(String route_no, String dir) {
        String lastStage = null;
        String selectQuery = "SELECT * FROM " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = " + route_no + " and "
                + ROUTE_DIRECTION + " = " + dir + " ORDER BY " + ROUTE_TABLE_ID + " DESC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            lastStage = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return lastStage;
    }

    /**
     * A prefix match on the fare stage: stage '1' also matches '10' and '12'. Only stops after
     * route_id id count, and the caller reads getCount from the cursor.
     */
    public Cursor getDestStageCount(String route, String dir, String stage_number, int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = '" + route + "' and " + ROUTE_DIRECTION + " = '"
                + dir + "' and " + FARE_STAGE_NUMBER + " LIKE '" + stage_number + "%' and " + ROUTE_TABLE_ID + ">" + id + " order by " + ROUTE_TABLE_ID + " asc ";
        return db.rawQuery(sql, null);
    }

    /************************************
     Trip Location Validation
     **********************************/

    public boolean isTripValid(String route_no, String dir, String source_name, String source_dest) {
        // Returns true once two stops of the route and direction have an English name equal,
        // ignoring case, to source_name or source_dest. For stops A, B and C, source 'a' and
        // destination 'c' count at A and at C and give true. A source and destination that are the
        // same single stop count only once and give false.
        boolean isValid = false;
        int i = 0;
        String selectQuery;
        selectQuery = "SELECT * FROM " + ROUTE_TABLE + " where " + ROUTE_NUMBER + " = " + route_no + " and "
                + ROUTE_DIRECTION + " = '" + dir + "'";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String result = cursor.getString(cursor.getColumnIndex(STOP_NAME_ENG));

                // Either name raises the count, so a stop name listed twice on the route can reach
                // 2 on its own. Once isValid is true, later rows do not reset it.
                if (result.equalsIgnoreCase(source_name) || result.equalsIgnoreCase(source_dest)) {
                    i++;

                }
                if (i == 2) {
                    isValid = true;
                }
            }

        }
        cursor.close();
        sqLiteDatabase.close();
        return isValid;
    }

    /*****************************************

     insert Data Into Tray Ticket Table

     ***************************************/

    public boolean addTrayTicket(String ticket_id, String ticket_start_no, String tkt_end_no, String tkt_end_sr,
                                 String amount, String count, String denom, String denom_id, String way_detail_id,
                                 String waybill_no, String tray_code, String cond_code, String time_stamp,
                                 String sync_flag, String denom_desc, String t_type,
                                 String way_tic_issue_id, String way_tic_issue_detail, boolean flag) {
        // Stores one tray_ticket row. key_id is left for SQLite to assign, flag is stored as 1 or
        // 0, and sync_flag is placed in a TINYINT column, which keeps '0' as the number 0.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TICKET_ID, ticket_id);
        contentValues.put(TICKET_START_NO, ticket_start_no);
        contentValues.put(TICKET_END_NO, tkt_end_no);
        contentValues.put(TICKET_END_SERIAL_NO, tkt_end_sr);
        contentValues.put(TICKET_AMOUNT, amount);
        contentValues.put(TICKET_COUNT, count);
        contentValues.put(TICKET_DENOM, denom);
        contentValues.put(TICKET_DENOM_ID, denom_id);
        contentValues.put(WAY_DETAIL_ID, way_detail_id);
        contentValues.put(WAYBILL_NO, waybill_no);
        contentValues.put(TRAY_CODE, tray_code);
        contentValues.put(CONDUCTOR_CODE, cond_code);
        contentValues.put(TIME_STAMP, time_stamp);
        contentValues.put(SYNC_FLAG, sync_flag);
        contentValues.put(TRAY_TICKET_DENOM_DESC, denom_desc);
        contentValues.put(TRAY_TICKET_TYPE, t_type);
        contentValues.put(WAY_TIC_ISSUE_ID, way_tic_issue_id);
        contentValues.put(WAY_TIC_ISSUE_DETAIL, way_tic_issue_detail);
        contentValues.put(FLAG, flag);
        sqLiteDatabase.insert(TRAY_TICKET_TABLE, null, contentValues);
        sqLiteDatabase.close();
        return true;
    }


    /**
     * Appends one currency row per call. Nothing prevents a second row for the same currency and
     * waybill; getCurrency(way_bill) then groups them into one line.
     */
    public boolean addCurrencyData(String currency, String waybill, int count, int total) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CURRENCY, currency);
        contentValues.put(WAYBILL_NO, waybill);
        contentValues.put(CURRENCY_COUNT, count);
        contentValues.put(CURRENCY_TOTAL, total);
        sqLiteDatabase.insert(MONEY_TABLE, null, contentValues);
        sqLiteDatabase.close();
        return true;


    }

    /**
     * The filter has no waybill, so it updates this currency's rows for every waybill held. Unlike
     * the overload below, it leaves the connection open.
     */
    public boolean updateCurrencyData(int currency, int count, int total) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CURRENCY_COUNT, count);
        contentValues.put(CURRENCY_TOTAL, total);
        db.update(MONEY_TABLE, contentValues, CURRENCY + "=" + currency, null);
        return true;
    }


    /***************************************************************

     Update Currency Total

     *******************************************/

    public boolean updateCurrencyData(Context context, String currency, String total) {
        // Rewrites only currency_total for rows whose currency equals the unquoted value, across
        // every waybill. The count column is left as it was.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CURRENCY_TOTAL, total);
        db.update(MONEY_TABLE, contentValues, CURRENCY + "=" + currency, null);
        db.close();
        return true;
    }

    /**
     * Updates every tray_ticket row with this ticket_id: amount, count, end number, sync flag and
     * the 1/0 flag. It returns true whether or not any row matched.
     */
    public boolean updateValue(Context context, String tkt_id, String amount, String count, String tkt_end_no, int status, boolean flag) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TICKET_AMOUNT, amount);
        contentValues.put(TICKET_COUNT, count);
        contentValues.put(TICKET_END_NO, tkt_end_no);
        contentValues.put(SYNC_FLAG, status);
        contentValues.put(FLAG, flag);
        db.update(TRAY_TICKET_TABLE, contentValues, TICKET_ID + "=" + tkt_id, null);
        db.close();
        return true;
    }


    /********************************
     Get Data From Tray Ticket Table
     *******************************************/

    public Cursor getTrayTicket(String tray_code, String way_bill) {
        // tray_code and way_bill are spliced in unquoted and compared as text. DISTINCT removes
        // rows that repeat all twelve selected columns.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select DISTINCT " + WAYBILL_NO + " , " + TICKET_ID + " , " + TICKET_DENOM_ID + " , "
                + TICKET_START_NO + " , " + TICKET_END_SERIAL_NO + " , " + TICKET_END_NO + " ,"
                + TICKET_COUNT + " ," + TICKET_AMOUNT + " , " + WAY_TIC_ISSUE_ID + " , " + WAY_DETAIL_ID +
                " , " + FLAG + " , " + TICKET_DENOM
                + " from " + TRAY_TICKET_TABLE + " where " + TRAY_CODE + " = " + tray_code + " and " + WAYBILL_NO + " = " + way_bill;
        return db.rawQuery(sql, null);
    }


    /************************************
     Get Currency Detail
     ****************************************/

    public Cursor getCurrency(String way_bill) {
        // Returns one row per currency for the waybill, ordered by curr_id. SQLite takes each
        // group's values from one of its rows when a currency was added twice.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + MONEY_TABLE + " where " + WAYBILL_NO + " = " + way_bill + " group by " + CURRENCY + " order by " + CURRENCY_ID + " asc ";
        return db.rawQuery(sql, null);
    }

    /**
     * Returns the currency_total of the last matching row as text. When there is none, it returns
     * the four-character string "null", not a Java null, so callers compare against that text.
     */
    public String getCurrency(String way_bill, String currency) {

        SQLiteDatabase db = this.getWritableDatabase();
        String amount = "null";
        Cursor cur = db.rawQuery(" select " + CURRENCY_TOTAL + " from " + MONEY_TABLE + " where " + WAYBILL_NO + " = " + way_bill + " and " + CURRENCY + " = " + currency, null);
        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                amount = cur.getString(0);
            }
        }
        cur.close();
        return amount;
    }

    /*****************************************
     Get Tray Ticket Total Amount
     **************************************/

    public int TicketTotal(String waybill_no, String tray_code) {
        // SUM turns the TEXT amounts into numbers, and an aggregate always gives exactly one row.
        // With no matching rows SUM is NULL, and getInt reads that as 0.
        SQLiteDatabase db = this.getWritableDatabase();
        int total = 0;
        Cursor cur = db.rawQuery("SELECT SUM(" + TICKET_AMOUNT + ") as Total FROM " + TRAY_TICKET_TABLE + " where "
                + WAYBILL_NO + " = " + waybill_no + " and " + TRAY_CODE + " = " + tray_code, null);
        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                total = cur.getInt(0);
            }
        }
        cur.close();
        return total;
    }


    //get All data from Etm Tickets Table
    public Cursor getAllData(String way_bill) {
        // Returns one row per ticket number for the waybill, newest first by id, so a
        // multi-passenger ticket appears once.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + way_bill + " group by " + PASSENGER_TICKET_NO
                + " order by " + ID + " desc ";
        return db.rawQuery(sql, null);
    }

    //Get total fare for a passenger type
    public Cursor getFullTicket(String passenger_type) {
        // Sums total_fare for one passenger type over all waybills, because there is no waybill
        // filter. The caller reads column 0 and closes the cursor.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " where " + PASSENGER_TYPE + " = " + passenger_type;
        return db.rawQuery(sql, null);
    }


    //Get Profile wise Ticket count

    public int getProfilesCount(String passenger_type, String waybill_no, String trip_no) {
        // Counts ticket rows of one passenger type on one trip of the waybill, leaving out
        // fare_type '1'. The count comes from the cursor's row count.
        String countQuery = "SELECT * FROM " + ETM_TICKET_TABLE + " WHERE " + PASSENGER_TYPE + " = '" + passenger_type +
                "' AND " + FARE_TYPE + " != '1' AND " + WAYBILL_NO + " = '" + waybill_no + "' AND " + TRIP_COUNT + " = " + trip_no;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }

    /**
     * Returns the same count as getProfilesCount for the whole waybill rather than one trip.
     */
    public int getTicketCount(String passenger_type, String waybill_no) {
        String countQuery = "SELECT * FROM " + ETM_TICKET_TABLE + " WHERE " + PASSENGER_TYPE + " = '" + passenger_type +
                "' AND " + FARE_TYPE + " != '1' AND " + WAYBILL_NO + " = '" + waybill_no + "'";
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }


    /**
     * Counts rows whose fare_type is not '0', the opposite split from getTicketCount. Rows with a
     * NULL fare_type are in neither count, since NULL fails both comparisons.
     */
    public int getOnlineTicketCount(String passenger_type, String waybill_no) {
        String countQuery = "SELECT * FROM " + ETM_TICKET_TABLE + " WHERE " + PASSENGER_TYPE + " = '" + passenger_type +
                "' AND " + FARE_TYPE + " != '0' AND " + WAYBILL_NO + " = '" + waybill_no + "'";
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }


    /***********************************
     Get Group Ticket count
     *********************************/

    public int getGroupTickets(String ticket_no, String waybill_no) {

        // Counts how many rows share one ticket number on the waybill. ticket_no is unquoted, so
        // it must be numeric to match the TEXT column.
        String countQuery = "SELECT  * FROM " + ETM_TICKET_TABLE + " where " + PASSENGER_TICKET_NO + " = " + ticket_no + " and " + WAYBILL_NO + " = " + waybill_no;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }


    // Get Collection of perticular passenger Type
    public String TicketTotal(String passenger_type, String waybill_no, String trip_no) {
        // Returns the SUM as text, so a passenger type with no rows on that trip gives null rather
        // than "0".
        SQLiteDatabase db = this.getWritableDatabase();
        String total = null;
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " where "
                + PASSENGER_TYPE + " = " + passenger_type + " and " + FARE_TYPE + " != '1' and " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no, null);
        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                total = cur.getString(0);
            }
        }
        cur.close();
        return total;
    }

    // Get stop short name (stop_name_mar) by route wise id
    public String getPassName(String route_id) {
        // Returns "" when no row has that route_wise_id, and the last row's value when several do.
        SQLiteDatabase db = this.getReadableDatabase();
        String result = "";
        Cursor cursor = db.rawQuery("SELECT " + STOP_NAME_MAR + " from " + ROUTE_TABLE + " where " + ROUTE_WISE_ID + " = " + route_id, null);
        if (cursor.getCount() == 0) {
            result = "";
        } else {
            while (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
        }
        cursor.close();

        return result;
    }

    /**
     * Sums total_fare across all rows of one ticket number, giving the whole ticket's amount. It
     * returns 0 when the ticket is not found.
     */
    public int TicketTotalCollection(String waybill_no, String ticket_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        int total = 0;
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + PASSENGER_TICKET_NO + " = '" + ticket_no + "'", null);
        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                total = cur.getInt(0);
            }
        }
        cur.close();
        return total;
    }

    /**
     * Sums only fare_type '0' rows of the waybill, the same split that CollectionTicketTotal
     * applies per passenger type.
     */
    public int TicketTotalCollection(String waybill_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        int total = 0;
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + FARE_TYPE + " = '0'", null);
        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                total = cur.getInt(0);

            }
        }
        cur.close();
        return total;
    }

    //Update the sync status of a ticket
    public boolean updateSyncStatus(int id, int status) {

        // Marks one etm_tickets row by its integer id. The upload loop over getUnsyncedData rows
        // calls this for each row it sends.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNC_FLAG, status);
        db.update(ETM_TICKET_TABLE, contentValues, ID + "=" + id, null);
        db.close();
        return true;

    }

    public boolean updateTripSyncStatus(String id, int status) {

        // id is spliced unquoted against the INTEGER key TRIP_DETAIL_ID. Only trip_upload_status
        // changes, so trip_save_status still decides whether getTripUnsyncedLog sees the row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRIP_UPLOAD_STATUS, status);
        db.update(TRIP_TABLE_DETAIL, contentValues, TRIP_DETAIL_ID + "=" + id, null);
        db.close();
        return true;

    }

    public boolean updateETicketSyncStatus(String id, int status) {
        // Finds the row through a bound argument. The text id is compared with the INTEGER PRIMARY
        // KEY after SQLite converts it to a number.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNC_FLAG, status);
        db.update(E_TICKET_TABLE, contentValues, ID + "=?", new String[]{id});
        db.close();
        return true;
    }

    public boolean updateNFCSyncStatus(String reference_id, int status) {
        // Sets sync_flag on every payment row with this reference_id, whatever its pay mode, not
        // only NFC rows.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PAYMENT_MASTER_SYNC_FLAG, status);
        db.update(PAYMENT_MASTER_TABLE, contentValues, PAYMENT_MASTER_REFERENCE_ID + "=?", new String[]{reference_id});
        db.close();
        return true;
    }

    public boolean ReupdateSyncStatus(String way_bill, int status) {

        // Sets sync_flag on every ticket row of the waybill at once, for example to 0 so that
        // getUnsyncedData returns them all again.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNC_FLAG, status);
        db.update(ETM_TICKET_TABLE, contentValues, WAYBILL_NO + " = " + way_bill, null);
        db.close();
        return true;
    }

    public Cursor getEtmTicket() {
        // Returns every ticket row of every waybill. The caller closes the cursor.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "Select * from " + ETM_TICKET_TABLE;
        return db.rawQuery(sql, null);

    }

    public boolean updateLogSyncStatus(int id, int status) {
        // Changes only error_log. The other log tables that share log_upload_flag have no update
        // method here.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ERROR_UPLOAD_FLAG, status);
        db.update(ERROR_LOG_TABLE, contentValues, ERROR_LOG_ID + "=" + id, null);
        db.close();
        return true;
    }

    public boolean updatePrintStatus(Context context, String id, String status) {
        // Sets print_flag on every row of one ticket number in all waybills, because the filter
        // has no waybill.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PRINT_FLAG, status);
        db.update(ETM_TICKET_TABLE, contentValues, PASSENGER_TICKET_NO + " = '" + id + "'", null);
        db.close();
        return true;
    }

    //get UnSynced data from etm tickets table
    public Cursor getUnsyncedData(String waybill) {
        // Returns the waybill's ticket rows with sync_flag 0. updateSyncStatus then marks them one
        // at a time, or ReupdateSyncStatus marks them all.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + ETM_TICKET_TABLE + " Where " + WAYBILL_NO + " = " + waybill + " and " + SYNC_FLAG + " = 0;";
        return db.rawQuery(sql, null);
    }

    public Cursor getEtmTickets(String waybill) {
        // Returns every ticket row of the waybill regardless of its sync state.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + ETM_TICKET_TABLE + " Where " + WAYBILL_NO + " = " + waybill;
        return db.rawQuery(sql, null);
    }

    public Cursor getAllUnsyncedEtmTickets() {
        // Returns unsynced ticket rows across all waybills, for uploads that are not tied to the
        // current waybill.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + ETM_TICKET_TABLE + " Where " + SYNC_FLAG + " = 0;";
        return db.rawQuery(sql, null);
    }

    public Cursor getTicketCount(String way_bill) {
        // Unlike the int overloads of getTicketCount, this returns the rows themselves. The caller
        // takes getCount and closes the cursor.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + ETM_TICKET_TABLE + " WHERE " + WAYBILL_NO + " = " + way_bill;
        return db.rawQuery(sql, null);
    }


    public Cursor getUnsyncedLog(String waybill) {
        // Returns error_log rows of one waybill that are not yet uploaded.
        // getUnsyncedLogWithoutWaybill drops the waybill filter.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + ERROR_LOG_TABLE + " WHERE " + ERROR_UPLOAD_FLAG + " = 0 and " + ERROR_WAYBILL + " = " + waybill;
        return db.rawQuery(sql, null);
    }

    public Cursor getUnsyncedLogWithoutWaybill() {
        // Returns every error_log row with log_upload_flag 0, whatever its waybill.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + ERROR_LOG_TABLE + " WHERE " + ERROR_UPLOAD_FLAG + " = 0";
        return db.rawQuery(sql, null);
    }

    public Cursor getTripUnsyncedLog(String waybill) {
        // A trip detail row is returned only after it has been saved (save status 1) and while it
        // is not yet uploaded (upload status 0).
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + TRIP_TABLE_DETAIL + " WHERE " + TRIP_UPLOAD_STATUS + " = 0 and " + WAYBILL_NO + " = " + waybill + " and " + TRIP_SAVE_STATUS + " = 1 ";
        return db.rawQuery(sql, null);
    }


    public Cursor getAtiUnsyncedData(String ati_no) {
        // ati_no is unquoted and turned into text for the ati_number column, so it must be
        // numeric.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + PENALTY_TICKET_TABLE + " WHERE " + SYNC_FLAG + " = 0 and " + ATI_CODE + " = " + ati_no;
        return db.rawQuery(sql, null);
    }


    // to get unsynced data from E Ticket Table
    public Cursor getUnsyncedETicketData(String waybill) {
        // Binding "0" matches the TINYINT sync_flag, because SQLite converts the argument to the
        // column's numeric type before comparing.
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = SYNC_FLAG + " = ? AND " + WAYBILL_NO + " = ?";
        String[] selectionArgs = {"0", waybill};

        return db.query(E_TICKET_TABLE, null, selection, selectionArgs, null, null, null);
    }

    public Cursor getUnsyncedNFCTicketData(String waybill) {
        // Limits unsynced payment rows of the waybill to pay_mode exactly 'NFC'.
        // getUnsyncedPaymentTicketData returns them for every mode.
        SQLiteDatabase db = this.getReadableDatabase();
        String selection = PAYMENT_MASTER_SYNC_FLAG + " = ? AND " + PAYMENT_MASTER_WAYBILL + " = ? AND " + PAYMENT_MASTER_PAY_MODE + " = ?";
        String[] selectionArgs = {"0", waybill, "NFC"};

        return db.query(PAYMENT_MASTER_TABLE, null, selection, selectionArgs, null, null, null);
    }

    public Cursor getUnsyncedPaymentTicketData(String waybill) {
        // Returns all unsynced payment rows of the waybill, of any pay mode.
        SQLiteDatabase db = this.getReadableDatabase();

        String selection = PAYMENT_MASTER_SYNC_FLAG + " = ? AND " + PAYMENT_MASTER_WAYBILL + " = ?";
        String[] selectionArgs = {"0", waybill};

        return db.query(PAYMENT_MASTER_TABLE, null, selection, selectionArgs, null, null, null);
    }


    public boolean saveData(Context context, String waybill_no, String cond_no, String route_no, String fare_id,
                            String source_stage_no, String source_name, String des_stage_no, String dest_name,
                            String t_qty, String fare, String actual_fare, String fare_type, String passenger_type,
                            String trans_type, String trans_details, String luggage, String date_time,
                            String date, String veh_no, String t_lat, String t_lang, String passngr_ticket_no,
                            String trip_count, String trip_direc, String trip_name, String ticket_type,
                            String u_tkt_no, String is_routechange, String print_flag, String sync_flag) {
        // The returned boolean is always true. To learn whether the row was stored, use saveData1,
        // which returns insert's result.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(WAYBILL_NO, waybill_no);
        contentValues.put(CONDUCTOR_NO, cond_no);
        contentValues.put(ROUTE_NO, route_no);
        contentValues.put(FARE_DENOM_ID, fare_id);
        contentValues.put(SOURCE_STAGE_NO, source_stage_no);
        contentValues.put(SOURCE_NAME, source_name);
        contentValues.put(DEST_STAGE_NO, des_stage_no);
        contentValues.put(DEST_NAME, dest_name);
        contentValues.put(FARE_QTY, t_qty);
        contentValues.put(TOTAL_FARE, fare);
        contentValues.put(ACTUAL_FARE, actual_fare);
        contentValues.put(FARE_TYPE, fare_type);
        contentValues.put(PASSENGER_TYPE, passenger_type);
        contentValues.put(TRANS_TYPE, trans_type);
        contentValues.put(TRANS_DETAILS, trans_details);
        contentValues.put(LUGGAGE, luggage);
        contentValues.put(DATE_TIME, date_time);
        contentValues.put(DATE, date);
        contentValues.put(VEHICLE_NO, veh_no);
        contentValues.put(TICKET_LAT, t_lat);
        contentValues.put(TICKET_LANG, t_lang);
        contentValues.put(PASSENGER_TICKET_NO, passngr_ticket_no);
        contentValues.put(TRIP_COUNT, trip_count);
        contentValues.put(TRIP_DIRECTION, trip_direc);
        contentValues.put(TRIP_NAME, trip_name);
        contentValues.put(TICKET_TYPE, ticket_type);
        contentValues.put(U_TICKET_NO, u_tkt_no);
        contentValues.put(IS_ROUTE_CHANGED, is_routechange);
        contentValues.put(PRINT_FLAG, print_flag);
        contentValues.put(SYNC_FLAG, sync_flag);
        // insert handles SQL errors itself by returning -1, so these handlers only see other
        // failures. The connection is closed in every case.
        try {
            sqLiteDatabase.insert(ETM_TICKET_TABLE, null, contentValues);
        } catch (SQLiteException e) {
            FileLog.d("Ticket Database_error", e.getMessage());
        } catch (Exception e) {
            // other failures are ignored
        } finally {
            sqLiteDatabase.close();
        }
        return true;
    }


    public boolean saveData1(SQLiteDatabase db,
                             Context context, String waybill_no, String cond_no, String route_no, String fare_id,
                             String source_stage_no, String source_name, String des_stage_no, String dest_name,
                             String t_qty, String fare, String actual_fare, String fare_type, String passenger_type,
                             String trans_type, String trans_details, String luggage, String date_time,
                             String date, String veh_no, String t_lat, String t_lang, String passngr_ticket_no,
                             String trip_count, String trip_direc, String trip_name, String ticket_type,
                             String u_tkt_no, String is_routechange, String print_flag, String sync_flag) {

        // Inserts on the caller's connection and leaves it open, so it can share a caller's
        // transaction with getLastTicketNo1(db, ...). It returns false when insert gives -1 or
        // anything throws.
        Log.d("STEP_2", "saveData1 START. DB Hash: " + db.hashCode() + " | IsOpen: " + db.isOpen());
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(WAYBILL_NO, waybill_no);
            contentValues.put(CONDUCTOR_NO, cond_no);
            contentValues.put(ROUTE_NO, route_no);
            contentValues.put(FARE_DENOM_ID, fare_id);
            contentValues.put(SOURCE_STAGE_NO, source_stage_no);
            contentValues.put(SOURCE_NAME, source_name);
            contentValues.put(DEST_STAGE_NO, des_stage_no);
            contentValues.put(DEST_NAME, dest_name);
            contentValues.put(FARE_QTY, t_qty);
            contentValues.put(TOTAL_FARE, fare);
            contentValues.put(ACTUAL_FARE, actual_fare);
            contentValues.put(FARE_TYPE, fare_type);
            contentValues.put(PASSENGER_TYPE, passenger_type);
            contentValues.put(TRANS_TYPE, trans_type);
            contentValues.put(TRANS_DETAILS, trans_details);
            contentValues.put(LUGGAGE, luggage);
            contentValues.put(DATE_TIME, date_time);
            contentValues.put(DATE, date);
            contentValues.put(VEHICLE_NO, veh_no);
            contentValues.put(TICKET_LAT, t_lat);
            contentValues.put(TICKET_LANG, t_lang);
            contentValues.put(PASSENGER_TICKET_NO, passngr_ticket_no);
            contentValues.put(TRIP_COUNT, trip_count);
            contentValues.put(TRIP_DIRECTION, trip_direc);
            contentValues.put(TRIP_NAME, trip_name);
            contentValues.put(TICKET_TYPE, ticket_type);
            contentValues.put(U_TICKET_NO, u_tkt_no);
            contentValues.put(IS_ROUTE_CHANGED, is_routechange);
            contentValues.put(PRINT_FLAG, print_flag);
            contentValues.put(SYNC_FLAG, sync_flag);
            long result = db.insert(ETM_TICKET_TABLE, null, contentValues);
            Log.e("Ticket Database_inserted", String.valueOf(contentValues));
            Log.d("STEP_2", "Insert result: " + result + " (-1 means failure)");
            // insert returns the new row id, or -1 on failure, so any id means success.
            return result != -1;
        } catch (Exception e) {
            Log.e("STEP_2", "Insert Error: " + e.getMessage());
            Log.e("Ticket Database_error", e.getMessage());
            return false;
        }
    }

    // Returns the row count when mismatched rows were deleted, -1 when the count matches, 0 otherwise
    public int deleteAndCountExistingTickets(String ticketNo, String waybill,String passCont) {

        // For example, with passCont '3' and 2 stored rows, both rows are deleted and 2 is
        // returned. With 3 rows it returns -1, and with none it returns 0 and deletes nothing. A
        // non-numeric passCont throws before the query is run, is logged, and gives 0.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        int existingRowCount = 0;

        try {
            int expectedCount = Integer.parseInt(passCont);
            String query = "SELECT COUNT(*) FROM " + ETM_TICKET_TABLE + " WHERE " + PASSENGER_TICKET_NO + " = ? AND " + WAYBILL_NO + " = ?";
            cursor = db.rawQuery(query, new String[]{ticketNo, waybill});

            if (cursor != null && cursor.moveToFirst()) {
                existingRowCount = cursor.getInt(0);
            }
            if (existingRowCount > 0) {
                if (existingRowCount != expectedCount) {
                    // The delete uses the same bound ticket number and waybill as the count, so it
                    // removes exactly the rows that were counted.
                    db.delete(
                            ETM_TICKET_TABLE,
                            PASSENGER_TICKET_NO + " = ? AND " + WAYBILL_NO + " = ?",
                            new String[]{ticketNo, waybill}
                    );
                    Log.e("DB_CLEANUP", "Mismatch found! DB has " + existingRowCount +
                            " but session expected " + expectedCount + ". Records deleted.");
                    return existingRowCount;
                } else {
                    Log.d("DB_CLEANUP", "Count matches (" + existingRowCount + "). No deletion needed.");
                    return -1;
                }
            }
        } catch (Exception e) {
            Log.e("DB_CLEANUP", "Error in cleanup logic: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    public boolean isTicketActuallyInETMTktDB(String ticketNo, String waybill, String passCount) {
        // Returns true only when the number of rows for the ticket and waybill equals passCount.
        // For example, "2" with 2 rows gives true, and "0" with no rows also gives true. A
        // non-numeric passCount gives false, and a query error leaves the count at 0.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        int rowCount = 0;
        int expectedPassCount;
        try {
             expectedPassCount = Integer.parseInt(passCount);
        } catch (NumberFormatException e) {
            Log.e("DB_CHECK", "Invalid passCount format: " + passCount);
            return false;
        }
        try {
            String query = "SELECT COUNT(*) FROM " + ETM_TICKET_TABLE +
                    " WHERE " + PASSENGER_TICKET_NO + " = ? AND " + WAYBILL_NO + " = ?";

            cursor = db.rawQuery(query, new String[]{ticketNo, waybill});

            if (cursor != null && cursor.moveToFirst()) {
                rowCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e("DB_CHECK", "Error verifying ticket: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return rowCount == expectedPassCount;
    }

    public boolean saveETicketData(Context context, String waybill_no, String ticket_no,
                                   String pass_direction, String cond_no, String route_no,
                                   String fare, String ticket_count, String adult_count,
                                   String child_count, String senior_count, String ladies_count,
                                   String luggage_count, String trans_details, String date_time,
                                   String veh_no, String date, String trip_count,
                                   String trip_direc, String trip_name, String is_routechange,
                                   String verified_flag, String sync_flag) {

        // Stores one e_tickets row. The boolean is true even when the insert fails, since insert
        // reports failure as -1 and that value is not read here.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(WAYBILL_NO, waybill_no);
        contentValues.put(TICKET_NO, ticket_no);
        contentValues.put(PASS_DIRECTION, pass_direction);
        contentValues.put(CONDUCTOR_NO, cond_no);
        contentValues.put(ROUTE_NO, route_no);
        contentValues.put(TOTAL_FARE, fare);
        contentValues.put(TICKET_COUNT, ticket_count);
        contentValues.put(ADULT_TICKET, adult_count);
        contentValues.put(CHILD_TICKET, child_count);
        contentValues.put(SENIOR_TICKET, senior_count);
        contentValues.put(LADIES_TICKET, ladies_count);
        contentValues.put(LUGGAGE_TICKET, luggage_count);
        contentValues.put(TRANS_DETAILS, trans_details);
        contentValues.put(DATE_TIME, date_time);
        contentValues.put(VEHICLE_NO, veh_no);
        contentValues.put(DATE, date);
        contentValues.put(TRIP_COUNT, trip_count);
        contentValues.put(TRIP_DIRECTION, trip_direc);
        contentValues.put(TRIP_NAME, trip_name);
        contentValues.put(IS_ROUTE_CHANGED, is_routechange);
        contentValues.put(VERIFIED_FLAG, verified_flag);
        contentValues.put(SYNC_FLAG, sync_flag);

        try {
            sqLiteDatabase.insert(E_TICKET_TABLE, null, contentValues);
        } catch (SQLiteException e) {
            FileLog.d("E_Ticket Database_error", e.getMessage());
        } catch (Exception e) {
            // other failures are ignored
        } finally {
            sqLiteDatabase.close();
        }
        return true;
    }

    public boolean savePaymentData(Context context, String reference_id, String waybill_no, String ticket_no,
                                   String ticket_amount, String source, String destination,
                                   String pay_mode, String serial_no, String terminal_id,
                                   String date, String txn_id, String txn_amount,
                                   String txn_rrNumber, String txn_time, String upi,
                                   String card, String print_details, String txn_type_desc,
                                   String status, String comment, String error,
                                   String response_full, String response_time, String request_full,
                                   String request_time, String request_flag, String order_flag,
                                   String transaction_flag, String mdr, String service_fee,
                                   String charges, String print_status, String print_error, String sync_flag) {

        // Writes the full payment record, request side included. updatePaymentData and
        // updatePaymentPrintData later change it by reference_id, so that value must be set here.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(PAYMENT_MASTER_REFERENCE_ID, reference_id);
        contentValues.put(PAYMENT_MASTER_WAYBILL, waybill_no);
        contentValues.put(PAYMENT_MASTER_TICKET_NO, ticket_no);
        contentValues.put(PAYMENT_MASTER_TICKET_AMOUNT, ticket_amount);
        contentValues.put(PAYMENT_MASTER_SOURCE, source);
        contentValues.put(PAYMENT_MASTER_DESTINATION, destination);
        contentValues.put(PAYMENT_MASTER_PAY_MODE, pay_mode);
        contentValues.put(PAYMENT_MASTER_DEVICE_SERIALNO, serial_no);
        contentValues.put(PAYMENT_MASTER_TERMINAL_ID, terminal_id);
        contentValues.put(PAYMENT_MASTER_DATE, date);
        contentValues.put(PAYMENT_MASTER_TXN_ID, txn_id);
        contentValues.put(PAYMENT_MASTER_TXN_AMOUNT, txn_amount);
        contentValues.put(PAYMENT_MASTER_TXN_RR_NUMBER, txn_rrNumber);
        contentValues.put(PAYMENT_MASTER_TXN_TIME, txn_time);
        contentValues.put(PAYMENT_MASTER_UPI, upi);
        contentValues.put(PAYMENT_MASTER_CARD, card);
        contentValues.put(PAYMENT_MASTER_PRINT_DETAILS, print_details);
        contentValues.put(PAYMENT_MASTER_TXN_TYPE_DESCRI, txn_type_desc);
        contentValues.put(PAYMENT_MASTER_STATUS, status);
        contentValues.put(PAYMENT_MASTER_COMMENT, comment);
        contentValues.put(PAYMENT_MASTER_ERROR, error);
        contentValues.put(PAYMENT_MASTER_RESPONSE_FULL, response_full);
        contentValues.put(PAYMENT_MASTER_RESPONSE_TIME, response_time);
        contentValues.put(PAYMENT_MASTER_REQUEST_FULL, request_full);
        contentValues.put(PAYMENT_MASTER_REQUEST_TIME, request_time);
        contentValues.put(PAYMENT_MASTER_REQUEST_FLAG, request_flag);
        contentValues.put(PAYMENT_MASTER_ORDER_FLAG, order_flag);
        contentValues.put(PAYMENT_MASTER_TRANSACTION_FLAG, transaction_flag);
        contentValues.put(PAYMENT_MASTER_MDR, mdr);
        contentValues.put(PAYMENT_MASTER_SERVICE_FEE, service_fee);
        contentValues.put(PAYMENT_MASTER_CHARGES, charges);
        contentValues.put(PAYMENT_MASTER_PRINT_STATUS, print_status);
        contentValues.put(PAYMENT_MASTER_PRINT_ERROR, print_error);
        contentValues.put(PAYMENT_MASTER_SYNC_FLAG, sync_flag);

        try {
            sqLiteDatabase.insert(PAYMENT_MASTER_TABLE, null, contentValues);
        } catch (SQLiteException e) {
            FileLog.d("Ticket Database_error", e.getMessage());
        } catch (Exception e) {
            // other failures are ignored
        } finally {
            sqLiteDatabase.close();
        }

        return true;
    }

    public boolean updatePaymentData(String reference_id, String serial_no, String terminal_id,
                                     String txn_id, String txn_amount, String txn_rrNumber,
                                     String txn_time, String upi, String card,
                                     String print_details, String txn_type_desc, String status,
                                     String comment, String error, String response_full,
                                     String response_time, String transaction_flag, String mdr,
                                     String service_fee, String charges, String print_status,
                                     String print_error, String sync_flag) {
        // Fills in the response side of payment rows found by reference_id. waybill, ticket,
        // source, destination, pay mode, date, request fields and the request and order flags keep
        // their saved values. It returns true only when at least one row changed.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PAYMENT_MASTER_DEVICE_SERIALNO, serial_no);
        contentValues.put(PAYMENT_MASTER_TERMINAL_ID, terminal_id);
        contentValues.put(PAYMENT_MASTER_TXN_ID, txn_id);
        contentValues.put(PAYMENT_MASTER_TXN_AMOUNT, txn_amount);
        contentValues.put(PAYMENT_MASTER_TXN_RR_NUMBER, txn_rrNumber);
        contentValues.put(PAYMENT_MASTER_TXN_TIME, txn_time);
        contentValues.put(PAYMENT_MASTER_UPI, upi);
        contentValues.put(PAYMENT_MASTER_CARD, card);
        contentValues.put(PAYMENT_MASTER_PRINT_DETAILS, print_details);
        contentValues.put(PAYMENT_MASTER_TXN_TYPE_DESCRI, txn_type_desc);
        contentValues.put(PAYMENT_MASTER_STATUS, status);
        contentValues.put(PAYMENT_MASTER_COMMENT, comment);
        contentValues.put(PAYMENT_MASTER_ERROR, error);
        contentValues.put(PAYMENT_MASTER_RESPONSE_FULL, response_full);
        contentValues.put(PAYMENT_MASTER_RESPONSE_TIME, response_time);
        contentValues.put(PAYMENT_MASTER_TRANSACTION_FLAG, transaction_flag);
        contentValues.put(PAYMENT_MASTER_MDR, mdr);
        contentValues.put(PAYMENT_MASTER_SERVICE_FEE, service_fee);
        contentValues.put(PAYMENT_MASTER_CHARGES, charges);
        contentValues.put(PAYMENT_MASTER_PRINT_STATUS, print_status);
        contentValues.put(PAYMENT_MASTER_PRINT_ERROR, print_error);
        contentValues.put(PAYMENT_MASTER_SYNC_FLAG, sync_flag);
        FileLog.d("DB_UPDATE", "---- Updating Payment Data ----");
// log key-value pairs
        for (String key : contentValues.keySet()) {
            FileLog.d("DB_UPDATE", key + " = " + contentValues.get(key));
        }
        FileLog.d("DB_UPDATE", "WHERE " + PAYMENT_MASTER_REFERENCE_ID + " = " + reference_id);
        try {
            int rowsUpdated = sqLiteDatabase.update(PAYMENT_MASTER_TABLE, contentValues, PAYMENT_MASTER_REFERENCE_ID + " = ?", new String[]{reference_id});
            FileLog.d("DB_UPDATE", "Rows Updated: " + rowsUpdated);
            if (rowsUpdated > 0) {
                FileLog.e("Updated payment " + PAYMENT_MASTER_REFERENCE_ID, reference_id);
                return true;
            } else {
                FileLog.d("DB_UPDATE", "No rows updated for reference_id: " + reference_id);
                return false;
            }
        } catch (SQLiteException e) {
            FileLog.d("Ticket Database_error", e.getMessage());
            return false;
        } catch (Exception e) {
            // Catch any other unexpected exceptions
            return false;
        } finally {
            sqLiteDatabase.close();
        }
    }

    public boolean updatePaymentPrintData(String reference_id, String print_details, String print_status, String print_error,
                                          String sync_flag) {
        // Changes only the print details, print status, print error and sync flag of the rows with
        // this reference_id. It returns false when no row matches.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(PAYMENT_MASTER_PRINT_DETAILS, print_details);
        contentValues.put(PAYMENT_MASTER_PRINT_STATUS, print_status);
        contentValues.put(PAYMENT_MASTER_PRINT_ERROR, print_error);
        contentValues.put(PAYMENT_MASTER_SYNC_FLAG, sync_flag);
        FileLog.d("DB_UPDATE", "---- Updating Payment Print Data ----");
// Log key-value pairs
        for (String key : contentValues.keySet()) {
            FileLog.d("DB_UPDATE", key + " = " + contentValues.get(key));
        }
        FileLog.d("DB_UPDATE", "WHERE " + PAYMENT_MASTER_REFERENCE_ID + " = " + reference_id);
        try {
            int rowsUpdated = sqLiteDatabase.update(PAYMENT_MASTER_TABLE, contentValues, PAYMENT_MASTER_REFERENCE_ID + " = ?", new String[]{reference_id});
            FileLog.d("DB_UPDATE", "Rows Updated: " + rowsUpdated);
            if (rowsUpdated > 0) {
                FileLog.e("Updated payment " + PAYMENT_MASTER_REFERENCE_ID, reference_id);
                return true;
            } else {
                FileLog.d("DB_UPDATE", "No rows updated for reference_id: " + reference_id);
                return false;
            }
        } catch (SQLiteException e) {
            FileLog.d("Ticket Database_error", e.getMessage());
            return false;
        } catch (Exception e) {
            // Catch any other unexpected exceptions
            return false;
        } finally {
            sqLiteDatabase.close();
        }
    }

    public boolean updateSyncPaymentDataStatus(String reference_id, int status) {
        // Sets sync_flag for the rows with this reference_id, using a quoted value rather than a
        // bound one. It returns true whether or not any row matched.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PAYMENT_MASTER_SYNC_FLAG, status);
        db.update(PAYMENT_MASTER_TABLE, contentValues, PAYMENT_MASTER_REFERENCE_ID + "='" + reference_id + "'", null);
        db.close();
        return true;
    }

    /**
     * Sums total_fare over the waybill's e_tickets rows with pass_direction '2'. It returns null
     * when there are none, because SUM of no rows is NULL.
     */
    @SuppressLint("Range")
    public String getETicketCollection(String wayBillNumber) {
        String totalFare = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT SUM(" + TOTAL_FARE + ") AS total FROM " + E_TICKET_TABLE +
                " WHERE " + WAYBILL_NO + " = ? AND " + PASS_DIRECTION + " = ?";
        Cursor cursor = db.rawQuery(query, new String[]{wayBillNumber, "2"});
        if (cursor != null && cursor.moveToFirst()) {
            totalFare = cursor.getString(cursor.getColumnIndexOrThrow("total"));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return totalFare;
    }

    /**
     * Counts e_tickets rows with pass_direction '2' for the waybill. COUNT always returns a row,
     * so the result is 0 when none match.
     */
    @SuppressLint("Range")
    public int getVerifiedTicketCount(String waybill) {
        int verifiedTicketCount = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT COUNT(*) AS ticket_count " +
                "FROM " + E_TICKET_TABLE +
                " WHERE " + WAYBILL_NO + " = ? AND " + PASS_DIRECTION + " = ?";
        Cursor cursor = db.rawQuery(query, new String[]{waybill, "2"});
        if (cursor != null && cursor.moveToFirst()) {
            verifiedTicketCount = cursor.getInt(cursor.getColumnIndexOrThrow("ticket_count"));
            cursor.close();
        }
        db.close();
        return verifiedTicketCount;
    }

    /**
     * Counts rows whose pass_direction is not '2'. A NULL pass_direction fails the != test, so
     * such rows are counted neither here nor by getVerifiedTicketCount.
     */
    @SuppressLint("Range")
    public int getVerifiedPassCount(String waybill) {
        int verifiedPassCount = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT COUNT(*) AS ticket_count " +
                "FROM " + E_TICKET_TABLE +
                " WHERE " + WAYBILL_NO + " = ? AND " + PASS_DIRECTION + " != '2'";

        Cursor cursor = db.rawQuery(query, new String[]{waybill});

        if (cursor != null && cursor.moveToFirst()) {
            verifiedPassCount = cursor.getInt(cursor.getColumnIndexOrThrow("ticket_count"));
            cursor.close();
        }

        db.close();
        return verifiedPassCount;
    }

    /**
     * Builds one VerifiedTicketItem per e_tickets row with pass_direction '2', in the order SQLite
     * returns them. ticket_count is stored as TEXT and read as an int.
     */
    @SuppressLint("Range")
    public List<VerifiedTicketItem> getVerifiedTickets(String waybill) {
        List<VerifiedTicketItem> verifiedTickets = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + TICKET_NO + "," + TICKET_COUNT + "," + TOTAL_FARE + "," + DATE_TIME +
                " FROM " + E_TICKET_TABLE +
                " WHERE " + WAYBILL_NO + " = ? AND " + PASS_DIRECTION + " = ?";

        Cursor cursor = db.rawQuery(query, new String[]{waybill, "2"});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String ticketNo = cursor.getString(cursor.getColumnIndexOrThrow(TICKET_NO));
                int ticketCount = cursor.getInt(cursor.getColumnIndexOrThrow(TICKET_COUNT));
                String ticketAmount = cursor.getString(cursor.getColumnIndexOrThrow(TOTAL_FARE));
                String verifyOn = cursor.getString(cursor.getColumnIndexOrThrow(DATE_TIME));

                VerifiedTicketItem ticketItem = new VerifiedTicketItem(ticketNo, ticketCount, ticketAmount, verifyOn);
                verifiedTickets.add(ticketItem);
            }
            cursor.close();
        }

        db.close();
        return verifiedTickets;
    }

    /**
     * Builds one VerifiedPassItem per row whose pass_direction is not '2', turning the stored
     * direction into a label.
     */
    @SuppressLint("Range")
    public List<VerifiedPassItem> getVerifiedPasses(String waybill) {
        List<VerifiedPassItem> verifiedPass = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + TICKET_NO + "," + PASS_DIRECTION + "," + DATE_TIME +
                " FROM " + E_TICKET_TABLE +
                " WHERE " + WAYBILL_NO + " = ? AND " + PASS_DIRECTION + " != '2'";

        Cursor cursor = db.rawQuery(query, new String[]{waybill});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String ticketNo = cursor.getString(cursor.getColumnIndexOrThrow(TICKET_NO));
                int ticketDirectionValue = cursor.getInt(cursor.getColumnIndexOrThrow(PASS_DIRECTION));
                String ticketDirection;
                // A stored direction of 0 becomes "Up Trip" and any other number becomes "Down
                // Trip"; '1' gives "Down Trip", and so would '3'.
                if (ticketDirectionValue == 0) {
                    ticketDirection = "Up Trip";
                } else {
                    ticketDirection = "Down Trip";
                }
                String verifyOn = cursor.getString(cursor.getColumnIndexOrThrow(DATE_TIME));

                VerifiedPassItem passItem = new VerifiedPassItem(ticketNo, ticketDirection, verifyOn);
                verifiedPass.add(passItem);
            }
            cursor.close();
        }
        db.close();
        return verifiedPass;
    }


    /**
     * Joins a ticket's rows to fare_denom through fare_denom_id and fare_base_id, keeping rows
     * whose denomination fare differs from the ticket's total_fare. The NUMERIC fare makes the
     * comparison numeric, so total_fare '10' against fare 10 is not returned.
     */
    public Cursor check_Denom(String p_no) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = " SELECT * from " + ETM_TICKET_TABLE + " inner join " + FARE_DENOMINATION_TABLE + " on "
                + FARE_DENOM_ID + " = " + FARE_BASE_ID + " where " + PASSENGER_TICKET_NO + " = " + p_no + " and "
                + FARE + " <> " + TOTAL_FARE;
        return db.rawQuery(sql, null);
    }

    /*****************************************
     Get Trip Detail
     *****************************************/

    public Cursor getTripData(String waybill_no) {
        // Returns every ticket row of the waybill, with no ordering or grouping.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String selectQuery = "select *" + " from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no;
        return sqLiteDatabase.rawQuery(selectQuery, null);
    }

    // Get First Ticket No
    public String getFirstTicketno(String waybill_no) {
        // Returns the passenger_tno of the waybill's lowest id, its first ticket, or null when
        // there is none.
        String firstTicketNo = null;
        String selectQuery = "SELECT " + PASSENGER_TICKET_NO + " FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " ORDER BY " + ID + " ASC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            firstTicketNo = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return firstTicketNo;
    }

    // Get last ticket No
    public String getLastTicketNo(String waybill_no) {
        // Returns the passenger_tno of the waybill's highest id, or null when there is none.
        String lastTicketNo = null;
        String selectQuery = "SELECT " + PASSENGER_TICKET_NO + " FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " ORDER BY " + ID + " DESC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            lastTicketNo = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return lastTicketNo;
    }


    // Next ticket number: the last ticket's final four digits incremented, keeping its prefix
    public String getNextTicketNo(String waybill_no) {
        // For example, a last ticket 'AB120045' splits into prefix 'AB12' and digits '0045', so
        // 'AB120046' is returned. The number is zero-padded to four digits. It returns null when
        // the waybill has no ticket or the last ticket is shorter than four characters.
        String nextTicketNo = null;
        String selectQuery = "SELECT " + PASSENGER_TICKET_NO + " FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = ? " + " ORDER BY " + ID + " DESC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{waybill_no});

        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            String lastTicket = cursor.getString(0);

            if (lastTicket != null && lastTicket.length() >= 4) {
                String prefix = lastTicket.substring(0, lastTicket.length() - 4);
                String numericPart = lastTicket.substring(lastTicket.length() - 4);

                try {
                    long currentNumber = Long.parseLong(numericPart);
                    // At 9999 the series has no next number, and null is returned, as it also is
                    // when the last four characters are not digits.
                    if (currentNumber < 9999) {
                        long nextNumber = currentNumber + 1;
                        String nextNumericPart = String.format("%04d", nextNumber);
                        nextTicketNo = prefix + nextNumericPart;
                    } else {
                        nextTicketNo = null;
                        Log.e("TicketIncrement", "Max ticket number (9999) reached for this series.");
                    }
                } catch (NumberFormatException e) {
                    Log.e("Error", "Invalid numeric part in ticket number format", e);
                    nextTicketNo = null;
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }

        return nextTicketNo;
    }

    public String getLastTicketNo(String waybill_no, String trip_no) {
        // Returns the passenger_tno with the highest id on one trip of the waybill, or null when
        // that trip has no tickets.
        String lastTicketNo = null;
        String selectQuery = "SELECT " + PASSENGER_TICKET_NO + " FROM " + ETM_TICKET_TABLE + " where " +
                WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no +
                " ORDER BY " + ID + " DESC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            lastTicketNo = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return lastTicketNo;
    }

    //Get first ticket number by trip wise
    public String getFirstTicketNo(String waybill_no, String trip_no) {
        // The per-trip counterpart of getFirstTicketno: the lowest id on one trip, or null.
        String firstTicketNo = null;
        String selectQuery = "SELECT " + PASSENGER_TICKET_NO + " FROM " + ETM_TICKET_TABLE + " where " +
                WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no +
                " ORDER BY " + ID + " ASC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            firstTicketNo = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return firstTicketNo;

    }


    public String getLastTicketNo1(String waybill_no) {
        // Runs the same query as getLastTicketNo(waybill_no) but leaves the connection open
        // afterwards.
        String lastTicketNo = null;
        String selectQuery = "SELECT " + PASSENGER_TICKET_NO + " FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " ORDER BY " + ID + " DESC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            lastTicketNo = cursor.getString(0);
        }
        cursor.close();
        return lastTicketNo;
    }

    public String getLastTicketNo1(SQLiteDatabase db, String waybill_no) {
        // Reads on the caller's connection without closing it, so the ticket number it returns and
        // a following saveData1 insert can share one transaction. It returns null when the waybill
        // has no tickets or the query fails.
        Log.d("STEP_1", "getLastTicketNo START. DB Hash: " + db.hashCode() + " | IsOpen: " + db.isOpen());
        String lastTicketNo = null;
        String selectQuery = "SELECT " + PASSENGER_TICKET_NO + " FROM " + ETM_TICKET_TABLE +
                " WHERE " + WAYBILL_NO + " = ? " +
                " ORDER BY " + ID + " DESC LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, new String[]{waybill_no});
            if (cursor != null && cursor.moveToFirst()) {
                lastTicketNo = cursor.getString(0);
                Log.d("STEP_1", "Result found: " + lastTicketNo);
            } else {
                Log.d("STEP_1", "No result found for waybill: " + waybill_no);
            }
        } catch (Exception e) {
            Log.e("STEP_1", "Error: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            Log.d("STEP_1", "getLastTicketNo END. DB IsOpen: " + db.isOpen());
        }
        return lastTicketNo;
    }

    public String getLastTicketTime(String waybill_no, String trip_no) {
        // Returns the date_time of the trip's highest-id ticket, or null when the trip has none.
        String lastTicketTime = null;
        String selectQuery = "SELECT " + DATE_TIME + " FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no + " ORDER BY " + ID + " DESC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            lastTicketTime = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return lastTicketTime;
    }

    public String getFirsttTicketTime(String waybill_no, String trip_no) {
        // Returns the date_time of the trip's lowest-id ticket, or null when the trip has none.
        String firstTicketTime = null;
        String selectQuery = "SELECT " + DATE_TIME + " FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no + " ORDER BY " + ID + " ASC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            firstTicketTime = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return firstTicketTime;
    }

    public String getLastStartTime(String waybill_no, String trip_no, String status) {
        // Returns the most recent trip_start_time among the waybill's trip detail rows whose save
        // status equals status, or "" when none match.
        String lastStartTime = "";
        String selectQuery = "SELECT " + TRIP_START_TIME + " FROM " + TRIP_TABLE_DETAIL + " where " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_SAVE_STATUS + " = " + status + " ORDER BY " + TRIP_DETAIL_ID + " DESC LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            lastStartTime = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return lastStartTime;
    }

    public Cursor getLastCashTicketDetail(String waybill_no, String ticket_no, String type) {
        // Returns the rows of one ticket number for a passenger type, limited to fare_type 0. The
        // caller closes the cursor.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String selectQuery = " Select * from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no +
                " and " + PASSENGER_TICKET_NO + " = '" + ticket_no + "' and " + PASSENGER_TYPE + " = " + type + " and " + FARE_TYPE + " = 0 ";
        return sqLiteDatabase.rawQuery(selectQuery, null);
    }

    public Cursor getLastTicketDetail(String waybill_no, String ticket_no, String type) {
        // Returns the same rows as getLastCashTicketDetail without the fare_type limit, so any
        // kind of sale matches.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String selectQuery = " Select * from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no +
                " and " + PASSENGER_TICKET_NO + " = '" + ticket_no + "' and " + PASSENGER_TYPE + " = " + type;
        return sqLiteDatabase.rawQuery(selectQuery, null);
    }


    public Cursor getLastTicketDetail(String waybill_no, String ticket_no) {
        // Every value is quoted here, so waybill and ticket number are matched as plain text.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String selectQuery = "SELECT * " +
                "FROM " + ETM_TICKET_TABLE + " " +
                "WHERE " + WAYBILL_NO + " = '" + waybill_no + "' " +
                "AND " + PASSENGER_TICKET_NO + " = '" + ticket_no + "'";
        return sqLiteDatabase.rawQuery(selectQuery, null);
    }

    public int getLastTicketCount(String waybill, String ticket_no, String type) {
        // Counts the rows of one ticket number for one passenger type, that is, how many of that
        // type the ticket holds.
        String selectQuery = " Select * from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill + " and "
                + PASSENGER_TICKET_NO + " = '" + ticket_no + "' and " + PASSENGER_TYPE + " = " + type;
        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
        int passenger_count = cursor.getCount();
        cursor.close();
        return passenger_count;
    }


    /**
     * Reads total_fare from the first matching row only, so for a ticket made of several rows this
     * is one row's fare, not the ticket's sum. It returns 0 when there is none.
     */
    @SuppressLint("Range")
    public int getLastTicketFareAmt(String waybill_no, String ticket_no) {
        String selectQuery = "SELECT " + TOTAL_FARE + " FROM " + ETM_TICKET_TABLE + " WHERE " + PASSENGER_TICKET_NO + " = ? AND " + WAYBILL_NO + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ticket_no, waybill_no});
        int fareAmt = 0;
        if (cursor.moveToFirst()) {
            fareAmt = cursor.getInt(cursor.getColumnIndex(TOTAL_FARE));
        }
        cursor.close();
        return fareAmt;
    }

    public int getTrip(String waybill_no) {
        // Counts the distinct trip_count values among the waybill's tickets, which is the number
        // of trips that sold at least one ticket.
        String countQuery = " Select " + TRIP_COUNT + " from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " group by " + TRIP_COUNT;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public int getTripDetailCount(String waybillno, String trip_no) {
        // Counts every ticket row on one trip of the waybill, across all passenger and fare types.
        String countQuery = " Select * from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybillno + " and " + TRIP_COUNT + " = " + trip_no;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    // get All Data from particular trip
    public Cursor getAllTripData(String waybill_no, String trip_no) {
        // Grouping by trip_count under a filter on a single trip gives at most one row, the trip's
        // representative ticket row.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no + " group by " + TRIP_COUNT;
        return db.rawQuery(sql, null);
    }

    public Cursor getAllTripDataCash(String waybill_no, String trip_no) {
        // Every value is bound, so the text columns are matched as text: fare_type '0' and the
        // given trip.
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT * FROM " + ETM_TICKET_TABLE + " WHERE " + WAYBILL_NO + " = ? AND " + FARE_TYPE + " = ? AND " + TRIP_COUNT + " = ?";
        String[] selectionArgs = {waybill_no, "0", trip_no};
        return db.rawQuery(sql, selectionArgs);
    }

    //get reprinted tickets of a waybill
    public Cursor getAllReprintedTicket(String waybill_no) {
        // Returns one row per print_flag value that appears on more than one of the waybill's
        // rows.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " group by " + PRINT_FLAG
                + " having count(*) > 1";
        return db.rawQuery(sql, null);
    }

    // get ticket count stage wise
    public int getTicketCountStageWs_source(String passenger_type, String waybill_no, String trip_no, String source) {
        // Counts ticket rows of one passenger type on one trip that start at the given source
        // stage number.
        String countQuery = "SELECT  * FROM " + ETM_TICKET_TABLE + " where " + PASSENGER_TYPE + " = " + passenger_type +
                " and " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no + " and "
                + SOURCE_STAGE_NO + " = " + source;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    // get Destination Stage count
    public int getTicketCountStageWs_dest(String passenger_type, String waybill_no, String trip_no, String dest) {
        // Counts ticket rows of one passenger type on one trip that end at the given destination
        // stage number.
        String countQuery = "SELECT  * FROM " + ETM_TICKET_TABLE + " where " + PASSENGER_TYPE + " = " + passenger_type +
                " and " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no + " and "
                + DEST_STAGE_NO + " = " + dest;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public int getTicketCountD(String passenger_type, String waybill_no, String trip_no, String dest) {
        // The last argument is compared with passenger_tno, so this counts a ticket's rows of one
        // passenger type on one trip.
        String countQuery = "SELECT  * FROM " + ETM_TICKET_TABLE + " where " + PASSENGER_TYPE + " = " + passenger_type +
                " and " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no + " and "
                + PASSENGER_TICKET_NO + " = " + dest;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Sums fare_type '0' rows of one passenger type on the waybill. With every value quoted,
     * matching is plain text, and 0 is returned when none match.
     */
    @SuppressLint("Range")
    public int CollectionTicketTotal(String passenger_type, String waybill_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        int total = 0;
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " WHERE " +
                FARE_TYPE + " = '0' AND " + PASSENGER_TYPE + " = '" + passenger_type + "' AND " + WAYBILL_NO + " = '" + waybill_no + "'", null);

        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                total = cur.getInt(0);
            }
        }
        cur.close();
        return total;
    }

    /**
     * Sums fare_type '1' rows of one passenger type on the waybill, the counterpart of
     * CollectionTicketTotal.
     */
    @SuppressLint("Range")
    public int OnlineTicketTotal(String passenger_type, String waybill_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        int total = 0;
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE +
                " WHERE " + FARE_TYPE + " = '1' AND " + PASSENGER_TYPE + " = '" + passenger_type + "' AND "
                + WAYBILL_NO + " = '" + waybill_no + "'", null);
        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                total = cur.getInt(0);
            }
        }
        cur.close();
        return total;
    }


    /**
     * trip_no is quoted here, unlike most trip filters, and the sum covers every passenger and
     * fare type on the trip.
     */
    public int TripTotal(String waybill_no, String trip_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        int total = 0;
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = '" + trip_no + "'", null);
        if (cur.getCount() == 0) {
            total = 0;
        } else {
            while (cur.moveToNext()) {
                total = cur.getInt(0);
            }

        }
        cur.close();
        return total;
    }

    /**
     * The loop sets cnt to the cursor's row count on each pass, so the result is simply the number
     * of rows on the trip.
     */
    public int TripTicketCount(String waybill_no, String trip_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        int cnt = 0;
        Cursor cur = db.rawQuery("SELECT * FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = '" + trip_no + "'", null);
        if (cur.getCount() == 0) {
            cnt = 0;
        } else {
            while (cur.moveToNext()) {
                cnt = cur.getCount();
            }

        }
        cur.close();
        return cnt;
    }

    /**
     * Sums one passenger type's fares on one trip for tickets issued from the given source stage.
     */
    public int StageTotalCollection(String passenger_type, String waybill_no, String trip_no, String source) {
        SQLiteDatabase db = this.getWritableDatabase();
        int total = 0;
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " where " + PASSENGER_TYPE + " = " + passenger_type + " and " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no + " and " + SOURCE_STAGE_NO + " = " + source, null);
        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                total = cur.getInt(0);
            }
        }
        cur.close();
        return total;
    }


    /**
     * Counts one ticket number's rows of one passenger type on one trip, the same as
     * getTicketCountD.
     */
    public int getTicketCountTicketWise(String passenger_type, String waybill_no, String trip_no, String ticket_no) {
        String countQuery = "SELECT  * FROM " + ETM_TICKET_TABLE + " where " + PASSENGER_TYPE + " = " + passenger_type +
                " and " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no + " and " + PASSENGER_TICKET_NO + " = " + ticket_no;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;

    }

    /**
     * Sums total_fare over the rows that getTicketCountTicketWise counts.
     */
    public int TicketTotalCollection(String passenger_type, String waybill_no, String trip_no, String ticket_no
    ) {
        SQLiteDatabase db = this.getWritableDatabase();
        int total = 0;
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " where " + PASSENGER_TYPE + " = " + passenger_type +
                " and " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no + " and "
                + PASSENGER_TICKET_NO + " = " + ticket_no, null);
        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                total = cur.getInt(0);

            }
        }
        cur.close();
        return total;
    }


    /**
     * total_fare is TEXT and fare is unquoted, so SQLite compares them as text: 10 matches '10'
     * but not '10.0'. fare_type '1' rows are left out.
     */
    public int getFareWiseData(String waybill_no, String fare) {
        String countQuery = "SELECT  * FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + TOTAL_FARE + " = " + fare + " and " + FARE_TYPE + " != '1'";
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Sums every non-'1' fare on the waybill, the total behind the fare-wise counts of
     * getFareWiseData.
     */
    public int FareTotalCollection(String waybill_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        int total = 0;
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + FARE_TYPE + " != '1' ", null);
        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                total = cur.getInt(0);

            }
        }
        cur.close();
        return total;
    }

    /**
     * Sums one ticket's fares on one trip for one passenger type, with all filters unquoted and so
     * compared as text.
     */
    public int TktwiseTotalCollection(String p_type, String waybill_no, String trip_no, String tkt_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        int total = 0;
        Cursor cur = db.rawQuery("SELECT SUM(" + TOTAL_FARE + ") as Total FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no +
                " and " + PASSENGER_TYPE + " = " + p_type + " and " + TRIP_COUNT + " = " + trip_no + " and " + PASSENGER_TICKET_NO + " = " + tkt_no, null);
        if (cur.getCount() != 0) {
            while (cur.moveToNext()) {
                total = cur.getInt(0);
            }
        }
        cur.close();
        return total;
    }


    /**
     * The p_type argument is compared with fare_type, not pass_type, so this counts a ticket's
     * rows of one fare type.
     */
    public int getTktWiseData(String p_type, String waybill_no, String tkt_no) {
        String countQuery = "SELECT  * FROM " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + FARE_TYPE + " = " + p_type + " and " + PASSENGER_TICKET_NO + " = " + tkt_no;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Returns one row per ticket number on a trip, giving one line for each printed ticket.
     */
    public Cursor getAllTktData(String waybill_no, String trip_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " and " + TRIP_COUNT + " = " + trip_no + " group by " + PASSENGER_TICKET_NO;
        return db.rawQuery(sql, null);
    }


    /**
     * Returns one row per distinct total_fare. Because the column is TEXT, the ascending order is
     * textual: '10', '100', '20'.
     */
    public Cursor getAllFare(String waybill_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "select * from " + ETM_TICKET_TABLE + " where " + WAYBILL_NO + " = " + waybill_no + " group by "
                + TOTAL_FARE + " ORDER BY " + TOTAL_FARE + " ASC ";
        return db.rawQuery(sql, null);
    }

    /**
     * Returns one row per distinct fare among rows whose fare_type is not '1', in the same textual
     * order as getAllFare.
     */
    public Cursor getAllCashFare(String waybill_no) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT * FROM " + ETM_TICKET_TABLE + " WHERE " + WAYBILL_NO + " = ? AND " + FARE_TYPE + " != ? GROUP BY " + TOTAL_FARE + " ORDER BY " + TOTAL_FARE + " ASC";
        String[] selectionArgs = {waybill_no, "1"};
        return db.rawQuery(sql, selectionArgs);
    }


    /********************************
     Trip Log Activity
     *********************************/

    public boolean addTripLog(String Start_loc, String End_loc,
                              String Start_time, String end_time, String km,
                              String tab_break, String trip_type, String route,
                              int istripCompleted, String trip_no) {
        // istripCompleted is stored as text in the TEXT column, so the update methods below and
        // any readers see values like '1'.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(START_LOC, Start_loc);
        contentValues.put(END_LOC, End_loc);
        contentValues.put(START_TIME, Start_time);
        contentValues.put(END_TIME, end_time);
        contentValues.put(KM, km);
        contentValues.put(TAB_BREAK, tab_break);
        contentValues.put(TRIP_TYPE_FLAG, trip_type);
        contentValues.put(ROUTE_NO, route);
        contentValues.put(IS_TRIP_COMPLETED, istripCompleted);
        contentValues.put(TRIP_NO, trip_no);
        db.insert(TRIP_TABLE, null, contentValues);
        db.close();
        return true;
    }


    public boolean updateTripFlag(int completed, int id, String start_time) {
        // Finds the log row by trip_table_id and sets its completion flag and start time.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(IS_TRIP_COMPLETED, completed);
        contentValues.put(START_TIME, start_time);
        sqLiteDatabase.update(TRIP_TABLE, contentValues, TRIP_TABLE_ID + " = " + id, null);
        sqLiteDatabase.close();
        return true;
    }

    public boolean updateTripEndTime(int completed, int id, String end_time) {
        // Unlike updateTripFlag, this matches on trip_no, so every log row carrying that trip
        // number gets the end time.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(IS_TRIP_COMPLETED, completed);
        contentValues.put(END_TIME, end_time);
        sqLiteDatabase.update(TRIP_TABLE, contentValues, TRIP_NO + " = " + id, null);
        sqLiteDatabase.close();
        return true;

    }

    // To get All Data from Trip Table

    public Cursor getAllTripData() {
        // Returns every row of TRIP_TABLE, the trip log, in no set order.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "Select * from " + TRIP_TABLE;
        return db.rawQuery(sql, null);
    }

    public Cursor getAllTripMasterData() {
        // Reads trip_master_detail_table, the trip summaries from addTripDetail, not trip_master.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "Select * from " + TRIP_TABLE_DETAIL;
        return db.rawQuery(sql, null);
    }


    public boolean addErrorLog(String waybill, String event, String message, int flag) {
        // The same entry goes to a CSV file through LogFileManager, to logcat, and as an error_log
        // row stamped with Config.getTimeStamp2(). A flag of 0 makes the row visible to
        // getUnsyncedLog.
        LogFileManager.addCSVLog(waybill, event, message);
        Log.e("addErrorLog", "waybill= " + waybill + ", event= " +
                event + ", message= " + message + ", flag= " + flag);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ERROR_WAYBILL, waybill);
        contentValues.put(ERROR_DATE, Config.getTimeStamp2());
        contentValues.put(ERROR_MESSAGE, message);
        contentValues.put(ERROR_EVENT, event);
        contentValues.put(ERROR_UPLOAD_FLAG, flag);
        sqLiteDatabase.insert(ERROR_LOG_TABLE, null, contentValues);
        sqLiteDatabase.close();
        return true;
    }


    public boolean addErrorLog1(String waybill, String event, String message, int flag) {
        // Does the same as addErrorLog but leaves the helper's connection open after the insert.
        LogFileManager.addCSVLog(waybill, event, message);
        Log.e("addErrorLog", "waybill= " + waybill + ", event= " +
                event + ", message= " + message + ", flag= " + flag);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ERROR_WAYBILL, waybill);
        contentValues.put(ERROR_DATE, Config.getTimeStamp2());
        contentValues.put(ERROR_MESSAGE, message);
        contentValues.put(ERROR_EVENT, event);
        contentValues.put(ERROR_UPLOAD_FLAG, flag);
        sqLiteDatabase.insert(ERROR_LOG_TABLE, null, contentValues);
        return true;
    }

    public boolean addFailedTicketLog(String waybill, String ticket_id, String event, String message, int flag) {
        // The row carries the failed ticket's id. exportFailedTicketsDB later writes this table
        // out.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ERROR_TICKET_ID, ticket_id);
        contentValues.put(ERROR_WAYBILL, waybill);
        contentValues.put(ERROR_DATE, Config.getTimeStamp2());
        contentValues.put(ERROR_MESSAGE, message);
        contentValues.put(ERROR_EVENT, event);
        contentValues.put(ERROR_UPLOAD_FLAG, flag);
        sqLiteDatabase.insert(FAILED_TICKETS_LOG_TABLE, null, contentValues);
        sqLiteDatabase.close();
        return true;
    }


    public boolean addETicketErrorLog(String waybill, String event,
                                      String message, int flag) {
        // Writes to e_tickets_log with its own column names: waybill, date, message and event.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(E_WAYBILL, waybill);
        contentValues.put(E_DATE, Config.getTimeStamp2());
        contentValues.put(E_MESSAGE, message);
        contentValues.put(E_EVENT, event);
        contentValues.put(ERROR_UPLOAD_FLAG, flag);
        sqLiteDatabase.insert(E_TICKET_ERROR_LOG_TABLE, null, contentValues);
        sqLiteDatabase.close();
        return true;
    }

    public boolean addFailedMFCardTicketLog(String waybill, String ticket_id, String event, String message, int flag) {
        // Unlike the other log writers, this returns false when the insert gives -1. The timestamp
        // is read again for the logcat line, separately from the stored one.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ERROR_TICKET_ID, ticket_id);
        contentValues.put(ERROR_WAYBILL, waybill);
        contentValues.put(ERROR_DATE, Config.getTimeStamp2());
        contentValues.put(ERROR_MESSAGE, message);
        contentValues.put(ERROR_EVENT, event);
        contentValues.put(ERROR_UPLOAD_FLAG, flag);

        Log.e("FailedMFCardLog", "Inserting log: "
                + "Ticket ID = " + ticket_id
                + ", Waybill = " + waybill
                + ", Date = " + Config.getTimeStamp2()
                + ", Message = " + message
                + ", Event = " + event
                + ", Upload Flag = " + flag);

        long result = sqLiteDatabase.insert(FAILED_MFCARD_LOG_TABLE, null, contentValues);
        sqLiteDatabase.close();

        if (result == -1) {
            // Insertion failed
            Log.d("FailedMFCardLog", "Failed to insert log data.");
            return false;
        } else {
            Log.d("FailedMFCardLog", "Log data inserted successfully.");
            return true;
        }
    }

    public boolean addTripMasterData(String route_no, String start_loc, String end_loc, String km) {
        // The route number goes to trip_detail_route_no, which getTripLogData filters on.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRIP_ROUTE_NO, route_no);
        contentValues.put(START_LOC, start_loc);
        contentValues.put(END_LOC, end_loc);
        contentValues.put(KM, km);
        sqLiteDatabase.insert(TRIP_MASTER, null, contentValues);
        sqLiteDatabase.close();
        return true;
    }

    public Cursor getTripLogData(String route_no) {
        // route_no is unquoted and turned into text for the TEXT column, so it must be numeric.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String selectQuery = "Select * from " + TRIP_MASTER + " where " + TRIP_ROUTE_NO + " = " + route_no;
        return sqLiteDatabase.rawQuery(selectQuery, null);
    }

    /*************************
     Add Ati Data

     *********************************/

    public boolean addATiData(String ati_code, String pin) {
        // Each call appends a row. A code can appear more than once, and isValidAti accepts any
        // row that matches.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ATI_CODE, ati_code);
        contentValues.put(ATI_PASSWORD, pin);
        sqLiteDatabase.insert(ATI_TABLE, null, contentValues);
        sqLiteDatabase.close();
        return true;
    }

    public boolean isValidAti(Context context, String ati_code, String password) {
        // True when some ati_tabale row has exactly this code and password, both bound as text.
        boolean valid_ati = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(" Select * from " + ATI_TABLE + " where " + ATI_CODE + " = ? and " + ATI_PASSWORD + " = ?",
                new String[]{String.valueOf(ati_code), String.valueOf(password)});
        if (cursor.getCount() > 0) {
            valid_ati = true;
        }
        cursor.close();
        db.close();
        return valid_ati;
    }

    /************************
     Insert Data into Penalty Ticket
     ********************************/

    public boolean addPenaltyTicket(String reciept_no, String challan_no, String ati_code, String route_no
            , String bus_number, String cond_no, String tkt_amount, String penalty_amount, String total_penalty
            , String penalty_date, String penalty_time, String passenger_name, String stage, int sync_flag) {
        // The sync_flag argument is stored as given. getAtiUnsyncedData returns the row while it
        // is 0 and UpdatePenaltyFlag changes it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECIEPT_NO, reciept_no);
        contentValues.put(CHALLAN_NO, challan_no);
        contentValues.put(ATI_CODE, ati_code);
        contentValues.put(ROUTE_NO, route_no);
        contentValues.put(PENALTY_BUS_NUMBER, bus_number);
        contentValues.put(CONDUCTOR_NO, cond_no);
        contentValues.put(PENALTY_TICKET_AMOUNT, tkt_amount);
        contentValues.put(PENALTY_AMOUNT, penalty_amount);
        contentValues.put(PENALTY_TOTAL_AMOUNT, total_penalty);
        contentValues.put(PENALTY_DATE, penalty_date);
        contentValues.put(PENALTY_TIME, penalty_time);
        contentValues.put(PENALTY_PASSENGER_NAME, passenger_name);
        contentValues.put(PENALTY_STAGE, stage);
        contentValues.put(SYNC_FLAG, sync_flag);
        db.insert(PENALTY_TICKET_TABLE, null, contentValues);
        db.close();
        return true;
    }

    public boolean UpdatePenaltyFlag(int id, int flag) {
        // Finds the penalty row by its autoincrement penalty_ticket_id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SYNC_FLAG, flag);
        db.update(PENALTY_TICKET_TABLE, contentValues, PENALTY_TICKET_ID + " = " + id, null);
        db.close();
        return true;
    }

    public Cursor getAllPenaltyTickets() {
        // Returns every penalty row, synced or not. The caller closes the cursor.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "Select * from " + PENALTY_TICKET_TABLE;
        return db.rawQuery(sql, null);
    }

    public Integer getLastDateOfUpdatedRoute() {
        // Casting to a type name containing INT gives INTEGER affinity, so the maximum is numeric:
        // ids '9' and '10' give 10 rather than '9'. An empty table yields NULL, which getInt reads
        // as 0.
        Integer last_date = 0;
        // The result keeps the column's own name as its alias, which is what getColumnIndex looks
        // up below.
        String selectQuery = "SELECT  MAX(CAST ( " + ROUTE_WISE_ID + " as INTERGER)) " + ROUTE_WISE_ID + " from " + ROUTE_TABLE;
        Cursor curser = this.getReadableDatabase().rawQuery(selectQuery, null);
        if (curser.getCount() > 0) {
            while (curser.moveToNext()) {
                last_date = curser.getInt(curser.getColumnIndex(ROUTE_WISE_ID));
            }
        }
        curser.close();
        return last_date;

    }

    public ArrayList<String> getAllAvailableROutes() {
        // Collects each distinct route number once, in the order SQLite returns them.
        ArrayList<String> arrayList = new ArrayList<>();
        String selectQuery = "SELECT DISTINCT " + ROUTE_NUMBER + " FROM " + ROUTE_TABLE;
        Cursor curser = this.getReadableDatabase().rawQuery(selectQuery, null);
        if (curser.getCount() > 0) {
            while (curser.moveToNext()) {
                arrayList.add(curser.getString(curser.getColumnIndex(ROUTE_NUMBER)));
            }
        }
        return arrayList;
    }


    public void exportETMDB(Context context, String filePath) {
        // Writes each error_log row as one line of values joined by ", ", and a NULL column is
        // written as the text null. For example, a row 3, E1, 1001, msg, ts, 0 gives exactly that
        // line. It shows a Toast, so it must run on a thread with a Looper.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + ERROR_LOG_TABLE;
            Cursor cursor = db.rawQuery(selectQuery, null);
            File file = new File(filePath);
            FileWriter writer = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            if (cursor != null && cursor.moveToFirst()) {
                int columns = cursor.getColumnCount();

                do {
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i < columns; i++) {
                        line.append(cursor.getString(i));
                        if (i < columns - 1) {
                            line.append(", ");
                        }
                    }
                    bufferedWriter.write(line.toString());
                    bufferedWriter.newLine();
                } while (cursor.moveToNext());
            }
            bufferedWriter.close();
            writer.close();
            cursor.close();
            Toast.makeText(context, "Data exported successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to export db", Toast.LENGTH_SHORT).show();
        }
    }

    public void exportFailedTicketsDB(Context context, String filePath) {
        // Does the same as exportETMDB for failed_tickets_log, whose lines include error_ticket_id
        // as the third value.
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + FAILED_TICKETS_LOG_TABLE;
            Cursor cursor = db.rawQuery(selectQuery, null);
            File file = new File(filePath);
            FileWriter writer = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            if (cursor != null && cursor.moveToFirst()) {
                int columns = cursor.getColumnCount();

                do {
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i < columns; i++) {
                        line.append(cursor.getString(i));
                        if (i < columns - 1) {
                            line.append(", ");
                        }
                    }
                    bufferedWriter.write(line.toString());
                    bufferedWriter.newLine();
                } while (cursor.moveToNext());
            }
            bufferedWriter.close();
            writer.close();
            cursor.close();
            Toast.makeText(context, "Data exported successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to export db", Toast.LENGTH_SHORT).show();
        }
    }

    public Map<String, Integer> getTotalDataCounts() {
        // Counts rows in the four master tables under fixed keys, for example route_count for
        // route. The two arrays must stay in the same order, since each key is paired with the
        // query at the same index.
        Map<String, Integer> counts = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String[] queries = {
                "SELECT COUNT(*) FROM " + ROUTE_TABLE,
                "SELECT COUNT(*) FROM " + FARE_DENOMINATION_TABLE,
                "SELECT COUNT(*) FROM " + FARE_MASTER_TABLE,
                "SELECT COUNT(*) FROM " + BUS_TABLE
        };
        String[] keys = {
                "route_count",
                "fare_denom_count",
                "fare_master_count",
                "bus_number_count"
        };
        for (int i = 0; i < queries.length; i++) {
            Cursor cursor = db.rawQuery(queries[i], null);
            if (cursor != null && cursor.moveToFirst()) {
                counts.put(keys[i], cursor.getInt(0));
                cursor.close();
            } else {
                counts.put(keys[i], 0);
            }
        }
        db.close();
        return counts;

    }


}
