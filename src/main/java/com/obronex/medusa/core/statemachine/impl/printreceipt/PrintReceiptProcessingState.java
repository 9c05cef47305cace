/*
 * Processing state of the print flow. On ENTER it re-checks that a device is connected and can
 * print, and refuses to print on an insufficient battery. It then starts an image print whose
 * listener later moves the machine to its success or error end. ABORT ends the flow through the
 * abort path.
 */
package com.obronex.medusa.core.statemachine.impl.printreceipt;

import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.printer.IPrinterInterface;
import com.obronex.medusa.sdk.BatteryResult;
import com.obronex.medusa.sdk.BatteryStatus;
import com.obronex.medusa.sdk.EzeDeviceManager;
import com.obronex.medusa.sdk.EzeStatus;

public class PrintReceiptProcessingState extends PrintReceiptBaseState {

    @Override
    public void handleEvent(final StateMachineEvent event) {

        switch (event.getEventType()) {
        case ENTER: {
            // The device is checked again here, even though the start state checked it. No
            // connected device gives DEV_NOT_CONNECTED, and a missing or unsupported printer gives
            // PRINTER_NOT_SUPPORTED.
            if (DeviceHolder.getDevice() != null && DeviceHolder.getDevice().getDeviceClass().isConnected()) {
                printerInterface = DeviceHolder.getDevice().getDeviceClass().getPrinterInterface();
                if (printerInterface != null && printerInterface.isPrinterSupported()) {
                    BatteryResult batteryResult = EzeDeviceManager.getInstance().getBatteryVoltage();
                    if (batteryResult.getBatteryStatus() == BatteryStatus.BATTERY_INSUFFICIENT) {
                        fsm.moveToFinalStateOnError(EzeStatus.BATTERY_INSUFFICIENT);
                        // Returning skips the print, so no second final-state move is made.
                        return;
                    }
                    EzeStatus printStarted = printerInterface.printImage(fsm.stateMachineData.getImage(),
                            new IPrinterInterface.PrintListener() {
                                @Override
                                public void statusUpdate(EzeStatus status, Object object) {
                                    if (status == EzeStatus.SUCCESS) {
                                        // The captured event is the ENTER event, so ENTER is
                                        // passed as the event type, together with the printer's
                                        // result object.
                                        fsm.moveToFinalStateOnSuccess(event.getEventType(), object);
                                    } else {
                                        fsm.moveToFinalStateOnError(status);
                                    }
                                }
                            });
                    // PENDING means the print was accepted and the listener will report later. Any
                    // other immediate status ends the flow as an error carrying that status.
                    if (printStarted != EzeStatus.PENDING) {
                        fsm.moveToFinalStateOnError(printStarted);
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
        }
    }
}
