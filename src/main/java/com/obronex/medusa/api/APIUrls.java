/*
 * Builds server addresses for the SDK from the app mode reported by EzeApi: REST endpoint URLs, a
 * diagnostics URL, and an ssl host:port string for the peer-to-peer channel. getUrlByRequestType
 * puts together the protocol, host, "/api" and version prefix from getBaseUrl with a path chosen
 * by APIType. All hosts, protocols and ports are static strings shared by the one lazily created
 * instance, which holds no state of its own. Each method reads EzeApi.getAppMode() when called, so
 * a change of mode shows up in the next URL built.
 */
package com.obronex.medusa.api;

import com.obronex.medusa.sdk.AppMode;
import com.obronex.medusa.sdk.EzeApi;
import com.obronex.utils.StringUtils;

public class APIUrls {

    private static APIUrls instance;

    private APIUrls() {}

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * because the class keeps no instance fields, the result of every method depends only on the
     * static strings and the current app mode.
     */
    public static APIUrls getInstance() {
        if (instance == null) {
            instance = new APIUrls();
        }
        return instance;
    }

    /**
     * DEV_HOST is the only host that carries a port after a colon. getBaseUrl uses it as is, while
     * getP2PHost splits on ":" and keeps only the part before the first colon, so the host name
     * itself must not contain a colon.
     */
    private static String DEV_HOST = "dev.vendor.example:8002";
    private static String DEMO_HOST = "demo.vendor.example";

    private static String PROD_HOST = "www.vendor.example";
    private static String P2P_PROD_HOST = "node.vendor.example";
    private static String QA_HOST = "qa.vendor.example";
    private static String QA_RC_HOST = "qa-rc.vendor.example";
    private static String UAT_HOST = "uat.vendor.example";
    private static String SANDBOX_HOST = "sandbox.vendor.example";

    private static String ENV1_HOST = "env1.vendor.example";
    private static String ENV2_HOST = "env2.vendor.example";
    private static String ENV3_HOST = "env3.vendor.example";

    private static String DEMO1_HOST = "demo1.vendor.example";

    private static String DEV1_HOST = "dev1.vendor.example";
    private static String DEV2_HOST = "dev2.vendor.example";
    private static String DEV3_HOST = "dev3.vendor.example";
    private static String DEV4_HOST = "dev4.vendor.example";
    private static String DEV5_HOST = "dev5.vendor.example";
    private static String DEV6_HOST = "dev6.vendor.example";
    private static String DEV7_HOST = "dev7.vendor.example";
    private static String DEV8_HOST = "dev8.vendor.example";
    private static String DEV9_HOST = "dev9.vendor.example";
    private static String DEV10_HOST = "dev10.vendor.example";
    private static String DEV11_HOST = "dev11.vendor.example";
    private static String DEV12_HOST = "dev12.vendor.example";
    private static String DEV13_HOST = "dev13.vendor.example";
    private static String DEV14_HOST = "dev14.vendor.example";
    private static String DEV15_HOST = "dev15.vendor.example";

    /**
     * API_VER is the version used when getBaseUrl gets no usable apiVersion; the other versions
     * are public so callers can pass them in. Each value starts with "/" because it is appended
     * straight after SERVER with no separator.
     */
    public static String API_VER = "/2.0";
    public static String API_VER_3 = "/3.0";
    public static String API_VER_4 = "/4.0";
    public static String API_VER_1 = "/1.0";
    private static String PROTOCOL_HTTP = "http://";
    private static String PROTOCOL_HTTPS = "https://";

    /**
     * Scheme used only by getP2PHost, which puts it in front of a bare host and then adds ":" and
     * a port.
     */
    private static String PROTOCOL_SSL = "ssl://";

    /**
     * Every mode built by getP2PHost gets port 6633, except DEMO1, which switches to
     * DEMO1_MQTT_PORT.
     */
    private static String DEFAULT_MQTT_PORT = "6633";
    private static String DEMO1_MQTT_PORT = "6632";
    private static final String SERVER = "/api";

    /**
     * PROTOCOL_DIAG has no "://" and the diagnostics hosts already include the "/android" path, so
     * getDiagnosticsUrl inserts "://" between them and adds neither SERVER nor a version.
     */
    private static final String PROTOCOL_DIAG = "https";
    private static final String DIAG_DEMO_URL = "demo.vendor.example/android";
    private static final String DIAG_PROD_URL = "diag.vendor.example/android";
    /**
     * generates and returns the base url for the given app mode
     */
    private String getBaseUrl(AppMode mode, String apiVersion) {
        String API_VER = APIUrls.API_VER;

        if (StringUtils.hasText(apiVersion)) {
            API_VER = apiVersion;
        }
        StringBuilder baseUrlBuilder = new StringBuilder();
        // A null mode makes this enum switch throw NullPointerException. Any AppMode constant not
        // listed reaches the default branch, which returns an empty string, and callers then get
        // only their path with no host.
        switch (mode) {
            case PROD:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(PROD_HOST).append(SERVER).append(API_VER);
                break;
            case DEMO:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEMO_HOST).append(SERVER).append(API_VER);
                break;
            case DEV:
                baseUrlBuilder.append(PROTOCOL_HTTP).append(DEV_HOST).append(SERVER).append(API_VER);
                break;
            case QA:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(QA_HOST).append(SERVER).append(API_VER);
                break;
            case QA_RC:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(QA_RC_HOST).append(SERVER).append(API_VER);
                break;
            case UAT:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(UAT_HOST).append(SERVER).append(API_VER);
                break;
            case SANDBOX:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(SANDBOX_HOST).append(SERVER).append(API_VER);
                break;
            case ENV1:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(ENV1_HOST).append(SERVER).append(API_VER);
                break;
            case ENV2:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(ENV2_HOST).append(SERVER).append(API_VER);
                break;
            case ENV3:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(ENV3_HOST).append(SERVER).append(API_VER);
                break;
            case DEMO1:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEMO1_HOST).append(SERVER).append(API_VER);
                break;
            // The numbered DEV1 to DEV15 modes use https on their own hosts, unlike DEV, and they
            // have no case in getP2PHost.
            case DEV1:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV1_HOST).append(SERVER).append(API_VER);
                break;
            case DEV2:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV2_HOST).append(SERVER).append(API_VER);
                break;
            case DEV3:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV3_HOST).append(SERVER).append(API_VER);
                break;
            case DEV4:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV4_HOST).append(SERVER).append(API_VER);
                break;
            case DEV5:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV5_HOST).append(SERVER).append(API_VER);
                break;
            case DEV6:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV6_HOST).append(SERVER).append(API_VER);
                break;
            case DEV7:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV7_HOST).append(SERVER).append(API_VER);
                break;
            case DEV8:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV8_HOST).append(SERVER).append(API_VER);
                break;
            case DEV9:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV9_HOST).append(SERVER).append(API_VER);
                break;
            case DEV10:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV10_HOST).append(SERVER).append(API_VER);
                break;
            case DEV11:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV11_HOST).append(SERVER).append(API_VER);
                break;
            case DEV12:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV12_HOST).append(SERVER).append(API_VER);
                break;
            case DEV13:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV13_HOST).append(SERVER).append(API_VER);
                break;
            case DEV14:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV14_HOST).append(SERVER).append(API_VER);
                break;
            case DEV15:
                baseUrlBuilder.append(PROTOCOL_HTTPS).append(DEV15_HOST).append(SERVER).append(API_VER);
                break;
            default:
                break;
        }
        return baseUrlBuilder.toString();
    }


    public String getDiagnosticsUrl(){

        if(EzeApi.getAppMode() == AppMode.PROD){
            return PROTOCOL_DIAG +"://" +DIAG_PROD_URL;

        }else {
            return PROTOCOL_DIAG +"://" +DIAG_DEMO_URL;
        }
    }
    /**
     * gets the url based on the given request type
     */
    String getUrlByRequestType(APIType apiType, String apiVersion) {
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl(EzeApi.getAppMode(), apiVersion));

        // ext starts empty and the switch has no default branch, so any APIType not listed here
        // returns the bare base URL. A null apiType makes the switch throw NullPointerException.
        String ext = "";
        switch (apiType) {
            case LOGIN:
                ext = "/auth/login";
                break;
            case VERIFY_OTP:
                ext = "/auth/validate";
                break;
            case RESEND_OTP:
                ext = "/auth/triggerOtp";
                break;
            case PAY_CARD:
                ext = "/payment/card";
                break;
            case CONFIRM_TC:
                ext = "/payment/confirm";
                break;
            case PAY_CASH:
                ext = "/payment/cash";
                break;
            case PAY_CHEQUE:
                ext = "/payment/cheque";
                break;
            case PAY_UPI_HANDLE:
                ext = "/upi/merchantCollect";
                break;
            case VPA_ADDRESS_VALID:
                ext = "/upi/validateVpa";
                break;
            case PAY_UPI_QR:
                ext = "/merchant/upi/qrcode/generate";
                break;
            case CHECK_STATUS:
                ext = "/payment/status";
                break;
            case LOGOUT:
                ext = "/auth/logout";
                break;
            case GET_TXN_HISTORY:
                ext = "/txn/list";
                break;
            case GET_TXN_DETAILS:
                ext = "/txn/details";
                break;
            case CHANGE_PASSWORD:
                ext = "/auth/chpwd";
                break;
            case REMOTE_PAY:
                ext = "/pay/remote/initiate";
                break;
            case VOID:
                ext = "/payment/void";
                break;
            case PAY_CNP:
                ext = "/payment/cnp";
                break;
            case TXN_UPDATE:
                ext = "/txn/update";
                break;
            case WALLET_PAY:
                ext = "";
                break;
            case WALLET_CHECK_STATUS:
                ext = "/pay/wallet/status";
                break;
            case WALLET_VOID:
                ext = "/pay/wallet/void";
                break;
            case SESSION_CHECK:
                ext = "/device/session/check";
                break;
            case PREPARE:
                ext = "/device/prepare";
                break;
            case PREPARE_ACK:
                ext = "/device/prepared";
                break;
            case SIGNATURE:
                ext = "/sign";
                break;
            case UPLOAD_DOCS:
                ext = "/onboard/kyc/uploaddocs";
                break;
            case CHECK_UPDATES:
                ext = "/app/status";
                break;
            case REGISTER_SUBSCRIPTION:
                ext = "/subscribe/registry";
                break;
            case FETCH_EMI_INFO:
                ext = "/emi/fetchEmiOptions";
                break;
            case UPDATE_PUSH_TOKEN:
                ext = "/push/token";
                break;
            case FETCH_DCC_INFO:
                ext = "/payment/dccInfo";
                break;
            case DEVICE_REGISTER:
                ext = "/device/register";
                break;
            case DEVICE_SIBLING_REGISTER:
                ext = "/device/sibling";
                break;
            case VALIDATE_DEVICE:
                ext = "/device/ship";
                break;
            case ARCHIVE_DEVICE:
                ext = "/device/archive";
                break;
            case GET_CARD_INFO:
                ext = "/card/info";
                break;
            case FIRMWARE_OTA:
                ext = "/device/firmware/version/checkLatest";
                break;
            case FIRMWARE_OTA_ACK:
                ext = "/device/firmware/version/ack";
                break;
            case GET_CHARGESLIP:
                ext = "/receipt/image/fetch";
                break;
            case FETCH_ORDER_LIST:
                ext = "/order/list";
                break;
            case REFRESH_ORDER_LIST:
                ext = "/order/refresh";
                break;
            case ORDER_UPDATE:
                ext = "/order/update";
                break;
            case FETCH_BRAND_DETAILS:
                // Unlike the other paths, this one ends with "/", so the URL returned for
                // FETCH_BRAND_DETAILS always ends in a slash.
                ext = "/emi/fetchBrandDetails/";
                break;
            case FETCH_PRODUCT_LIST:
                ext = "/bo/product/list";
                break;
            case BO_EVALUATE:
                ext = "/bo/evaluate";
                break;
            case CARD_PRE_AUTH:
                ext = "/payment/preauth";
                break;
            case CARD_PRE_AUTH_CNF:
                ext = "/payment/preauth/confirm";
                break;
            case CARD_PRE_AUTH_REL:
                ext = "/payment/preauth/release";
                break;
        }
        builder.append(ext);
        return builder.toString();
    }

    public String getP2PHost() {

        AppMode mode = EzeApi.getAppMode();
        StringBuilder baseUrlBuilder = new StringBuilder();
        baseUrlBuilder.append(PROTOCOL_SSL);

        String port = DEFAULT_MQTT_PORT;

        switch (mode) {
            case PROD:
                baseUrlBuilder.append(P2P_PROD_HOST);
                break;
            case DEMO:
                baseUrlBuilder.append(DEMO_HOST);
                break;
            case DEV:
                baseUrlBuilder.append(DEV_HOST.split(":")[0]);
                break;
            case QA:
                baseUrlBuilder.append(QA_HOST);
                break;

            case QA_RC:
                baseUrlBuilder.append(QA_RC_HOST);
                break;
            case UAT:
                baseUrlBuilder.append(UAT_HOST);
                break;
            case SANDBOX:
                baseUrlBuilder.append(SANDBOX_HOST);
                break;
            case ENV1:
                baseUrlBuilder.append(ENV1_HOST);
                break;
            case ENV2:
                baseUrlBuilder.append(ENV2_HOST);
                break;
            case ENV3:
                baseUrlBuilder.append(ENV3_HOST);
                break;
            case DEMO1:
                baseUrlBuilder.append(DEMO1_HOST);
                port = DEMO1_MQTT_PORT;
                break;
            default:
                break;
        }
        // The port is added in every branch, including the default one, so the result always ends
        // in ":" followed by a port.
        baseUrlBuilder.append(":").append(port);
        return baseUrlBuilder.toString();
    }
}
