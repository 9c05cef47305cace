/*
 * Scans for classic Bluetooth devices for a fixed number of seconds. It reports each newly seen
 * named device, then one finish, to a listener through a Handler. start registers
 * discoveryReceiver and launches a thread running runDiscoveryLoop, which starts discovery and
 * polls every 10 ms until the timeout, stop(), or Bluetooth being disabled. The receiver drops
 * BLE-only, unknown-type, unnamed and duplicate devices, and restarts discovery that ends early.
 * At the end, the loop unregisters the receiver, calls stop, posts onFinished and clears
 * scanThread, so start can run again.
 */
package com.pax.commonlib.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.pax.commonlib.log.AppDebug;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Scan classic bluetooth device
 *
 */
public class BluetoothScan {
    private static final String TAG = "BluetoothScan";
    private long timeoutSeconds;
    private Context context;
    private BtScanListener listener;
    /**
     * Uses the Looper of the thread that creates the instance, so that thread needs one. Every
     * listener callback is posted here instead of running on the scan thread or inside the
     * receiver.
     */
    private Handler handler = new Handler();
    private ArrayList<BtDevice> discoveredDevices;
    private Thread scanThread;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Marked volatile because stop() sets it from other threads while runDiscoveryLoop polls it on
     * the scan thread.
     */
    private volatile boolean stopRequested;
    /**
     * An absolute deadline in epoch milliseconds, which the receiver also reads to decide whether
     * to restart discovery.
     */
    private long scanEndTime;
    private static BluetoothScan instance;

    @SuppressWarnings("WeakerAccess")
    public static class BtDevice {
        private String name;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    public interface BtScanListener {
        void onDiscovered(BtDevice btDevice);
        void onFinished();
    }

    private BluetoothScan(Context context , BtScanListener listener, long timeoutseconds) {
        this.context = context;
        this.listener = listener;
        this.timeoutSeconds = timeoutseconds;
    }

    /**
     * Only the first call's context, listener and timeout are kept. Later calls return the
     * existing instance and ignore their arguments.
     */
    public static synchronized BluetoothScan getInstance(Context context , BtScanListener listener, int timeoutseconds) {
        if (instance == null) {
            instance = new BluetoothScan(context, listener, timeoutseconds);
        }
        return instance;
    }

    public synchronized void start() {
        // A non-null scanThread means a scan is running. It is cleared only at the very end of
        // runDiscoveryLoop, so a second start before then is ignored.
        if (scanThread != null) {
            AppDebug.w(TAG, "Scanning is already in progress, ignore current operation!");
            return;
        }

        AppDebug.d(TAG, "start scanning...");

        discoveredDevices = new ArrayList<>();
        // Get the local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or with Bluetooth off, no receiver or thread is created, but the
        // listener still gets onFinished, so a caller waiting for the end hears it.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            AppDebug.e(TAG, "please enable bt firstly!");
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
            }
            return;
        }

        IntentFilter filter;
        // Register for broadcasts when scan device is found
        filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver handles both actions, and runDiscoveryLoop unregisters it once when
        // the loop ends.
        context.registerReceiver(discoveryReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(discoveryReceiver, filter);

        stopRequested = false;
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runDiscoveryLoop();
            }
        });
        scanThread.start();
    }

    /**
     * Clears the found list, cancels discovery and asks the loop to exit, then returns without
     * waiting. The loop itself unregisters the receiver and posts onFinished. Both the loop's end
     * and the receiver call it too.
     */
    public synchronized void stop() {
        if(discoveredDevices != null) {
            discoveredDevices.clear();
        }

        if(bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }

        if (scanThread != null) {
            stopRequested = true;
        }
    }

    private void runDiscoveryLoop() {
        // Cancelling a discovery that is already running makes the scan start fresh from this
        // point.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        bluetoothAdapter.startDiscovery();

        // Seconds are converted to milliseconds, so a timeout of 12 sets a deadline 12000 ms from
        // now.
        scanEndTime = System.currentTimeMillis() + timeoutSeconds * 1000;
        // Discovery itself runs in the system, and this thread only waits, checking every 10 ms
        // for a stop request, the deadline, or Bluetooth being turned off.
        while (!stopRequested && System.currentTimeMillis() < scanEndTime) {
            SystemClock.sleep(10);
            if (!bluetoothAdapter.isEnabled()) {
                AppDebug.w(TAG, "bt adapter disabled, quit scanning!");
                break;
            }
        }

        AppDebug.d(TAG, "unregisterReceiver...");
        try {
            // A failure to unregister is logged and skipped, so onFinished is still delivered.
            context.unregisterReceiver(discoveryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        stop();
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished();
                }
            });
        }
        // Cleared last, after stop and the onFinished post, so start stays blocked until the loop
        // has fully wound down.
        scanThread = null;
    }

    // The BroadcastReceiver that listens for discovered devices and
    // restarts or stops discovery when it has finished
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // the device type is only checked from API 18 on
                int currentapiVersion = Build.VERSION.SDK_INT;
                AppDebug.d(TAG, "currentapiVersion=" + currentapiVersion);
                // getType exists only from API 18, so below that every found device passes this
                // check. LE-only and unknown types are dropped, while classic and dual-mode
                // devices are kept.
                if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    int type = device.getType();
                    if (type == BluetoothDevice.DEVICE_TYPE_LE) {
                        AppDebug.w(TAG, "Is BLE, name: " + device.getName() + " mac: " + device.getAddress() + " ignore it");
                        return;
                    } else if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                        AppDebug.d(TAG, "Is Classic, name: " + device.getName() + " mac: " + device.getAddress());
                    } else if (type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                        AppDebug.d(TAG, "Is Dual, name: " + device.getName() + " mac: "  + device.getAddress());
                    } else {
                        AppDebug.d(TAG, "Unknow type");
                        return;
                    }
                }

                // An unnamed device is skipped rather than stored, so its address can still be
                // added if a later ACTION_FOUND carries its name.
                if (device.getName() == null || device.getName().isEmpty()) {
                    AppDebug.w(TAG, "scanned device " + device.getAddress() + " with empty name (" + device.getName() +"), ignore it, may report later!");
                    return;
                }

                // Locks on the scanner, matching the synchronized start and stop, which replace or
                // clear discoveredDevices.
                synchronized (BluetoothScan.this) {
                    for (BtDevice dev: discoveredDevices) {
                        if (dev.getAddress().equals(device.getAddress())) {
                            AppDebug.w(TAG, device.getName() + "  " + device.getAddress() + " already scanned! ignore it");
                            return;
                        }
                    }

                    final BtDevice bluetoothDevice = new BtDevice();
                    bluetoothDevice.setAddress(device.getAddress());
                    bluetoothDevice.setName(device.getName());
                    discoveredDevices.add(bluetoothDevice);
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDiscovered(bluetoothDevice);
                            }
                        });
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The system ended discovery on its own. With more than 1000 ms left and a scan
                // still active it is restarted, so 5000 ms left restarts. With 800 ms left it
                // calls stop instead, which ends the loop at its next poll.
                long timeLeft = scanEndTime - System.currentTimeMillis();
                AppDebug.d(TAG, "ACTION_DISCOVERY_FINISHED, time left " + timeLeft);
                if (timeLeft > 1000 && scanThread != null) {
                    // discovery ended before the timeout, restart it
                    if (bluetoothAdapter != null) {
                        AppDebug.d(TAG, "restart scanning");
                        bluetoothAdapter.cancelDiscovery();
                        bluetoothAdapter.startDiscovery();
                    } else {
                        AppDebug.e(TAG, "should NOT happen!");
                        stop();
                    }
                } else {
                    AppDebug.d(TAG, "stop scan");
                    stop();
                }
            }
        }
    };
}
