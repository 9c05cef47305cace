/*
 * Final state of a card payment. On ENTER it tells the device whether the transaction succeeded,
 * clears the stored keys where needed, and reports TRANSACTION_RESULT through the machine's
 * callback. A SUCCESS result carries JSON data only if the device accepts complete(true). For any
 * other result the device's completion status decides whether the data is reported along with the
 * original status.
 */
package com.obronex.medusa.core.statemachine.impl.cardpayment;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.INonceStorage;
import com.obronex.medusa.storage.ITCDataStorage;
import com.obronex.utils.json.GsonUtils;

public class CardPaymentStateCompleted extends CardPaymentBaseState {

    @Override
    public void handleEvent(StateMachineEvent fsmEvent) {
        EzeStatus status;
        String payload;
        switch (fsmEvent.getEventType()) {
            // Event data must be a StateMachineOutput, or the cast throws.
            case ENTER:
                StateMachineOutput stateMachineOutput = (StateMachineOutput) fsmEvent.getEventData();
                // An internal error is reported immediately. The device is not completed and the
                // stored keys stay in place.
                if (stateMachineOutput.getStatus() == EzeStatus.APP_INTERNAL_ERROR) {
                    fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), null);
                    break;
                }
                // The data is serialised once and used in both branches below.
                payload = GsonUtils.getJsonStringForObject(stateMachineOutput.getData());

                // On success the result is reported with data only if the device accepts
                // complete(true). If it does not, the device status is reported without data.
                if (stateMachineOutput.getStatus() == EzeStatus.SUCCESS) {
                    EzeStatus completeStatus = fsm.cardPaymentInterface.complete(true, payload);
                    if (completeStatus == EzeStatus.SUCCESS) {
                        fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, EzeStatus.SUCCESS, payload);
                    } else {
                        fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, completeStatus, null);
                    }
                } else {
                    // Defaults to SUCCESS so that results which skip complete(false) are still
                    // reported with their data.
                    status = EzeStatus.SUCCESS;
                    // An idle timeout aborts the device action. The next check then also skips
                    // complete(false) for it.
                    if(stateMachineOutput.getStatus() == EzeStatus.TXN_IDLE_TIMER_EXPIRED){
                        fsm.cardPaymentInterface.abort();
                    }
                    // complete(false) is skipped for a disconnected device, a missing device and
                    // an idle timeout. For example, DEVICE_DISCONNECTED leaves status at SUCCESS,
                    // clears storage, and is reported with data.
                    if (stateMachineOutput.getStatus() != EzeStatus.DEVICE_DISCONNECTED &&
                            stateMachineOutput.getStatus() != EzeStatus.TXN_IDLE_TIMER_EXPIRED &&
                            stateMachineOutput.getStatus() != EzeStatus.DEV_NOT_CONNECTED) {
                        status = fsm.cardPaymentInterface.complete(false, payload);
                    }
                    // Only CHECK_PREV_TXN_STATUS keeps the TC data, nonce and P2P request id
                    // stored. The success branch above does not clear them either.
                    if (stateMachineOutput.getStatus() != EzeStatus.CHECK_PREV_TXN_STATUS) {
                        MedusaConfig.resolve(ITCDataStorage.class).removeTCData(SessionManager.getInstance().getCurrentSession().getAuthToken(), fsm.stateMachineData.getNonce());
                        MedusaConfig.resolve(INonceStorage.class).removeNonce(SessionManager.getInstance().getCurrentSession().getAuthToken());
                        MedusaConfig.resolve(INonceStorage.class).removeP2PRequestId(SessionManager.getInstance().getCurrentSession().getAuthToken());
                    }
                    if (status == EzeStatus.SUCCESS) {
                        fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), stateMachineOutput.getData());
                    } else {
                        // When complete(false) fails, the original status is still reported, but
                        // without data.
                        fsm.sendCallBackEvent(EzeEvent.TRANSACTION_RESULT, stateMachineOutput.getStatus(), null);
                    }

                }
                break;
            // Events other than ENTER are ignored in this state.
            default:
                break;
        }
    }
}
