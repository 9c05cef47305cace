/*
 * Builds the transaction-history state machine. The constructor puts the four history states into
 * the inherited start, pending, completed and terminated slots. It stores the caller's filters in
 * a GetTxnHistoryData, which the states read through the protected field. Calling init then starts
 * the flow by delivering an ENTER event.
 */
package com.obronex.medusa.core.statemachine.impl.gettxnhistory;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class GetTxnHistoryFSM  extends SimpleAPIStateMachine {

    protected GetTxnHistoryData stateMachineData;

   public GetTxnHistoryFSM(String startDate, String endDate, String externalRefNumber, String txnStatus, EzeCallback ezeCallback,
                            EzeSessionInfo sessionInfo) {
        super(ezeCallback, sessionInfo);
        start = new GetTxnHistoryStartState();
        pending = new GetTxnHistoryPendingState();
        completed = new GetTxnHistoryCompletedState();
        terminated = new GetTxnHistoryTerminatedState();
        this.stateMachineData = new GetTxnHistoryData();
        this.stateMachineData.setStartDate(startDate);
        this.stateMachineData.setEndDate(endDate);
        this.stateMachineData.setExternalRefNumber(externalRefNumber);
        this.stateMachineData.setTxnStatus(txnStatus);
    }

    @Override
    public EzeStatus init() {
        // The inherited init runs before the ENTER event is dispatched.
        super.init();
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        handleEvent(initEvent);
        // SUCCESS only means the flow was started; the request's outcome reaches the caller
        // through TRANSACTION_HISTORY_RESULT on the callback.
        return EzeStatus.SUCCESS;
    }
}
