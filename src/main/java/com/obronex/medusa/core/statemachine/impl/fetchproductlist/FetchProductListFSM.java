/*
 * Builds the product-list state machine. The constructor fills the inherited start, pending,
 * completed and terminated slots with this package's states, and init sends ENTER so the start
 * state issues the request.
 */
package com.obronex.medusa.core.statemachine.impl.fetchproductlist;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class FetchProductListFSM extends SimpleAPIStateMachine {

    protected FetchProductListData stateMachineData;

    public FetchProductListFSM(EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
        super(ezeCallback, sessionInfo);
        start = new FetchProductListStartState();
        pending = new FetchProductListPendingState();
        completed = new FetchProductListCompletedState();
        terminated = new FetchProductListTerminatedState();
        stateMachineData = new FetchProductListData();
    }

    @Override
    public EzeStatus init() {
        // Base setup must come before the ENTER event is handled.
        super.init();
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        handleEvent(initEvent);
        // SUCCESS only means the machine started; the request's outcome arrives later through the
        // callback.
        return EzeStatus.SUCCESS;

    }

}
