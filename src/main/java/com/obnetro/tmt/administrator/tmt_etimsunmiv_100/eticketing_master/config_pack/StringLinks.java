/*
 * Gathers the HTTP endpoint addresses the app calls as static string constants. Most are formed by
 * appending a path to APP_END_POINT, so editing that base moves all of those together. Because
 * each is a compile-time constant, Java inlines the value into the classes that use it, so those
 * classes must be recompiled after a change.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.config_pack;

public class StringLinks {

    /**
     * Ends with a slash because each derived constant below is joined to it by plain
     * concatenation, with no separator added.
     */
    public static final String APP_END_POINT = "http://203.0.113.10:7081/";
    public static final String GET_TICKET_DETAILS = APP_END_POINT + "conductor/GetTicketDetails";
    public static final String GET_MO_TICKET_DETAILS = APP_END_POINT + "conductor/GetTicketDetailsMOne";
    public static final String UPLOAD_E_TICKET_LOG = APP_END_POINT + "conductor/UploadTicket";
    public static final String UPDATE_DATA = APP_END_POINT + "conductor/UpdateData";

    /**
     * These three are written in full with their own hosts and ports, so changing APP_END_POINT
     * does not affect them.
     */
    public static final String UPDATE_MO_DATA = "http://203.0.113.11:8091/UpdateVData";
    public static final String GET_PASS_DETAILS = "http://203.0.113.12:9096/UserPass/GetPassDetailsforMachine";
    public static final String VERIFY_PASS = "http://203.0.113.12:9096/UserPass/verifyPassTripFromMachine";

    public static final String GET_VERIFIED_MOBILE_TKT_COUNT_DETAILS = APP_END_POINT + "api/Ticket/GetVerifiedMTicketCount";
}
