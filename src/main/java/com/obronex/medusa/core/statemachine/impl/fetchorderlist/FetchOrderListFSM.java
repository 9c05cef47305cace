/*
 * State machine for one order-list fetch. The constructor fills the four inherited state slots
 * with this package's states and seeds the shared data with the input JSON and the refresh flag.
 * After construction, init must be called: it runs the parent setup, then pushes an ENTER event
 * with no data through handleEvent.
 */
package com.obronex.medusa.core.statemachine.impl.fetchorderlist;

import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;

import org.json.JSONObject;

public class FetchOrderListFSM extends SimpleAPIStateMachine {

    /**
     * Read and written directly by the states as fsm.stateMachineData, so it is the only channel
     * between them.
     */
    protected FetchOrderListData stateMachineData;

    public FetchOrderListFSM(JSONObject inputJson, boolean isOrderRefresh, EzeCallback ezeCallback, EzeSessionInfo sessionInfo) {
        super(ezeCallback, sessionInfo);
        start = new FetchOrderListStartState();
        pending = new FetchOrderListPendingState();
        completed = new FetchOrderListCompletedState();
        terminated = new FetchOrderListTerminatedState();
        stateMachineData = new FetchOrderListData();
        stateMachineData.setInput(inputJson);
        stateMachineData.setOrderRefresh(isOrderRefresh);
    }

    @Override
    public EzeStatus init() {
        super.init();
        // The ENTER event carries no payload, so the start state reads everything from
        // stateMachineData instead.
        StateMachineEvent initEvent = new StateMachineEvent();
        initEvent.setEventType(EventType.ENTER);
        this.handleEvent(initEvent);
        // SUCCESS is returned unconditionally; errors found while handling the event reach the
        // caller through callbacks instead.
        return EzeStatus.SUCCESS;
    }
}
