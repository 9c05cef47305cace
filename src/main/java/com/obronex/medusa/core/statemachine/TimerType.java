package com.obronex.medusa.core.statemachine;

/**
 * Timers a state machine starts; getTime is the timeout in seconds given to TimerWrapper.
 */
public enum TimerType {
    TRANSACTION_IDLE(120),
    TRANSACTION_NOTIFICATION(180),
    QR_NOTIFICATION(300);

    private final long time;

    TimerType(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
