/*
 * Handles events for a card payment that is waiting on the card reader's result after the pay-card
 * request, and decides from device results and server responses where the payment state machine
 * goes next. Device outcomes that carry card data are hex-encoded and sent to the server as a
 * confirm-TC request, usually after moving to the pending TC upload state. Terminations and
 * refusals reset the nonce and return to the transaction mode state, and failures end in an error
 * status. Every branch reads and writes the shared fsm.stateMachineData, notably payCardResponse,
 * finalStatus, tcData and the nonce. When the pay-card response succeeded with TC mode OPTIONAL,
 * device and abort events instead finish the payment as successful at once.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.ClientErrorCodes;
import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.ConfirmTCRequest;
import com.obronex.medusa.api.response.beans.CheckStatusResponse;
import com.obronex.medusa.api.response.beans.PayCardResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.payment.CardType;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeNotification;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.sdk.EzeTxnType;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.storage.ITCDataStorage;
import com.obronex.medusa.utils.MedusaDiagnostics;
import com.obronex.utils.StringUtils;
import com.obronex.utils.UUIDUtils;
import com.obronex.utils.crypto.HexUtils;
import com.obronex.utils.timer.TimerObserver;
import com.obronex.utils.timer.TimerWrapper;

import java.math.BigDecimal;

public class CardPaymentStatePendingDeviceApproval extends CardPaymentBaseState {
	@Override
	public void handleEvent(StateMachineEvent stateMachineEvent) {
		switch (stateMachineEvent.getEventType()) {
		case DEVICE:
			DeviceData deviceData = (DeviceData) stateMachineEvent.getEventData();
			// Optional TC mode applies only when a successful pay-card response is held and its
			// tcMode equals OPTIONAL ignoring case, so "optional" also matches. In that mode every
			// device event ends here with success, and the break skips the per-event switch below.
			if (fsm.stateMachineData.getPayCardResponse() != null && fsm.stateMachineData.getPayCardResponse().isSuccess() && StringUtils.hasText(fsm.stateMachineData.getPayCardResponse().getTcMode()) && fsm.stateMachineData.getPayCardResponse().getTcMode().equalsIgnoreCase("OPTIONAL")) {
				if(deviceData.getDeviceEventType() == DeviceEventType.TXN_TERMINATED || deviceData.getDeviceEventType() == DeviceEventType.TXN_NOT_ACCEPTED){
					// On a terminated or not-accepted device result, the card interface abort is
					// scheduled on a timer 100 ms later rather than called here. This handler
					// therefore still reaches the success transition below first.
					TimerWrapper.getInstance().startTimerinMilliSeconds(100, null, new TimerObserver() {
						
						@Override
						public void handleTimerExpiryCB(Object aData) {
							fsm.cardPaymentInterface.abort();

						}
					});
				}
				if(deviceData.getData() != null){
					ConfirmTCRequest confirmTCRequest = new ConfirmTCRequest();
					// The device data must be a byte array or this cast throws. Each byte becomes
					// two hex characters, so a 128-byte payload gives a 256-character string.
					String tcData = HexUtils.toHex((byte[]) deviceData.getData());
					fsm.stateMachineData.tcData = tcData;
					confirmTCRequest.setObronexDeviceData(tcData);
					confirmTCRequest.setDeviceSerial(fsm.stateMachineData.deviceSerial);
					confirmTCRequest.setTxnId(fsm.stateMachineData.payCardResponse.getTxnId());
					confirmTCRequest.setNonce(fsm.stateMachineData.getNonce());
					confirmTCRequest.setP2pRequestId(fsm.stateMachineData.input.getP2pRequestId());
					Device device = DeviceHolder.getDevice();
					// Dx mode and battery voltage are added only when DeviceHolder returns a
					// device; otherwise the request goes out without them.
					if (device != null) {
						confirmTCRequest.setDxMode(device.getDxMode());
						confirmTCRequest.setBatteryVoltage(String.valueOf(device.getDeviceClass().getBatteryVoltage().getVoltage()));
					}
					confirmTCRequest.setExternalDevice(fsm.stateMachineData.isExternalDevice);
					MedusaDiagnostics.getInstance().insertHopStop("CnfrmTCReq");
					// The request is sent without moving to the pending TC upload state, so the
					// payment completes below without waiting for a confirm-TC response.
					fsm.sendDataToServerAndForget(APIType.CONFIRM_TC, confirmTCRequest);
				}
				fsm.moveToFinalStateOnSuccess(stateMachineEvent.getEventType(), fsm.stateMachineData.payCardResponse);
				break;
			}
			switch (deviceData.getDeviceEventType()) {
			case TXN_STATUS:
				/**
				 * Successful Authorization of Transaction
				 */
				fsm.stateMachineData.finalStatus = EzeStatus.SUCCESS;
				// The SUCCESS status set above is what the pending TC upload state checks to pick
				// success over error once the confirm-TC response succeeds.
				if (deviceData.getData() != null) {
					ConfirmTCRequest confirmTCRequest = new ConfirmTCRequest();
					String tcData = HexUtils.toHex((byte[]) deviceData.getData());
					// tcData is kept in the shared state so the pending TC upload state can save
					// it to TC storage if the upload fails locally.
					fsm.stateMachineData.tcData = tcData;
					confirmTCRequest.setObronexDeviceData(tcData);
					confirmTCRequest.setDeviceSerial(fsm.stateMachineData.deviceSerial);
					confirmTCRequest.setTxnId(fsm.stateMachineData.payCardResponse.getTxnId());
					confirmTCRequest.setNonce(fsm.stateMachineData.getNonce());
					confirmTCRequest.setP2pRequestId(fsm.stateMachineData.input.getP2pRequestId());
                    Device device = DeviceHolder.getDevice();
                    if (device != null) {
                        confirmTCRequest.setDxMode(device.getDxMode());
                        confirmTCRequest.setBatteryVoltage(String.valueOf(device.getDeviceClass().getBatteryVoltage().getVoltage()));
                    }
                    confirmTCRequest.setExternalDevice(fsm.stateMachineData.isExternalDevice);
                    // The transition comes before the send so the confirm-TC response is handled
                    // by the pending TC upload state. This state's API branch reacts only to
                    // pay-card and check-status responses and would not act on it.
                    fsm.makeTransition(fsm.pendingTCUpload, stateMachineEvent);
					MedusaDiagnostics.getInstance().insertHopStop("CnfrmTCReq");
					fsm.sendDataToServer(APIType.CONFIRM_TC, confirmTCRequest);
				} else {
					// Without card data there is nothing to confirm, so the payment finishes as
					// successful with the stored pay-card response.
					fsm.moveToFinalStateOnSuccess(stateMachineEvent.getEventType(), fsm.stateMachineData.payCardResponse);
				}
				break;
			case TXN_NOT_ACCEPTED:
				fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_NOT_ACCEPTED, null);
				// The new event carries only the original event type, not the device data, into
				// the transaction mode state.
				StateMachineEvent stateMachineEvent1 = new StateMachineEvent();
				stateMachineEvent1.setEventType(stateMachineEvent.getEventType());
				// A new nonce is generated and set before the storage calls below, so removeTCData
				// receives the new value. removeNonce and removeP2PRequestId clear the entries
				// kept for the current session's auth token.
				String nonce = UUIDUtils.generateUUID("");
				fsm.stateMachineData.setNonce(nonce);
				String authToken = SessionManager.getInstance().getCurrentSession().getAuthToken();
				MedusaConfig.resolve(ITCDataStorage.class).removeTCData(authToken, fsm.stateMachineData.getNonce());
				MedusaConfig.resolve(INonceStorage.class).removeNonce(authToken);
				MedusaConfig.resolve(INonceStorage.class).removeP2PRequestId(authToken);
				fsm.makeTransition(fsm.txnMode, stateMachineEvent1);
				break;
			case REVERSAL:
				// A reversal with card data is uploaded only when a successful pay-card response
				// exists. The outcome is recorded as TXN_DECLINED, so the pending TC upload state
				// reports a decline even when the upload itself succeeds.
				if(deviceData.getData() != null && fsm.stateMachineData.payCardResponse != null){
					if(fsm.stateMachineData.payCardResponse.isSuccess()){
						fsm.stateMachineData.finalStatus = EzeStatus.TXN_DECLINED;
						ConfirmTCRequest confirmTCRequest = new ConfirmTCRequest();
						String tcData = HexUtils.toHex((byte[]) deviceData.getData());
						fsm.stateMachineData.tcData = tcData;
						confirmTCRequest.setObronexDeviceData(tcData);
                        confirmTCRequest.setP2pRequestId(fsm.stateMachineData.input.getP2pRequestId());
                        confirmTCRequest.setDeviceSerial(fsm.stateMachineData.deviceSerial);
						confirmTCRequest.setTxnId(fsm.stateMachineData.payCardResponse.getTxnId());
						confirmTCRequest.setNonce(fsm.stateMachineData.getNonce());
						Device device = DeviceHolder.getDevice();
						if (device != null) {
							confirmTCRequest.setDxMode(device.getDxMode());
							confirmTCRequest.setBatteryVoltage(String.valueOf(device.getDeviceClass().getBatteryVoltage().getVoltage()));
						}
						confirmTCRequest.setExternalDevice(fsm.stateMachineData.isExternalDevice);
						fsm.makeTransition(fsm.pendingTCUpload, stateMachineEvent);
						MedusaDiagnostics.getInstance().insertHopStop("CnfrmTCReq");
						fsm.sendDataToServer(APIType.CONFIRM_TC, confirmTCRequest);
					}
				}
				else if(deviceData.getData() == null){
					EzeStatusInfo statusInfo = new EzeStatusInfo();
					if (fsm.stateMachineData.payCardResponse != null) {
						statusInfo.setCode(fsm.stateMachineData.payCardResponse.getErrorCode());
						statusInfo.setMessage(fsm.stateMachineData.payCardResponse.getErrorMessage());
					}
					fsm.moveToFinalStateOnError(stateMachineEvent.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
				}
				break;
			case TXN_DECLINED:
				// This mirrors the reversal case: card data plus a successful pay-card response
				// records TXN_DECLINED and uploads the TC data through the pending TC upload
				// state.
				if (deviceData.getData() != null) {
					if (fsm.stateMachineData.payCardResponse != null && fsm.stateMachineData.payCardResponse.isSuccess()) {
						fsm.stateMachineData.finalStatus = EzeStatus.TXN_DECLINED;
						ConfirmTCRequest confirmTCRequest = new ConfirmTCRequest();
						String tcData = HexUtils.toHex((byte[]) deviceData.getData());
						fsm.stateMachineData.tcData = tcData;
						confirmTCRequest.setObronexDeviceData(tcData);
                        confirmTCRequest.setDeviceSerial(fsm.stateMachineData.deviceSerial);
						confirmTCRequest.setTxnId(fsm.stateMachineData.payCardResponse.getTxnId());
                        confirmTCRequest.setP2pRequestId(fsm.stateMachineData.input.getP2pRequestId());
                        Device device = DeviceHolder.getDevice();
                        confirmTCRequest.setNonce(fsm.stateMachineData.getNonce());
                        if (device != null) {
                            confirmTCRequest.setDxMode(device.getDxMode());
                            confirmTCRequest.setBatteryVoltage(String.valueOf(device.getDeviceClass().getBatteryVoltage().getVoltage()));
                        }
                        confirmTCRequest.setExternalDevice(fsm.stateMachineData.isExternalDevice);
                        fsm.makeTransition(fsm.pendingTCUpload, stateMachineEvent);
						MedusaDiagnostics.getInstance().insertHopStop("CnfrmTCReq");
						fsm.sendDataToServer(APIType.CONFIRM_TC, confirmTCRequest);
					}
				} else {
					// Without card data the outcome is chosen in order. A failed pay-card response
					// gives SERVER_ERROR with its code and message; otherwise a final status
					// already set is reused; otherwise the result is TXN_DECLINED.
					if(fsm.stateMachineData.payCardResponse != null && !fsm.stateMachineData.payCardResponse.isSuccess()){
						EzeStatusInfo statusInfo = new EzeStatusInfo();
						statusInfo.setCode(fsm.stateMachineData.payCardResponse.getErrorCode());
						statusInfo.setMessage(fsm.stateMachineData.payCardResponse.getErrorMessage());
						fsm.moveToFinalStateOnError(stateMachineEvent.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
					} else if (fsm.stateMachineData.finalStatus != null) {
						fsm.moveToFinalStateOnError(fsm.stateMachineData.finalStatus);
					} else {
						fsm.moveToFinalStateOnError(EzeStatus.TXN_DECLINED);
					}
				}
				break;
			case TXN_TERMINATED:
                /*
                 * For EMI transactions, restore the original amount
                 */
                if(fsm.stateMachineData.input.getType() == EzeTxnType.TXN_BRAND_EMI || fsm.stateMachineData.input.getType() == EzeTxnType.TXN_EMI) {
                    // For EMI and brand EMI, both the transaction amount and the input amount are
                    // reset to the input's original amount before the payment returns to
                    // transaction mode.
                    fsm.stateMachineData.transaction.setAmount(BigDecimal.valueOf(fsm.stateMachineData.input.getOriginalAmount()));
                    fsm.stateMachineData.input.setAmount(fsm.stateMachineData.input.getOriginalAmount());
                }
                fsm.sendCallBackEvent(EzeEvent.EVENT_NOTIFICATION, EzeNotification.TXN_TERMINATED, null);
				StateMachineEvent stateMachineEvent2 = new StateMachineEvent();
				stateMachineEvent2.setEventType(stateMachineEvent.getEventType());
				// The reset matches TXN_NOT_ACCEPTED, except that a reversal is requested first,
				// before the nonce changes and the stored entries are removed.
				sendReversalRequest("Card removed", true);
				nonce = UUIDUtils.generateUUID("");
				fsm.stateMachineData.setNonce(nonce);
				authToken = SessionManager.getInstance().getCurrentSession().getAuthToken();
				MedusaConfig.resolve(ITCDataStorage.class).removeTCData(authToken, fsm.stateMachineData.getNonce());
				MedusaConfig.resolve(INonceStorage.class).removeNonce(authToken);
				MedusaConfig.resolve(INonceStorage.class).removeP2PRequestId(authToken);
				fsm.makeTransition(fsm.txnMode, stateMachineEvent2);
				break;
			case DEVICE_COMMUNICATION_ERROR:
			case DEVICE_DISCONNECTED:
				// An invalid session short-circuits this case: no reversal is requested and the
				// payment ends with SESSION_INVALID.
				if(fsm.stateMachineData.finalStatus != null && fsm.stateMachineData.finalStatus == EzeStatus.SESSION_INVALID){
					fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
					break;
				}
				// A reversal request naming the cause is sent first. A communication error then
				// ends with DEV_WRITE_FAILED and a disconnect with DEVICE_DISCONNECTED.
				if(deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR){
					sendReversalRequest("Device comm error", true);
				} else {
					sendReversalRequest("Device disconnected", true);
				}
				if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR) {
					fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
				} else {
					fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
				}
				break;
			case CARD_BLOCKED:
				// The outcome is chosen the same way as for a decline without card data: server
				// error, then an existing final status, then TXN_DECLINED.
				if(fsm.stateMachineData.payCardResponse != null && !fsm.stateMachineData.payCardResponse.isSuccess()){
					EzeStatusInfo statusInfo = new EzeStatusInfo();
					statusInfo.setCode(fsm.stateMachineData.payCardResponse.getErrorCode());
					statusInfo.setMessage(fsm.stateMachineData.payCardResponse.getErrorMessage());
					fsm.moveToFinalStateOnError(stateMachineEvent.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
				} else if (fsm.stateMachineData.finalStatus != null) {
					fsm.moveToFinalStateOnError(fsm.stateMachineData.finalStatus);
				} else {
					fsm.moveToFinalStateOnError(EzeStatus.TXN_DECLINED);
				}
				break;
			case CARD_REMOVED_PREMATURELY:
				fsm.moveToFinalStateOnError(EzeStatus.TXN_CARD_REMOVED_PREMATURELY);
				break;
			case APP_BLOCKED:
				fsm.moveToFinalStateOnError(EzeStatus.TXN_APP_BLOCKED);
			default:
				break;
			}
			break;
		case API:
			if(stateMachineEvent.getEventData() instanceof PayCardResponse) {
				PayCardResponse payCardResponse = (PayCardResponse) stateMachineEvent.getEventData();
				// The response is stored before branching, so final-state handling and later
				// events see it, including the tcMode that the optional-TC checks read.
				fsm.stateMachineData.payCardResponse = payCardResponse;
				if (payCardResponse.isSuccess()) {
					fsm.moveToFinalStateOnSuccess(stateMachineEvent.getEventType(), stateMachineEvent.getEventData());
				} else {
					// For a local response, a NETWORK_IO_ERROR code ends with
					// CHECK_PREV_TXN_STATUS and any other code ends with NETWORK_ERROR.
					if (payCardResponse.isLocal()) {
						if (payCardResponse.getErrorCode().equals(ClientErrorCodes.NETWORK_IO_ERROR.name())) {
							fsm.moveToFinalStateOnError(EzeStatus.CHECK_PREV_TXN_STATUS);
						} else {
							fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
						}
					} else {
						// For a server response, an expired login session ends with
						// SESSION_INVALID. Any other failure ends with SERVER_ERROR, carrying the
						// response's error code and message.
						if (payCardResponse.isLoginSessionExpired()) {
							fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
						} else {
							EzeStatusInfo statusInfo = new EzeStatusInfo();
							statusInfo.setCode(payCardResponse.getErrorCode());
							statusInfo.setMessage(payCardResponse.getErrorMessage());
							fsm.moveToFinalStateOnError(stateMachineEvent.getEventType(), EzeStatus.SERVER_ERROR, statusInfo);
						}
					}
				}
			}
			else if(stateMachineEvent.getEventData() instanceof CheckStatusResponse) {
				// A check-status response ends the payment through the abort final state.
				fsm.moveToFinalStateOnAbort();
			}
			break;
		case ABORT:
			// Under optional TC mode an abort still finishes as successful, and the card interface
			// abort is deferred 100 ms on a timer.
			if (fsm.stateMachineData.getPayCardResponse() != null && fsm.stateMachineData.getPayCardResponse().isSuccess() && StringUtils
				.hasText(fsm.stateMachineData.getPayCardResponse().getTcMode()) && fsm.stateMachineData.getPayCardResponse().getTcMode().equalsIgnoreCase("OPTIONAL")) {
				TimerWrapper.getInstance().startTimerinMilliSeconds(100, null, new TimerObserver() {
					
					@Override
					public void handleTimerExpiryCB(Object aData) {
						fsm.cardPaymentInterface.abort();
						
					}
				});
				fsm.moveToFinalStateOnSuccess(stateMachineEvent.getEventType(), fsm.stateMachineData.payCardResponse);
				break;
			}
			// Otherwise a chip card with a nonce gets a reversal request, and no transition is
			// made here. Any other abort ends with OPERATION_ABORTED.
			if (fsm.stateMachineData.cardType == CardType.CHIP_CARD && fsm.stateMachineData.getNonce() != null) {
				sendReversalRequest("User Aborted",false);
			} else {
				fsm.moveToFinalStateOnError(EzeStatus.OPERATION_ABORTED);
			}
		default:
			break;
		}
	}
}
