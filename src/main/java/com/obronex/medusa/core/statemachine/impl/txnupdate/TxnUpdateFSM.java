/*
 * Sets up the transaction-update machine. The constructor fills the start, pending, completed and
 * terminated slots with this package's states and stores the transaction id, customer contacts and
 * notify flag in a TxnUpdateData. Calling init then fires an ENTER event, and the start state's
 * handling of that event validates the stored data and sends the request.
 */
package com.obronex.medusa.core.statemachine.impl.txnupdate;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class TxnUpdateFSM extends SimpleAPIStateMachine {

    /**
     * The start state reads this directly through its fsm field.
     */
    protected TxnUpdateData stateMachineData;

    public TxnUpdateFSM(String transactionId, String customerMobile, String customerEmail, boolean notifyCustomer, EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
        super(ezeCallback, sessionInfo);
        start = new TxnUpdateStartState();
        pending = new TxnUpdatePendingState();
        completed = new TxnUpdateCompletedState();
        terminated = new TxnUpdateTerminatedState();
        stateMachineData = new TxnUpdateData();
        stateMachineData.setTxnId(transactionId);
        stateMachineData.setCustomerEmail(customerEmail);
        stateMachineData.setCustomerMobileNumber(customerMobile);
        stateMachineData.setNotifyCustomer(notifyCustomer);
    }
    
    @Override
    public EzeStatus init(){
        super.init();
        // init returns SUCCESS even when the start state rejects the data, so such failures reach
        // the caller only through the callback.
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        handleEvent(initEvent);
        return EzeStatus.SUCCESS;
    }

}
