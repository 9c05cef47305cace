package com.bbpos.simplyprint;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the BBPOS SimplyPrint Bluetooth receipt printer and its controller (a device, not
 * rebuilt). It keeps the controller's print conversation: startBTv2 links the printer,
 * startPrinting asks the host for each block of printer data in turn (onRequestPrinterData),
 * sendPrinterData prints the block, and after the last block the result and the end of the
 * operation are reported. The printed bytes are kept ({@link #printed}). Events reach the
 * listener on the main thread, as the device's do.
 */
public class SimplyPrintController {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SimplyPrintControllerListener listener;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private BluetoothDevice printer;
    private int blocksToPrint;
    private int blockIndex;

    public SimplyPrintController(Context context, SimplyPrintControllerListener listener) {
        this.listener = listener;
    }

    public void startBTv2(BluetoothDevice device) {
        if (printer != null) {
            handler.post(() -> listener.onError(Error.BTV2_ALREADY_STARTED));
            return;
        }
        printer = device;
        handler.post(() -> listener.onBTv2Connected(device));
    }

    public void stopBTv2() {
        if (printer == null) {
            return;
        }
        printer = null;
        blocksToPrint = 0;
        handler.post(listener::onBTv2Disconnected);
    }

    public boolean isDevicePresent() {
        return printer != null;
    }

    public void getDeviceInfo() {
        if (printer == null) {
            handler.post(() -> listener.onError(Error.COMM_LINK_UNINITIALIZED));
            return;
        }
        Hashtable<String, String> info = new Hashtable<>();
        info.put("serialNumber", printer.getAddress());
        handler.post(() -> listener.onReturnDeviceInfo(info));
    }

    public void startPrinting(int numOfData, int reprintOrPrintNextTimeout, int printDataTimeout) {
        if (printer == null) {
            handler.post(() -> listener.onError(Error.COMM_LINK_UNINITIALIZED));
            return;
        }
        if (blocksToPrint > 0) {
            handler.post(() -> listener.onError(Error.DEVICE_BUSY));
            return;
        }
        if (numOfData < 1) {
            handler.post(() -> listener.onError(Error.INPUT_OUT_OF_RANGE));
            return;
        }
        blocksToPrint = numOfData;
        blockIndex = 0;
        handler.post(() -> listener.onRequestPrinterData(0, false));
    }

    public void sendPrinterData(byte[] data) {
        if (blocksToPrint == 0) {
            handler.post(() -> listener.onError(Error.CMD_NOT_AVAILABLE));
            return;
        }
        synchronized (printed) {
            printed.write(data, 0, data.length);
        }
        blockIndex++;
        if (blockIndex < blocksToPrint) {
            int next = blockIndex;
            handler.post(() -> listener.onRequestPrinterData(next, false));
        } else {
            blocksToPrint = 0;
            handler.post(() -> {
                listener.onReturnPrinterResult(PrinterResult.SUCCESS);
                listener.onPrinterOperationEnd();
            });
        }
    }

    /** What the printer has printed so far. */
    public byte[] printed() {
        synchronized (printed) {
            return printed.toByteArray();
        }
    }

    public interface SimplyPrintControllerListener {
        void onBTv2Connected(BluetoothDevice bluetoothDevice);

        void onBTv2Disconnected();

        void onError(Error errorState);

        void onPrinterOperationEnd();

        void onRequestPrinterData(int index, boolean isReprint);

        void onReturnDeviceInfo(Hashtable<String, String> deviceInfoTable);

        void onReturnPrinterResult(PrinterResult printerResult);

        void onBTv2DeviceListRefresh(List<BluetoothDevice> bluetoothDevices);

        void onBTv2DeviceNotFound();

        void onBTv2Detected();

        void onBTv2ScanStopped();

        void onBTv2ScanTimeout();

        void onBTv4Connected();

        void onBTv4Disconnected();

        void onBTv4DeviceListRefresh(List<BluetoothDevice> bluetoothDevices);

        void onBTv4ScanStopped();

        void onBTv4ScanTimeout();

        void onReturnGetDarknessResult(int darkness);

        void onReturnSetDarknessResult(boolean result);

        void onBatteryLow(BatteryStatus batteryStatus);
    }

    public enum Error {
        UNKNOWN,
        CMD_NOT_AVAILABLE,
        TIMEOUT,
        DEVICE_BUSY,
        INPUT_OUT_OF_RANGE,
        INPUT_INVALID,
        CRC_ERROR,
        FAIL_TO_START_BTV2,
        COMM_LINK_UNINITIALIZED,
        BTV2_ALREADY_STARTED
    }

    public enum PrinterResult {
        SUCCESS,
        NO_PAPER,
        WRONG_CMD,
        OVERHEAT
    }

    public enum BatteryStatus {
        LOW,
        CRITICALLY_LOW
    }
}
