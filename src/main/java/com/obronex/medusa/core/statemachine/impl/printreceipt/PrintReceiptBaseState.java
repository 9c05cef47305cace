/*
 * Shared base for the print-receipt states. It binds each state to its PrintReceiptFSM and builds
 * a device listener. The listener wraps each DeviceData callback in a DEVICE event and forwards it
 * to the machine.
 */
package com.obronex.medusa.core.statemachine.impl.printreceipt;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.device.printer.IPrinterInterface;
import com.obronex.medusa.sdk.EzeStatus;

public abstract class PrintReceiptBaseState extends State {

    protected PrintReceiptFSM fsm;

    protected IDeviceListener deviceListener;

    /**
     * Set on ENTER by the start and processing states from the connected device. Each state
     * instance holds its own reference.
     */
    IPrinterInterface printerInterface;

    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        // The cast throws ClassCastException if this state is bound to any machine other than a
        // PrintReceiptFSM.
        this.fsm = (PrintReceiptFSM) fsm;


        deviceListener = new IDeviceListener() {
            @Override
            public void handleEvent(DeviceData deviceData) {
                try {
                    StateMachineEvent deviceEvent = new StateMachineEvent();
                    deviceEvent.setEventType(EventType.DEVICE);
                    deviceEvent.setEventData(deviceData);
                    fsm.sendEventToFSM(deviceEvent);
                } catch (Exception exception) {
                    fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                }
            }
        };
    }
}
