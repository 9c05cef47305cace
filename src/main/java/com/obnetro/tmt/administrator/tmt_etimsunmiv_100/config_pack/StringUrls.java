/*
 * Holds the server endpoint URLs the app calls, as string constants. Most are built by appending a
 * path to BASE_END_POINT, so changing that one value moves all of them. A few are full URLs on
 * other hosts and do not follow it. Constants that end in a query parameter name and '=', or in
 * '/', are prefixes: the string stops where a value belongs.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

/**
 * Every member is a public static final String with a compile-time constant initializer, so the
 * Java compiler copies each value into the classes that read it. A class compiled separately keeps
 * the old text until it is rebuilt.
 */
public class StringUrls {

    /**
     * Root that the relative paths are joined onto. It ends in '/', so each suffix below starts
     * without one: appending GetLocations gives the root followed directly by GetLocations.
     */
    public static final String BASE_END_POINT = "http://api.citybus.example/";

    /**
     * The login endpoints differ only in their version suffix, and each ends in an ID parameter
     * waiting for its value. RELOGIN_V3 spells the parameter as lowercase 'id', while the others
     * use 'ID'.
     */
    public static final String USER_LOGIN = BASE_END_POINT+"UserLogin?ID=";
    public static final String USER_LOGIN_V2 = BASE_END_POINT+"UserLoginV2?ID=";
    public static final String RELOGIN_V3 = BASE_END_POINT+"UserLoginV3?id=";
    public static final String USER_LOGIN_V4 = BASE_END_POINT+"UserLoginV4?ID=";
    public static final String USER_LOGIN_V6 = BASE_END_POINT+"UserLoginV6?ID=";
    public static final String USER_LOGIN_V7 = BASE_END_POINT+"UserLoginV7?ID=";
    public static final String USER_LOGIN_V8 = BASE_END_POINT+"UserLoginV8?ID=";
    public static final String USER_LOGIN_V9 = BASE_END_POINT+"UserLoginV9?ID=";

    /**
     * The search value is joined on by plain concatenation, so any reserved URL characters in it
     * must be encoded first.
     */
    public static final String GET_WAY_BILL_AND_TRIPS  = BASE_END_POINT+"GetWayBillAndTrips?searchText=";

    public static final String GET_LOCATIONS  = BASE_END_POINT+"GetLocations";

    public static final String GET_TRIPS_FOR_ALL_ROUTES  = BASE_END_POINT+"GetTripsForAllRoutes";

    public static final String GET_ALL_BUS_DATA  = BASE_END_POINT+"GetAllBusdetails";



    public static final String DISPATCH_BUS  = BASE_END_POINT+"DispatchBus?waybill=";

    public static final String UPDATE_DEVICE_WAYBILL  = BASE_END_POINT+"UpdateDevice?waybill=";

    public static final String UPDATE_STATUS_WAYBILL  = BASE_END_POINT+"UpdateStatus?waybill=";

    public static final String POST_ROLES_DETAILS  = BASE_END_POINT+"PostRolesDetails?waybill=";

    public static final String UPDATE_DEVICE_EMEREGENCY  = BASE_END_POINT+"UpdateDeviceEmeregency?waybill=";

    public static final String DEVICE_INVENTORY  = BASE_END_POINT+"DeviceInventory?deviceId=";

    public static final String UPDATE_VERSION_OF_MACHINE  = BASE_END_POINT+"UpdateVersionOfMachines?deviceNo=";

    public static final String SAVE_LOCATIONS  = BASE_END_POINT+"SaveLocations?loc_id=";

    public static final String GET_TMT_STAGE_DETAILS  = BASE_END_POINT+"GetTmtStageDetails";

    public static final String GET_STAGE_BY_MAX_ID = BASE_END_POINT+"GetTmtStageDetailsById?MaxId=";

    public static final String GET_TMT_STAGE_DETAILS_By_DATE = BASE_END_POINT+"GetTmtStageDetailsByDate?date=";

    /**
     * These master-data paths sit under api/ rather than at the flat root used by most endpoints
     * above.
     */
    public static final String GET_DENOM_MASTER = BASE_END_POINT+"api/denom_master";

    public static final String GET_FARE_MASTER = BASE_END_POINT+"api/Tmt_faremaster";

    public static final String GET_ALL_TICKETS_BY_TRAY_CODE = BASE_END_POINT+"GetAllTicketsByTrayCode?searchText=";

    /**
     * FinalSyncV2 here and FinalSync further down are separate paths, and both take the waybill
     * value appended.
     */
    public static final String Final_SyncV2 = BASE_END_POINT+"FinalSyncV2?waybill=";


    /**
     * Holds the same text as GET_ALL_TICKETS_BY_TRAY_CODE, and the two names differ only in letter
     * case. Changing one constant leaves the other unchanged.
     */
    public static final String GET_All_TICKETS_BY_TRAY_CODE = BASE_END_POINT+"GetAllTicketsByTrayCode?searchText=";

    public static final String IS_MANUAL_TICKETS = BASE_END_POINT+"IsManualTicketAssigned?waybillno=";

    public static final String PENALTY_MASTER = BASE_END_POINT+"api/Penalty_master";



    /**
     * The NFC payment log paths have V1 and V2 forms, and neither has a query part.
     */
    public static final String POST_NFC_TICKET_LOGS = BASE_END_POINT+ "InsertPaymentMasterNFC";

    public static final String POST_NFC_TICKET_LOGS_V2 = BASE_END_POINT+ "InsertPaymentMasterNFCV2";

    public static final String POST_PAYMENT_REQUEST_DATA = BASE_END_POINT+"InsertPaymentMaster";

    public static final String UPDATE_PAYMENT_RESPONSE_DATA = BASE_END_POINT+"UpdatePaymentMaster";



    /**
     * A full URL on a different host from BASE_END_POINT, so changing the base does not affect it.
     * The IMEI value is appended to the end.
     */
    public static final String GET_MACHINE_UNIQUE_CODE = "http://testapi.citybus.example/GetUniqueCode?IMEINO=";

    public static final String POST_ETM_TICKETS_V2 = BASE_END_POINT+"PostEtmTicketNewV2";

    public static final String POST_ETM_TICKETS_V3 = BASE_END_POINT+"PostEtmTicketNewV3";

    public static final String POST_ETM_TICKETS = BASE_END_POINT+"PostEtmTicketNew";

    /**
     * Ends in '/', so an identifier path segment can be appended.
     */
    public static final String GET_ETM_TICKETS = BASE_END_POINT+"api/EtmTickets/";



    /**
     * Uses HTTPS on a separate host, unlike the base endpoint.
     */
    public static final String UPLOAD_ERROR_LOG_CSV_FILE = "https://logs.devsuite.example/api/MachineUploadcsv/UploadMachineCsv";

    public static final String POST_ERROR_LOG = BASE_END_POINT+"api/ErrorLogs";

    /**
     * A full URL on the same separate host as GET_MACHINE_UNIQUE_CODE, also untouched by changes
     * to the base.
     */
    public static final String UPLOAD_WAYBILL_ERROR_LOG_CSV_FILE = "http://testapi.citybus.example/UploadMachineCsvWaybill";


    public static final String POST_TRAY_TICKETS_DETAILS = BASE_END_POINT+"api/EtmTrayTicDetails/InsertTrayTicketDetails";

    public static final String SEND_CURRENCY = BASE_END_POINT+"api/EtmTicket_Currency/InsertTrayTicketCurreny";



    public static final String INSERT_CASH_DETAILS = BASE_END_POINT+"InsertCashDetails";


    /**
     * A full HTTPS URL on its own host, with no query part.
     */
    public static final String CHECK_MiFARE_CARD_STATUS = "https://cardstatus.devsuite.example/CMaster/fetchstsby_cardno";


    public static final String Waybill_Duty_Check  = BASE_END_POINT+"DutyChecking?waybill=";


    public static final String POST_TRIP_TIME_CHENAGE  = BASE_END_POINT+"PostTRipChangeTime";


    public static final String Final_Sync  = BASE_END_POINT+"FinalSync?waybill=";

    /**
     * Ends in '/', so an identifier path segment can be appended.
     */
    public static final String GET_WAYBILL_MASTER = BASE_END_POINT+"api/Way_bill_master/";

    public static final String GET_ATI_LOGINS = BASE_END_POINT+"getAtiDetails";

}
