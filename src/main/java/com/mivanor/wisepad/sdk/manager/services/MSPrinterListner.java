package com.mivanor.wisepad.sdk.manager.services;

import android.bluetooth.BluetoothDevice;

import com.bbpos.simplyprint.SimplyPrintController;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Receives MSPrinterService's printer events. Each event does nothing here; a screen overrides
 * the ones it shows.
 */
public abstract class MSPrinterListner {

    public enum PRINTER_STATE {
        UNKNOWN,
        WAITINGFORCONNECTION,
        CONNECTED,
        PRINTING,
        DISCONNECTED
    }

    public enum PRINTER_CONNECTION_ERROR {
        UNKNOWN,
        BLUETOOTH_OFF,
        NO_PAIRED_DEVICE_FOUND,
        MULTIPLE_PAIRED_DEVICE,
        CONNECTING,
        WISEPAD_SWITCHED_OFF,
        PRINTING_IN_PROGRESS
    }

    public void onPrinterStateChanged(PRINTER_STATE state) {
    }

    public void onPrinterConnectionError(PRINTER_CONNECTION_ERROR error, ArrayList<BluetoothDevice> pairedDevices) {
    }

    public void onError(SimplyPrintController.Error error) {
    }

    public void onReturnPrinterResult(SimplyPrintController.PrinterResult result) {
    }

    public void onBatteryLow(SimplyPrintController.BatteryStatus batteryStatus) {
    }

    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
    }

    public void onPrinterOperationEnd() {
    }

    public void onRegisterd() {
    }

    public void onUnRegisterd() {
    }
}
