/*
 * Entry state of the print flow. It verifies the device and printer and initialises the printer
 * before handing over to processing. It ends the flow early when the device reports a disconnect
 * or a communication error.
 */
package com.obronex.medusa.core.statemachine.impl.printreceipt;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.sdk.EzeStatus;

public class PrintReceiptStartState extends PrintReceiptBaseState {

    @Override
    public void handleEvent(final StateMachineEvent event) {

        switch (event.getEventType()) {
        case ENTER: {
            if (DeviceHolder.getDevice() != null && DeviceHolder.getDevice().getDeviceClass().isConnected()) {
                printerInterface = DeviceHolder.getDevice().getDeviceClass().getPrinterInterface();
                if (printerInterface != null && printerInterface.isPrinterSupported()) {
                    EzeStatus init = printerInterface.init();
                    // On success the same ENTER event is passed to makeTransition, so the
                    // processing state runs its own ENTER checks next. A failed init ends the flow
                    // with the status init returned.
                    if (init.isSuccess()) {
                        fsm.makeTransition(fsm.pending, event);
                    } else {
                        fsm.moveToFinalStateOnError(init);
                    }
                } else {
                    fsm.moveToFinalStateOnError(EzeStatus.PRINTER_NOT_SUPPORTED);
                }
            } else {
                fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
            }
            break;
        }
        case ABORT: {
            fsm.moveToFinalStateOnAbort();
            break;
        }
        case DEVICE: {
            DeviceData deviceData = (DeviceData) event.getEventData();
            // Disconnect and communication-error device events both end the flow as
            // DEVICE_DISCONNECTED. Any other device event is ignored here.
            if (deviceData.getDeviceEventType() == DeviceEventType.DEVICE_DISCONNECTED
                    || deviceData.getDeviceEventType() == DeviceEventType.DEVICE_COMMUNICATION_ERROR) {
                fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
            }
            break;
        }
        }
    }
}
