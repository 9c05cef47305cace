/*
 * Validates the identifiers and sends the release or confirm request when the machine is entered.
 */
package com.obronex.medusa.core.statemachine.impl.releaseorconfirmpreauth;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.ReleaseOrConfirmPreAuthRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;

public class ReleaseOrConfirmPreAuthStartState extends ReleaseOrConfirmPreAuthBaseState {
    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {

            case ENTER:
                String txnId = fsm.stateMachineData.getTxnId();
                String externalRefNumber = fsm.stateMachineData.getExternalRefNumber();
                // At least one of txnId and externalRefNumber must have text; if neither does, the
                // flow ends with INVALID_TXN_ID and nothing is sent.
                if (StringUtils.hasText(txnId) || StringUtils.hasText(externalRefNumber)) {
                    ReleaseOrConfirmPreAuthRequest request = new ReleaseOrConfirmPreAuthRequest();
                    request.setAmount(fsm.stateMachineData.getAmount());
                    request.setTxnId(txnId);
                    request.setExternalRefNumber(externalRefNumber);
                    // The move to pending happens before the request is sent, so the reply's API
                    // event is handled by the pending state.
                    fsm.makeTransition(fsm.pending, event);
                    // Based on whether it is confirmation or release api type
                    // is set
                    APIType apiType = APIType.CARD_PRE_AUTH_CNF;
                    // For example, isReleasePreAuth true sends CARD_PRE_AUTH_REL, while false
                    // keeps CARD_PRE_AUTH_CNF.
                    if (fsm.stateMachineData.isReleasePreAuth()) {
                        apiType = APIType.CARD_PRE_AUTH_REL;
                    }
                    fsm.sendDataToServer(apiType, request);
                } else {
                    fsm.moveToFinalStateOnError(EzeStatus.INVALID_TXN_ID);
                }
                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
        }
    }
}
