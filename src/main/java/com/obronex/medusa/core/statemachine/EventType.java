/*
 * Kinds of event a state machine can receive, from entry to timer expiry.
 */
package com.obronex.medusa.core.statemachine;

public enum EventType {
    ENTER,
    UI,
    DEVICE,
    API,
    ABORT,
    NOTIFICATION,
    TIMER_EXPIRY
}
