/*
 * Runs a four-state request flow (start, pending, completed, terminated) shared by subclasses that
 * fill in the State fields and their handlers. Every event, whether an API response, a timer
 * expiry, an abort or an enter, goes through sendEventToFSM to the current state's handleEvent.
 * That handler may call makeTransition, which checks the move against a fixed table and then sends
 * an ENTER event to the new state. The moveToFinalState helpers stop timers and end the flow in
 * completed or terminated. Final callback events close the machine and drop it from the session
 * registry, and location updates are bracketed by init and the final states.
 */
package com.obronex.medusa.core.statemachine.impl;

import com.obronex.medusa.api.APIReqSenderCumRespParser;
import com.obronex.medusa.api.APIRespHandler;
import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.response.beans.BaseResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.IFiniteStateMachine;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.StateMachineOutput;
import com.obronex.medusa.core.statemachine.TimerType;
import com.obronex.medusa.core.statemachine.Transition;
import com.obronex.medusa.platform.IGeoUtils;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.session.SessionManager;
import com.obronex.utils.timer.TimerObserver;
import com.obronex.utils.timer.TimerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleAPIStateMachine implements IFiniteStateMachine {

    private static final String TAG = SimpleAPIStateMachine.class.getSimpleName();

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleAPIStateMachine.class);

    protected EzeCallback ezeCallback;

    protected APIRespHandler apiRespHandler;

    public State start;

    public State pending;

    public State completed;

    public State terminated;

    protected State currentState;

    private boolean closed;

    /**
     * Maps each running timer type to the handle returned by TimerWrapper, so at most one handle
     * is kept per TimerType.
     */
    private HashMap<TimerType, Integer> timerHandles = new HashMap();

    /**
     * The API type of the request in flight, cleared when its response arrives and used by
     * abortSendingDataToServer to cancel it.
     */
    private APIType currentAPIType;

    protected ArrayList<Transition> transitions = new ArrayList();

    protected ArrayList<State> states = new ArrayList();

    /**
     * The machine that was registered under the same auth token before this one replaced it in the
     * SessionManager.
     */
    protected SimpleAPIStateMachine prevFSM;

    public SimpleAPIStateMachine(EzeCallback ezeCallback, EzeSessionInfo ezeSessionInfo) {
        this.ezeCallback = ezeCallback;
        // Shared response handler: each response clears the in-flight API type and is fed back
        // into the current state as an API event.
        this.apiRespHandler = new APIRespHandler() {
            @Override
            public void handleResponse(BaseResponse response) {
                LOGGER.info("apiRespHandler: currentState: " + currentState + ":handleResponse: " + response);
                currentAPIType = null;
                StateMachineEvent apiEvent = new StateMachineEvent();
                apiEvent.setEventType(EventType.API);
                apiEvent.setEventData(response);
                try {
                    sendEventToFSM(apiEvent);
                } catch (Exception e) {
                    LOGGER.info("Exception in handleResponse", e);
                    // A failure while handling the response ends the flow in completed with
                    // APP_INTERNAL_ERROR.
                    SimpleAPIStateMachine.this.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                }
            }
        };
        // With session info, this machine takes over the token's SessionManager slot, and whatever
        // held the slot is kept in prevFSM.
        if (ezeSessionInfo != null) {
            prevFSM = SessionManager.getInstance().getFSM(ezeSessionInfo.getAuthToken());
            SessionManager.getInstance().putFSM(ezeSessionInfo.getAuthToken(), this);
        }
    }

    @Override
    public EzeStatus init() {
        // Location updates run from init() until the machine enters completed or terminated, or
        // is closed.
        if (MedusaConfig.resolve(IGeoUtils.class) != null) {
            MedusaConfig.resolve(IGeoUtils.class).beginUpdates();
        }
        // The four State fields must be assigned before init, because updateStatesWithFSM calls
        // setFsm on each listed state and a null one would throw NullPointerException.
        states.add(start);
        states.add(pending);
        states.add(completed);
        states.add(terminated);
        // From start, the flow can go to pending or completed on ENTER, or to terminated on ABORT.
        // From pending, it can go to completed on API or ENTER, or to terminated on ABORT.
        // Completed and terminated have no outgoing entries, so they are final.
        transitions.add(new Transition(start, terminated, EventType.ABORT));
        transitions.add(new Transition(start, pending, EventType.ENTER));
        transitions.add(new Transition(start, completed, EventType.ENTER));
        transitions.add(new Transition(pending, terminated, EventType.ABORT));
        transitions.add(new Transition(pending, completed, EventType.API));
        transitions.add(new Transition(pending, completed, EventType.ENTER));
        currentState = start;
        updateStatesWithFSM();
        return EzeStatus.SUCCESS;
    }

    /**
     * Returns INVALID_LIBRARY_STATE once the machine is closed or has no current state. A move
     * missing from the table throws IllegalStateException instead of returning a status.
     */
    public EzeStatus makeTransition(State toState, StateMachineEvent event) {
        LOGGER.info("makeTransition: currentState: " + this.currentState + ":toState = " + toState + ":event = " + event);
        if(this.currentState == null || this.closed) {
            return EzeStatus.INVALID_LIBRARY_STATE;
        } else {
            // A fresh Transition is built, so the contains check depends on Transition equality
            // rather than identity. For example, pending to completed with a TIMER_EXPIRY event
            // matches no entry and throws.
            Transition transition = new Transition(this.currentState, toState, event.getEventType());
            if(this.states.contains(toState) && this.transitions.contains(transition)) {
                if ((toState == completed || toState == terminated) && MedusaConfig.resolve(IGeoUtils.class) != null) {
                    MedusaConfig.resolve(IGeoUtils.class).endUpdates();
                }
                // The state switch happens before the ENTER event is sent, so the new state
                // handles its own entry, receiving the triggering event's data as ENTER data.
                this.currentState = toState;
                StateMachineEvent stateMachineEvent = new StateMachineEvent();
                stateMachineEvent.setEventType(EventType.ENTER);
                stateMachineEvent.setEventData(event.getEventData());
                try {
                    sendEventToFSM(stateMachineEvent);
                } catch (Exception e) {
                    moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                    return EzeStatus.APP_INTERNAL_ERROR;
                }
                return EzeStatus.SUCCESS;
            } else {
                throw new IllegalStateException("Transition is not allowed");
            }
        }
    }

    public EzeCallback getEzeCallback() {
        return this.ezeCallback;
    }

    public void setEzeCallback(EzeCallback ezeCallback) {
        this.ezeCallback = ezeCallback;
    }

    public void sendDataToServer(APIType apiType, Object reqObj) {
        // These overloads fill the unused version and path with empty strings and pass null extra
        // params, then route the response to apiRespHandler.
        this.sendDataToServer(apiType, "", "", reqObj, null, this.apiRespHandler);
    }

    public void sendDataToServerAndForget(APIType apiType, Object reqObj) {
        // With a null handler, no API event ever returns to the machine. currentAPIType is still
        // set here and stays set until the next send.
        this.sendDataToServer(apiType, "", "", reqObj, null, null);
    }

    public void sendDataToServer(APIType apiType, String apiVersion, Object reqObj) {
        this.sendDataToServer(apiType, apiVersion, "", reqObj, null, this.apiRespHandler);
    }

    public void sendDataToServer(APIType apiType, String path, Object reqObj, JSONObject additionalRequestParams) {
        this.sendDataToServer(apiType, "", path, reqObj, additionalRequestParams, this.apiRespHandler);
    }

    public void sendDataToServer(APIType apiType, String apiVersion, String path, Object reqObj, JSONObject additionalRequestParams, APIRespHandler inApiRespHandler) {
        // Recorded before sending so an abort can target this request even before a response
        // arrives.
        this.currentAPIType = apiType;
        LOGGER.info("sendDataToServer:currentState: " + this.currentState + ":url = " + path);
        APIReqSenderCumRespParser.getInstance().sendRequestToServer(apiType, apiVersion, path, reqObj, additionalRequestParams, inApiRespHandler);
    }

    public void updateCachedRequest(String cachedPath, JSONObject updatedParams) {

    }

    public void abortSendingDataToServer() {
        LOGGER.info("abortSendingDataToServer:currentState: " + this.currentState + ":currentAPIType: " + this.currentAPIType);
        // Nothing is cancelled when no request is in flight.
        if(currentAPIType != null) {
            APIReqSenderCumRespParser.getInstance().abort(this.currentAPIType);
        }
    }

    /**
     * Always targets completed through an ENTER event. Example: from start or pending this
     * succeeds, but from completed or terminated no transition exists and makeTransition throws.
     */
    public void moveToFinalStateOnError(EzeStatus status) {
        LOGGER.info("moveToFinalStateOnError:currentState: " + this.currentState + ":status = " + status);
        stopAllTimers();
        StateMachineEvent stateMachineEvent = new StateMachineEvent();
        stateMachineEvent.setEventType(EventType.ENTER);
        StateMachineOutput stateMachineOutput = new StateMachineOutput();
        stateMachineOutput.setStatus(status);
        stateMachineEvent.setEventData(stateMachineOutput);
        this.makeTransition(this.completed, stateMachineEvent);
    }

    /**
     * Uses the caller's event type for the move. From pending, only API or ENTER reach completed.
     * From start, only ENTER does.
     */
    public void moveToFinalStateOnError(EventType eventType, EzeStatus status, Object data) {
        LOGGER.info("moveToFinalStateOnError:currentState: " + this.currentState + ":eventType = " + eventType + ":status = " + status + ":data = " + data);
        this.stopAllTimers();
        StateMachineEvent stateMachineEvent = new StateMachineEvent();
        stateMachineEvent.setEventType(eventType);
        StateMachineOutput stateMachineOutput = new StateMachineOutput();
        stateMachineOutput.setData(data);
        stateMachineOutput.setStatus(status);
        stateMachineEvent.setEventData(stateMachineOutput);
        this.makeTransition(this.completed, stateMachineEvent);
    }

    /**
     * ABORT reaches terminated from start or pending, and the OPERATION_ABORTED output is passed
     * to terminated as its ENTER data.
     */
    public void moveToFinalStateOnAbort() {
        LOGGER.info("moveToFinalStateOnAbort: currentState: " + this.currentState);
        stopAllTimers();
        StateMachineEvent stateMachineEvent = new StateMachineEvent();
        stateMachineEvent.setEventType(EventType.ABORT);
        StateMachineOutput stateMachineOutput = new StateMachineOutput();
        stateMachineOutput.setStatus(EzeStatus.OPERATION_ABORTED);
        stateMachineEvent.setEventData(stateMachineOutput);
        this.makeTransition(this.terminated, stateMachineEvent);
    }

    public void moveToFinalStateOnSuccess(EventType eventType, Object data) {
        LOGGER.info("moveToFinalStateOnSuccess:currentState: " + this.currentState + ":eventType = " + eventType + ":data = " + data);
        stopAllTimers();
        StateMachineEvent stateMachineEvent = new StateMachineEvent();
        stateMachineEvent.setEventType(eventType);
        StateMachineOutput stateMachineOutput = new StateMachineOutput();
        stateMachineOutput.setStatus(EzeStatus.SUCCESS);
        stateMachineOutput.setData(data);
        stateMachineEvent.setEventData(stateMachineOutput);
        this.makeTransition(this.completed, stateMachineEvent);
    }

    public void sendCallBackEvent(EzeEvent ezeEvent, Object param1, Object param2) {
        LOGGER.info("sendCallBackEvent:currentState: " + this.currentState + ":ezeEvent = " + ezeEvent + ":param1 = " + param1 + ":param2 = " + param2);
        // The token is read before close, since close removes the session's machine from the
        // registry.
        String currentSessionAuthToken = null;
        if (SessionManager.getInstance().getCurrentSession() != null) {
            currentSessionAuthToken = SessionManager.getInstance().getCurrentSession().getAuthToken();
        }
        // A final event closes the machine before the callback runs, so any event the callback
        // feeds back is ignored by sendEventToFSM.
        if (ezeEvent.isFinalEvent()) {
            this.close();
        }
        EzeCallback.callHandleEvent(this.ezeCallback, ezeEvent, currentSessionAuthToken, param1, param2);
    }

    public void sendEventToFSM(StateMachineEvent stateMachineEvent) {
        LOGGER.info("sendEventToFSM:currentState: " + this.currentState + ":closed = " + this.closed + ":stateMachineEvent = " + stateMachineEvent);
        // Once closed, or before init sets a state, events are silently dropped.
        if (currentState != null && !closed) {
            try {
                if (stateMachineEvent.getEventType() == EventType.ABORT) {
                    // An ABORT first cancels the request in flight, so its response cannot arrive
                    // as an API event afterwards.
                    abortSendingDataToServer();
                }
                currentState.handleEvent(stateMachineEvent);
            } catch (Exception e) {
                LOGGER.error("Exception in handleEvent", e);
                // Any exception from a state handler before a final state ends the flow in
                // completed with APP_INTERNAL_ERROR.
                if (currentState != completed && currentState != terminated) {
                    moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                }
            }
        }
    }

    /**
     * Gives each listed state a back-reference to this machine, which its handler uses to call
     * makeTransition and the other helpers.
     */
    public void updateStatesWithFSM() {
        for (State state : states) {
            state.setFsm(this);
        }
    }

    public void startTimer(TimerType timer) {
        LOGGER.info("startTimer timer = " + timer);
        // Starting a timer that is already tracked stops the old one first, so a restart replaces
        // the handle rather than running two timers.
        if (timerHandles.containsKey(timer)) {
            stopTimer(timer);
        }
        // On expiry the callback's data is delivered as a TIMER_EXPIRY event to whatever state is
        // current at that moment.
        int handle = TimerWrapper.getInstance().startTimer(timer.getTime(), timer, new TimerObserver() {
            @Override
            public void handleTimerExpiryCB(Object aData) {
                StateMachineEvent stateMachineEvent = new StateMachineEvent();
                stateMachineEvent.setEventType(EventType.TIMER_EXPIRY);
                stateMachineEvent.setEventData(aData);
                SimpleAPIStateMachine.this.sendEventToFSM(stateMachineEvent);
            }
        });
        timerHandles.put(timer, handle);
    }

    public void stopTimer(TimerType timer) {
        // Returns early for timer types that were never started.
        if (!timerHandles.containsKey(timer)) {
            LOGGER.info("stopTimer timer = " + timer + ". Already stopped.");
            return;
        }
        LOGGER.info("stopTimer timer = " + timer);
        int handle = timerHandles.get(timer);
        TimerWrapper.getInstance().stopTimer(handle);
    }

    private void stopAllTimers() {
        LOGGER.info("stopAllTimers");
        // Walks every tracked timer type and stops each by its stored handle.
        Iterator<TimerType> itr = timerHandles.keySet().iterator();
        while (itr.hasNext()) {
            TimerType timer = itr.next();
            stopTimer(timer);
        }
    }

    public void close() {
        LOGGER.info("close");
        // Removes the machine registered under the current session's token, which may be a
        // different token than the one used in the constructor.
        if (SessionManager.getInstance().getCurrentSession() != null) {
            SessionManager.getInstance().removeFSM(SessionManager.getInstance().getCurrentSession().getAuthToken());
        }
        // Entering completed or terminated already ended location updates in makeTransition, so
        // they are ended here only when closing from a non-final state.
        if (currentState != null && currentState != completed && currentState != terminated
                && MedusaConfig.resolve(IGeoUtils.class) != null) {
            MedusaConfig.resolve(IGeoUtils.class).endUpdates();
        }
        // After this, makeTransition returns INVALID_LIBRARY_STATE and sendEventToFSM ignores
        // every event.
        closed = true;
        currentState = null;
    }

    @Override
    public void handleEvent(StateMachineEvent stateMachineEvent) {
        // External entry point for events, with the same closed-state and exception handling as
        // sendEventToFSM.
        sendEventToFSM(stateMachineEvent);
    }
}
