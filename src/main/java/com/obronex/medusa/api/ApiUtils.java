/*
 * Maps each APIType to the Java type its JSON reply should be read into, and wraps GsonUtils so
 * callers can turn a raw response body into a BaseResponse or a request bean into a JSON string.
 * getResponseObjectFromJson depends on the lookup method: it asks it for the target type, then has
 * GsonUtils build an object of that type from the text. The class holds no state, so its methods
 * can be called in any order.
 */
package com.obronex.medusa.api;

import com.obronex.medusa.api.response.beans.AttachSignatureResponse;
import com.obronex.medusa.api.response.beans.BaseDeviceResponse;
import com.obronex.medusa.api.response.beans.BaseResponse;
import com.obronex.medusa.api.response.beans.CardInfoResponse;
import com.obronex.medusa.api.response.beans.ChangePasswordResponse;
import com.obronex.medusa.api.response.beans.ChargeSlipResponse;
import com.obronex.medusa.api.response.beans.CheckStatusResponse;
import com.obronex.medusa.api.response.beans.CheckUpdatesResponse;
import com.obronex.medusa.api.response.beans.ConfirmTCResponse;
import com.obronex.medusa.api.response.beans.DccInfoResponse;
import com.obronex.medusa.api.response.beans.DeviceArchiveResponse;
import com.obronex.medusa.api.response.beans.DevicePrepareAckResponse;
import com.obronex.medusa.api.response.beans.DevicePrepareCheckResponse;
import com.obronex.medusa.api.response.beans.DevicePrepareResponse;
import com.obronex.medusa.api.response.beans.DeviceRegistrationResponse;
import com.obronex.medusa.api.response.beans.DeviceValidationResponse;
import com.obronex.medusa.api.response.beans.FetchBrandDetailsResponse;
import com.obronex.medusa.api.response.beans.FetchEMIInfoResponse;
import com.obronex.medusa.api.response.beans.FetchIBDInfoResponse;
import com.obronex.medusa.api.response.beans.FetchOrderListResponse;
import com.obronex.medusa.api.response.beans.FirmwareOTAAckResponse;
import com.obronex.medusa.api.response.beans.FirmwareOTAResponse;
import com.obronex.medusa.api.response.beans.GetTxnDetailsResponse;
import com.obronex.medusa.api.response.beans.LoginResponse;
import com.obronex.medusa.api.response.beans.LogoutResponse;
import com.obronex.medusa.api.response.beans.PayCardResponse;
import com.obronex.medusa.api.response.beans.PayCashResponse;
import com.obronex.medusa.api.response.beans.PayChequeResponse;
import com.obronex.medusa.api.response.beans.PayUPIHandleResponse;
import com.obronex.medusa.api.response.beans.PayUPIQRResponse;
import com.obronex.medusa.api.response.beans.PayWalletResponse;
import com.obronex.medusa.api.response.beans.QrCodePaymentResponse;
import com.obronex.medusa.api.response.beans.ReleaseOrConfirmPreAuthResponse;
import com.obronex.medusa.api.response.beans.RemotePaymentResponse;
import com.obronex.medusa.api.response.beans.ResendOTPResponse;
import com.obronex.medusa.api.response.beans.SubscriptionRegistrationResponse;
import com.obronex.medusa.api.response.beans.TxnHistoryResponse;
import com.obronex.medusa.api.response.beans.TxnUpdateResponse;
import com.obronex.medusa.api.response.beans.UpdateOrderResponse;
import com.obronex.medusa.api.response.beans.UpdatePushTokenResponse;
import com.obronex.medusa.api.response.beans.VPAAddressValidResponse;
import com.obronex.medusa.api.response.beans.VerifyOTPResponse;
import com.obronex.medusa.api.response.beans.VoidTxnResponse;
import com.obronex.utils.json.GsonUtils;

import java.lang.reflect.Type;

public class ApiUtils {
    

    /**
     * Picks the reply class with a switch, and any APIType without its own case keeps the
     * BaseDeviceResponse fallback. Several types share one class, for example WALLET_CHECK_STATUS
     * and CHECK_STATUS both give CheckStatusResponse, so a reply class alone does not tell which
     * call produced it.
     */
    public static Type getReponseObjectClassNameByApiType(APIType  type){
        Type objectClass = null;
        // The fallback has to be set before the switch, because types that are not listed never
        // touch objectClass and this value is what gets returned for them.
        objectClass = BaseDeviceResponse.class;
        // A null type makes this enum switch throw NullPointerException, so callers must pass a
        // real APIType.
        switch (type) {
            case LOGIN:
                objectClass = LoginResponse.class;
                break;
            case LOGOUT:
                objectClass = LogoutResponse.class;
                break;
            case RESEND_OTP:
                objectClass = ResendOTPResponse.class;
                break;
            case VERIFY_OTP:
                objectClass = VerifyOTPResponse.class;
                break;
            case PAY_CARD:
                objectClass = PayCardResponse.class;
                break;
            case CONFIRM_TC:
                objectClass = ConfirmTCResponse.class;
                break;
            case PAY_CASH:
                objectClass = PayCashResponse.class;
                break;
            case PAY_CHEQUE:
                objectClass = PayChequeResponse.class;
                break;
            case PAY_UPI_HANDLE:
                objectClass = PayUPIHandleResponse.class;
                break;
            case VPA_ADDRESS_VALID:
                objectClass = VPAAddressValidResponse.class;
                break;
            case PAY_UPI_QR:
                objectClass = PayUPIQRResponse.class;
                break;
            case CHECK_STATUS:
                objectClass = CheckStatusResponse.class;
                break;
            case GET_TXN_DETAILS:
                objectClass = GetTxnDetailsResponse.class;
                break;
            case GET_TXN_HISTORY:
                objectClass = TxnHistoryResponse.class;
                break;
            case CHANGE_PASSWORD:
                objectClass = ChangePasswordResponse.class;
                break;
            case REMOTE_PAY:
                objectClass = RemotePaymentResponse.class;
                break;
            case VOID:
                objectClass = VoidTxnResponse.class;
                break;
            case TXN_UPDATE:
                objectClass =  TxnUpdateResponse.class;
                break;
            case WALLET_PAY:
                objectClass = PayWalletResponse.class;
                break;
            // Wallet status checks reuse the ordinary status reply class, so both are parsed into
            // the same fields.
            case WALLET_CHECK_STATUS:
                objectClass = CheckStatusResponse.class;
                break;
            // Wallet voids likewise share VoidTxnResponse with ordinary voids.
            case WALLET_VOID:
                objectClass = VoidTxnResponse.class;
                break;
            case SESSION_CHECK:
                objectClass = DevicePrepareCheckResponse.class;
                break;
            case PREPARE:
                objectClass = DevicePrepareResponse.class;
                break;
            case PREPARE_ACK:
                objectClass = DevicePrepareAckResponse.class;
                break;
            case SIGNATURE:
                objectClass = AttachSignatureResponse.class;
                break;
            case PAY_BY_QR_CODE:
                objectClass = QrCodePaymentResponse.class;
                break;
            case CHECK_UPDATES:
                objectClass = CheckUpdatesResponse.class;
                break;
            case REGISTER_SUBSCRIPTION:
                objectClass = SubscriptionRegistrationResponse.class;
                break;
            case FETCH_EMI_INFO:
                objectClass = FetchEMIInfoResponse.class;
                break;
            case UPDATE_PUSH_TOKEN:
                objectClass = UpdatePushTokenResponse.class;
                break;
            case FETCH_DCC_INFO:
                objectClass = DccInfoResponse.class;
                break;
            case DEVICE_REGISTER:
                objectClass = DeviceRegistrationResponse.class;
                break;
            // Sibling registration is read into the same DeviceRegistrationResponse as a plain
            // device registration.
            case DEVICE_SIBLING_REGISTER:
            	objectClass = DeviceRegistrationResponse.class;
            	break;
            case VALIDATE_DEVICE:
                objectClass = DeviceValidationResponse.class;
                break;
            case ARCHIVE_DEVICE:
                objectClass = DeviceArchiveResponse.class;
                break;
            case GET_CARD_INFO:
                objectClass = CardInfoResponse.class;
                break;
            case FIRMWARE_OTA:
                objectClass = FirmwareOTAResponse.class;
                break;
            case FIRMWARE_OTA_ACK:
                objectClass = FirmwareOTAAckResponse.class;
                break;
            case GET_CHARGESLIP:
                objectClass = ChargeSlipResponse.class;
                break;
            // FETCH_ORDER_LIST has no body and falls through, so fetching and refreshing the order
            // list both yield FetchOrderListResponse.
            case FETCH_ORDER_LIST:
            case REFRESH_ORDER_LIST:
                objectClass = FetchOrderListResponse.class;
                break;
            case ORDER_UPDATE:
                objectClass = UpdateOrderResponse.class;
                break;
            case FETCH_BRAND_DETAILS:
            	objectClass = FetchBrandDetailsResponse.class;
            	break;
            // A card pre-auth reply is parsed like a card payment, with PayCardResponse.
            case CARD_PRE_AUTH:
            	objectClass = PayCardResponse.class;
            	break;
            // Confirming and releasing a pre-auth both use ReleaseOrConfirmPreAuthResponse.
            case CARD_PRE_AUTH_CNF:
            	objectClass = ReleaseOrConfirmPreAuthResponse.class;
            	break;
            case CARD_PRE_AUTH_REL:
            	objectClass = ReleaseOrConfirmPreAuthResponse.class;
            	break;
            // The product list reply is read with the same FetchBrandDetailsResponse used for
            // brand details.
            case FETCH_PRODUCT_LIST:
            	objectClass = FetchBrandDetailsResponse.class;
            	break;
            // BO_EVALUATE replies are parsed as FetchIBDInfoResponse, and changing this line
            // changes what getResponseObjectFromJson hands back for that type.
            case BO_EVALUATE:
            	objectClass = FetchIBDInfoResponse.class;
            	break;
            	
	     }
        // Never null here, since the fallback covers every type without a case.
        return objectClass;
    }
    
    /**
     * Turns a response body into the reply bean for the given call: LOGIN yields a LoginResponse,
     * and a type without a case yields a BaseDeviceResponse.
     */
    public static BaseResponse getResponseObjectFromJson(APIType type,String response){
    	// The cast throws ClassCastException if GsonUtils returns an object that is not a
    	// BaseResponse, so every class in the lookup has to extend BaseResponse.
    	return (BaseResponse)GsonUtils.getObjectFromJson(response, getReponseObjectClassNameByApiType(type));
    }
    
    /**
     * Serializes any request bean with GsonUtils, so the output holds whatever the bean's fields
     * are at the moment of the call.
     */
    public static String getJSONStringFromRequestObject(Object object){
    	return GsonUtils.getJsonStringForObject(object);
    }
}
