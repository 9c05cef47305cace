package com.pax.commonlib.comm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * On a device without Bluetooth a scan ends at once with onFinished.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScanTest {

    @Test
    public void scanWithoutBluetoothFinishes() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        final boolean[] finished = {false};
        BluetoothScan.getInstance(RuntimeEnvironment.getApplication(), new BluetoothScan.BtScanListener() {
            @Override
            public void onDiscovered(BluetoothScan.BtDevice btDevice) {
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        }, 1).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished[0]);
    }
}
