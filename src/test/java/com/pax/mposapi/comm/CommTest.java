package com.pax.mposapi.comm;

import static org.junit.Assert.assertArrayEquals;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.pax.commonlib.comm.CommException;
import com.pax.mposapi.ConfigManager;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After a try on bluetooth, going back to the same ip terminal sends over ip again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommTest {

    @Test
    public void ipAfterBluetoothTrySendsOverIp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter.getDefaultAdapter().disable();
        try (ServerSocket terminal = new ServerSocket(0)) {
            ConfigManager cfg = ConfigManager.getInstance(context);
            Comm comm = Comm.getInstance(context);
            cfg.commType = "ip";
            cfg.serverAddr = "127.0.0.1";
            cfg.serverPort = terminal.getLocalPort();
            comm.connect();
            Socket first = terminal.accept();

            cfg.commType = "bluetooth";
            cfg.bluetoothMac = "00:11:22:33:44:55";
            try {
                comm.connect();
            } catch (CommException expected) {
                // bluetooth is off
            }

            cfg.commType = "ip";
            comm.connect();
            comm.send(new byte[] {1, 2, 3});
            terminal.setSoTimeout(5000);
            Socket second = terminal.accept();
            byte[] got = new byte[3];
            new DataInputStream(second.getInputStream()).readFully(got);
            assertArrayEquals(new byte[] {1, 2, 3}, got);
            first.close();
            second.close();
            comm.close();
        }
    }
}
