package com.obronex.medusa.utils;

/**
 * Short string values used as map keys for diagnostics. Values must stay unique, since two
 * constants with the same text would overwrite each other's entry.
 */
public class MedusaEventConstants {
    /**
     * These two must match the literal keys that MedusaDiagnostics.stopDiagnostics writes into its
     * result.
     */
    public static final String KEY_EVENTS = "events";
    public static final String KEY_API_HOPSTIPS = "apiHopStops";

    public static final String EVENT_CLIENT_REQUEST_ID = "ClientReqId";

    public static final String EVENT_CURRENT_NONCE = "CurrNnce";

    // region Medusa Misc events
    public static final String EVENT_DEVICE_FIRMWARE = "DevFrmware";
    public static final String EVENT_DEVICE_NO_RESPONSE = "DevNoResp";
    public static final String EVENT_ERROR_SERVER_RESPONSE = "ErrSrvRsp";
    public static final String EVENT_OBRONEX_NULL_DEVICE_DATA = "ezNullDevData";

    // endregion

    //region Prepare Device events
    public static final String HOPSTOP_DEVICE_IDENTIFIED = "DevIdnt";
    public static final String HOPSTOP_DEVICE_IDENTIFICATION_FAIL = "DevIdntFail";

    // Generic Events for Getting/Saving the keys
    public static final String HOPSTOP_PREPARE_DEVICE_GET_KEYS_REQ_TO_SERVER = "SrvGetKeyReq"; // Request the Server to create the keys
    public static final String HOPSTOP_PREPARE_DEVICE_GET_KEYS_RESP_FROM_SERVER = "SrvGetKeyRes"; // The server has returned the keys
    public static final String HOPSTOP_PREPARE_DEVICE_SAVE_KEYS_REQ = "SaveKeyReq"; // Save the Keys
    public static final String HOPSTOP_PREPARE_DEVICE_SAVE_KEYS_RESP = "SaveKeyRes"; // Successfully saved the Keys
    public static final String HOPSTOP_PREPARE_DEVICE_SAVE_KEYS_FAIL = "SaveKeyFail"; // Failure in saving the keys

    // Session Initialization
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_INIT_REQ_TO_SERVER = "SrvSesIntReq"; // Requesting the Server to create the session
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_INIT_RESP_FROM_SERVER = "SrvSesIntRes"; // The Server has sent status after generating the session
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_INIT_REQ = "DevSesIntReq";
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_INIT_RESP = "DevSesIntRes";
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_INIT_FAIL = "DevSesIntFail";
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_ACK_REQ_TO_SERVER = "SessAckReq";
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_ACK_RESP_FROM_SERVER = "SessAckRes"; // Received status after sending session ACK
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_CHECK_REQ_TO_SERVER = "SessChckReq"; // check issued to server
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_CHECK_RESP_FROM_SERVER = "SessChckResp"; // received from server
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_SAVE_REQ = "SesSveReq"; // Saving the session on device
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_SAVE_RESP = "SesSveResp"; // Success in saving the session in device
    public static final String HOPSTOP_PREPARE_DEVICE_SESSION_SAVE_FAIL = "SesSveFail"; // Failure in saving the session in device

    // KX ACK
    public static final String HOPSTOP_PREPARE_DEVICE_KX_ACK_REQ_TO_SERVER = "KXAckReq"; // ACK send to server
    public static final String HOPSTOP_PREPARE_DEVICE_KX_ACK_RESP_FROM_SERVER = "KXAckRes"; // ACK status received from server

    // Prepare Device ACK
    public static final String HOPSTOP_PREPARE_DEVICE_PREPARED_ACK_REQ_TO_SERVER = "PrpdAckReq"; // Prepare Device Complete
    public static final String HOPSTOP_PREPARE_DEVICE_PREPARED_ACK_RESP_FROM_SERVER = "PrpdAckRes";
    //endregion

    //region Error Events
    public static final String EVENT_NETWORK_ERROR = "NwErr";
    public static final String EVENT_OBRONEX_ERROR_0000089 = "Ez89";
    public static final String EVENT_OBRONEX_ERROR_0000130 = "Ez130";
    public static final String EVENT_OBRONEX_ERROR_0000131 = "Ez131";

    //endregion

    //region API Events
    public static final String HOPSTOP_CONFIRM_TC_REQ = "CnfrmTCReq"; // TC Request sent to server
    public static final String HOPSTOP_CONFIRM_TC_RES = "CnfrmTCRes"; // TC Response received from server
    public static final String HOPSTOP_DCC_REQ = "DccReq"; // DCC Request sent to server
    public static final String HOPSTOP_DCC_RESP = "DccResp"; // DCC Response received from server
    public static final String HOPSTOP_FETCH_BO_REQ = "FetchBOReq"; // Fetch BO Request sent to server
    public static final String HOPSTOP_FETCH_BO_RESP = "FetchBOResp"; // Fetch BO Response received from server

    public static final String HOPSTOP_FETCH_EMI_REQ = "FetchEMIReq";
    public static final String HOPSTOP_FETCH_EMI_RESP = "FetchEMIResp";

    public static final String HOPSTOP_ARPC_REQ = "ArpcRq"; // ARPC request initiation
    public static final String HOPSTOP_ARPC_FAIL_REQ = "ArpcFRq"; // ARPC failure
    //endregion

    public static int PrepareBeginCounter = 0;
}
