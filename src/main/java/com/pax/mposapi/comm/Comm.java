/*
 * Keeps one shared link to a device over TCP, Bluetooth or USB, picking the type from the config's
 * commType on each connect call. connect first closes a link of another type. It returns early
 * when the IP link still matches the configured address and port, or when the Bluetooth link is
 * still connected to the same MAC; otherwise it opens a new link and stores it in icomm. send,
 * recv and reset go through icomm, so connect must succeed before they are used.
 */
package com.pax.mposapi.comm;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.pax.commonlib.comm.CommBluetooth;
import com.pax.commonlib.comm.CommException;
import com.pax.commonlib.comm.CommTcp;
import com.pax.commonlib.comm.IComm;
import com.pax.mposapi.ConfigManager;
import com.pax.mposapi.util.MyLog;
import com.pax.usb.api.CommUsbHost;

import java.io.IOException;
import java.util.ArrayList;

public class Comm {
    public static final int CONN_TIMEOUT_DEFAULT = 10000;
    public static final int READ_TIMEOUT_DEFAULT = 2000;

    private static final String TAG = "COMM";

    /**
     * Created on the first getInstance call; later calls return this same object and ignore their
     * context argument.
     */
    private static Comm comm;

    private Context context = null;
    private boolean isIpConected = false;
    private boolean isBTConnected = false;
    private boolean isUSBConnected = false;
    /**
     * Together with ipLastConnectedPort and btLastConnectedMac, this decides whether connect can
     * return early; close resets all three.
     */
    private String ipLastConnectedAddr = null;
    private int ipLastConnectedPort = 0;
    private String btLastConnectedMac = null;

    private ConfigManager cfg;
    private IComm icomm;
    private CommTcp tcpComm; // IP
    private CommBluetooth btComm; // BT
    private CommUsbHost usbComm; // USB
    private BroadcastReceiver usbReceiver;

    private Comm(Context context) {
        this.context = context;
        cfg = ConfigManager.getInstance(context);
    }

    public static Comm getInstance(Context context) {
        if (null == comm) {
            comm = new Comm(context);
        }
        return comm;
    }

    public void connect() throws IOException, CommException {
        String commType = cfg.commType;

        // A link of another type is closed before the requested one is opened.
        if ((isIpConected && !commType.equals("ip")) || (isBTConnected && !commType.equals("bluetooth"))
                || (isUSBConnected && !commType.equals("usb"))) {
            MyLog.i(TAG, "close previous link before switching to: " + commType);
            close();
        }

        if (commType.equals("ip")) {
            String addr = cfg.serverAddr;
            int port = cfg.serverPort;

            // For example, with a link open to a host on port 8000 and the config unchanged,
            // connect returns at once; if the port becomes 8001, the old link is closed and a new
            // socket is opened.
            if (isIpConected) {
                if (addr.equals(ipLastConnectedAddr) && ipLastConnectedPort == port) {
                    return;
                } else {
                    MyLog.i(TAG, "close previous link with: " + ipLastConnectedAddr + ":"
                            + ipLastConnectedPort);
                    close();
                }
            }

            MyLog.i(TAG, "connecting " + addr + ": " + port);
            tcpComm = new CommTcp(addr, port, CONN_TIMEOUT_DEFAULT, cfg.receiveTimeout);
            icomm = tcpComm;
            icomm.connect();

            isIpConected = true;
            ipLastConnectedAddr = addr;
            ipLastConnectedPort = port;
            MyLog.i(TAG, "IP connected!");
        } else if (commType.equals("bluetooth")) {
            String btMac = cfg.bluetoothMac;
            // Reuse also requires icomm to report CONNECTED, so a dropped link is reopened even
            // when the MAC is unchanged.
            if (isBTConnected && icomm != null && icomm.getConnectStatus() == IComm.ConnectStatus.CONNECTED) {
                if (btMac.equals(btLastConnectedMac)) {
                    return;
                } else {
                    MyLog.i(TAG, "close previous link with: " + btLastConnectedMac);
                    close();
                }
            }

            MyLog.i(TAG, "connecting bt mac :" + cfg.bluetoothMac);
            btComm = new CommBluetooth(context, btMac);
            btComm.setConnectTimeout(CONN_TIMEOUT_DEFAULT);
            btComm.setTransTimeout(cfg.receiveTimeout);
            icomm = btComm;
            icomm.connect();

            isBTConnected = true;
            btLastConnectedMac = btMac;
            MyLog.i(TAG, "BT connected.");

        } else if (commType.equals("usb")) {
			if (usbComm == null)
			{
				MyLog.d(TAG, "create CommUsbHost pbject");
				usbComm = new CommUsbHost(context);
			}

			// USB links are never reused: each call disconnects and scans the peer list again.
			usbComm.disconnect();
			ArrayList<CommUsbHost.UsbDeviceInfo> usbDevList = usbComm.GetPeerDevice();

            MyLog.i(TAG, "dev count = " + usbDevList.size());

			// With no peer, the exception is thrown before icomm is replaced.
			if (usbDevList.size() == 0)
			{
				isUSBConnected = false;
                throw new CommException(-131073);
			}
			// use first device found
			usbComm.setPaxSpecialUSBDevice(usbDevList.get(0).getDevice());
			usbComm.setConnectTimeout(CONN_TIMEOUT_DEFAULT);
			usbComm.setTransTimeout(cfg.receiveTimeout);

			icomm = usbComm;
            icomm.connect();
            // A fixed four-byte frame is sent right after connecting; if the send throws,
            // isUSBConnected is not set.
            byte[] bufTo = {0x5a, 0x5a, 0x7b, 0x7c};
            icomm.send(bufTo);

			isUSBConnected = true;
            MyLog.i(TAG, "USB connected.");
        }
    }

    public void send(byte[] buf) throws IOException, CommException {
        icomm.send(buf);
    }

    /**
     * Copies whatever icomm.recv returns into buf starting at offset, so fewer than exp bytes may
     * be returned and buf needs room past offset for them; exp of zero returns 0 without touching
     * the link.
     */
    public int recv(byte[] buf, int offset, int exp) throws IOException, CommException {
        if (0 == exp) {
            return 0;
        } else {
            byte[] temp = icomm.recv(exp);

            System.arraycopy(temp, 0, buf, offset, temp.length);

            return temp.length;
        }
    }

    public void reset() throws IOException {
        icomm.reset();
    }

    /**
     * Any exception from disconnect, including one from a null icomm, is printed and swallowed,
     * and the finally block clears every flag so the next connect opens a fresh link.
     */
    public void close() {
        try {
            icomm.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isIpConected = false;
            ipLastConnectedAddr = null;
            ipLastConnectedPort = 0;
            isBTConnected = false;
            btLastConnectedMac = null;
            isUSBConnected = false;
            MyLog.i(TAG, "close finally");
        }
    }
}
