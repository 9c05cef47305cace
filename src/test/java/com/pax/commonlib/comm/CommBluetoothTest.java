package com.pax.commonlib.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A receive on a link that is not connected fails with the receive error code.
 */
@RunWith(RobolectricTestRunner.class)
public class CommBluetoothTest {

    @Test
    public void recvBeforeConnectFails() {
        CommBluetooth bt = new CommBluetooth(RuntimeEnvironment.getApplication(), "00:11:22:33:44:55");
        bt.setTransTimeout(200);
        try {
            bt.recv(4);
            fail("recv on an unconnected link returned");
        } catch (CommException e) {
            assertEquals(-131075, e.getExceptionCode());
        }
    }
}
