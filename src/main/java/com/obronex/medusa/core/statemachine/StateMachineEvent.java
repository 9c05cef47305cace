package com.obronex.medusa.core.statemachine;

/**
 * One event handed to a state machine: its type and the data that goes with it.
 */
public class StateMachineEvent {

    private EventType eventType;
    private Object eventData;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public Object getEventData() {
        return eventData;
    }

    public void setEventData(Object eventData) {
        this.eventData = eventData;
    }

    @Override
    public String toString() {
        return "StateMachineEvent{eventType=" + eventType + ", eventData=" + eventData + "}";
    }
}
