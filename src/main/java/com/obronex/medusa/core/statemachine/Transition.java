package com.obronex.medusa.core.statemachine;

/**
 * An allowed move from one state to another on an event type. Two transitions are equal when
 * their states and event type are.
 */
public class Transition {

    private final State fromState;
    private final State toState;
    private final EventType eventType;

    public Transition(State fromState, State toState, EventType eventType) {
        this.fromState = fromState;
        this.toState = toState;
        this.eventType = eventType;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Transition)) {
            return false;
        }
        Transition other = (Transition) object;
        return eventType == other.eventType && String.valueOf(fromState).equals(String.valueOf(other.fromState))
                && String.valueOf(toState).equals(String.valueOf(other.toState));
    }

    @Override
    public int hashCode() {
        return (String.valueOf(fromState) + ">" + toState + ":" + eventType).hashCode();
    }

    @Override
    public String toString() {
        return fromState + " -> " + toState + " on " + eventType;
    }
}
