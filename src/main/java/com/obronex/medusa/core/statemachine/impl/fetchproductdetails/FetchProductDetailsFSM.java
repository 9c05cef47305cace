/*
 * Builds the fetch-product-details state machine. The constructor fills the inherited start,
 * pending, completed and terminated slots with this package's states, and init sends ENTER so the
 * start state issues the request.
 */
package com.obronex.medusa.core.statemachine.impl.fetchproductdetails;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

public class FetchProductDetailsFSM extends SimpleAPIStateMachine {

    protected FetchProductDetailsData stateMachineData;

    public FetchProductDetailsFSM(EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
        super(ezeCallback, sessionInfo);
        start = new FetchProductDetailsStartState();
        pending = new FetchProductDetailsPendingState();
        completed = new FetchProductDetailsCompletedState();
        terminated = new FetchProductDetailsTerminatedState();
        stateMachineData = new FetchProductDetailsData();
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
