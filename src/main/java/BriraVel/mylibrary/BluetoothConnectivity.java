package BriraVel.mylibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens the serial-port (SPP) link to a paired Scrybe printer by its name and hands out the
 * BriraVelPrinter printer that writes to it. Printer status goes to the listener when it is also a
 * CardScanner.
 */
public class BluetoothConnectivity {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final Scrybe mScrybe;
    private BluetoothSocket mSocket;
    private BriraVelPrinter mPrinter;

    public BluetoothConnectivity(Scrybe scrybe) {
        mScrybe = scrybe;
    }

    public void connectToPrinter(String printerName) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            throw new IOException("Bluetooth is not supported");
        }
        BluetoothDevice printer = null;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (printerName.equals(device.getName())) {
                printer = device;
                break;
            }
        }
        if (printer == null) {
            throw new IOException("Printer " + printerName + " is not paired");
        }
        mSocket = printer.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            mSocket.connect();
        } catch (IOException e) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        mPrinter = new BriraVelPrinter(mSocket, mScrybe instanceof CardScanner ? (CardScanner) mScrybe : null);
    }

    public BriraVelPrinter getAemPrinter() {
        return mPrinter;
    }
}
