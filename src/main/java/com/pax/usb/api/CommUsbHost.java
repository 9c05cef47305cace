package com.pax.usb.api;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.pax.commonlib.comm.CommException;
import com.pax.commonlib.comm.IComm;
import com.pax.commonlib.log.AppDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This is for Android host convert to USB HOST,communication with USB HOST device.
 * <br/>
 * <br/> 1.Call {@link #GetPeerDevice()} gets all USB Host peer device list,then find specified device
 * <br/> 2.Then call its {@link #setTobeConnectedUSBDevice(UsbDevice,int,int,int,int)} call  other setting
 * <br/> 3.Call {@link #connect()} before {@link #send(byte[])} {@link #recv(int)}
 */
public class CommUsbHost implements IComm {
    private Context context;

    private int transTimeout;
    private int connectTimeout;
    private UsbDevice device;
    private boolean paxDevice;

    private int interfaceClass;
    private int interfaceSubclass;
    private int interfaceProtocol;

    private int endpointType;

    private PermissionWaiter permissionWaiter;

    private UsbManager usbManager;

    private UsbInterface claimedInterface = null;

    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;

    private UsbDeviceConnection connection = null;

    /**
     * Cleared by cancelRecv to stop recv or reset between attempts.
     */
    private boolean receiving;

    /**
     * 0xFF is the USB vendor-specific interface class; paxEndpointType 2 equals
     * UsbConstants.USB_ENDPOINT_XFER_BULK.
     */
    private final int paxInterfaceClass = UsbConstants.USB_CLASS_VENDOR_SPEC;
    private final int paxInterfaceSubclass = 0x00;
    private final int paxInterfaceProtocol = 0x00;

    private final int paxEndpointType = UsbConstants.USB_ENDPOINT_XFER_BULK;

    /**
     * 4-bit packet counter (0..15) shared by all framed requests.
     */
    private byte sequence;
    /**
     * Device free space from the last status reply or write acknowledgement; 0 until the first
     * reply.
     */
    private int rxLeft;
    /**
     * Result of the last transfer; requestPermission also uses it as its return value, set from
     * the broadcast receiver.
     */
    int lastResult = -1;

    /**
     * Interface Information
     */
    public class UsbDeviceInterface {
        public int interfaceClass;    //interface class
        public int interfaceSubclass;
        public int interfaceProtocol;
    }

    /**
     * device information
     */
    public class UsbDeviceInfo {
        private UsbDevice device;        //usb device
        private ArrayList<UsbDeviceInterface> deviceInterfaces;    //interface list of device

        public UsbDevice getDevice() {
            return device;
        }

        public void setDevice(UsbDevice device) {
            this.device = device;
        }

        public ArrayList<UsbDeviceInterface> getDeviceInterfaces() {
            return deviceInterfaces;
        }

        public void setDeviceInferfaces(ArrayList<UsbDeviceInterface> deviceInferfaces) {
            this.deviceInterfaces = deviceInferfaces;
        }
    }

    /**
     * The Constructor.
     *
     * @param context Android context
     */
    public CommUsbHost(Context context)
    {
        this.context = context;

        // AppDebug flags are class-wide, so creating an instance turns on d, i and v logging for
        // every AppDebug user.
        configureDebug(true);

        /* Acquire an instance of the Android "USB service" */
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        this.paxDevice = false;

        // transTimeout bounds plain bulk sends and the whole recv call.
        this.connectTimeout = 20000;   //20s
        this.transTimeout = 10000;     //10s
    }

    //enable or disable debug mode
    private void configureDebug(boolean debug) {
        AppDebug.DEBUG_D = debug;
        AppDebug.DEBUG_E = true;   //always output e debug info
        AppDebug.DEBUG_I = debug;
        AppDebug.DEBUG_V = debug;
        AppDebug.DEBUG_W = true;
    }

    /**
     * @return all USB peer device information(support other android device(connect to USB HOST) or usb host device)
     */
    public ArrayList<UsbDeviceInfo> GetPeerDevice() {
        // Returns null without USB host support and an empty list when no device is attached.
        AppDebug.d("CommUsbHost", ">>>GetPeerDevice");
        Context mContext = this.context.getApplicationContext();

        // is USB HOST supported
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            // USB Host is supported
            AppDebug.d("CommUsbHost", "SUPPORT USB HOST!");

            //Get the list of USB Host peer device
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

            AppDebug.d("CommUsbHost", "device count: " + deviceList.size());

            UsbDevice usbDevice;
            ArrayList<UsbDeviceInfo> usbDevArry = new ArrayList<UsbDeviceInfo>();
            while (deviceIterator.hasNext()) {
                usbDevice = deviceIterator.next();

                AppDebug.d("CommUsbHost", "name: " + usbDevice.getDeviceName());
                AppDebug.d("CommUsbHost", "vid: " + usbDevice.getVendorId());
                AppDebug.d("CommUsbHost", "pid: " + usbDevice.getProductId());

                UsbDeviceInfo usbDI = new UsbDeviceInfo();
                usbDI.setDevice(usbDevice);
                usbDI.setDeviceInferfaces(scanInterfaces(usbDevice));
                usbDevArry.add(usbDI);
            }

            return usbDevArry;
        } else {
            AppDebug.d("CommUsbHost", "NOT SUPPORT USB HOST!");
            return null;
        }
    }

    /**
     * This method should call before {@link #setTobeConnectedUSBDevice(UsbDevice, int, int, int, int)} when you want to use PAX or POS
     * device,because PAX or POS USB device is special,you can not know the four param in advance
     *
     * @param device device
     */
    public void setPaxSpecialUSBDevice(UsbDevice device) {
        // Selects the vendor-specific interface with bulk endpoints and switches send, recv and
        // reset to the framed packet protocol.
        this.device = device;
        this.paxDevice = true;

        this.interfaceClass = paxInterfaceClass;
        this.interfaceSubclass = paxInterfaceSubclass;
        this.interfaceProtocol = paxInterfaceProtocol;
        this.endpointType = paxEndpointType;
    }

    /**
     * This method should call before {@link #connect()} ,used for other devices except PAX or POS device
     *
     * @param dv                USB Device which acquire from {@link #GetPeerDevice()}
     * @param interfaceClass    int type,you can find it in another programmer's Application developer card
     * @param interfaceSubclass int type,you can find it in another programmer's Application developer card
     * @param interfaceProtocol int type,you can find it in another programmer's Application developer card
     * @param endPointXfet      int type,it was used in {@link #findEndpoints()}
     */
    public void setTobeConnectedUSBDevice(UsbDevice dv, int interfaceClass, int interfaceSubclass, int interfaceProtocol, int endPointXfet) {
        // Clears paxDevice, so send, recv and reset use plain bulk transfers on the matched
        // endpoints.
        this.device = dv;
        this.paxDevice = false;
        this.interfaceClass = interfaceClass;
        this.interfaceSubclass = interfaceSubclass;
        this.interfaceProtocol = interfaceProtocol;
        this.endpointType = endPointXfet;

    }

    /**
     * Must be called first and then you can communicate with USB Host device
     *
     * @throws CommException throws exception if initialize failed
     */
    @Override
    public void connect() throws CommException {
        // Steps run in a fixed order: permission before openDevice, the interface match before
        // opening, and the endpoint search last because it reads the interface openInterface
        // claimed. Every failure throws -131073.
        AppDebug.d("CommUsbHost", ">>>connect");

        if (this.device == null) {
            AppDebug.e("CommUsbHost", "not set device to be connected");

            throw new CommException(-131073);
        }

        /* request Permission to connect device */
        int ret = requestPermission(device, this.connectTimeout);
        if (ret < 0) {
            AppDebug.e("CommUsbHost", "requestPermission error");

            throw new CommException(-131073);
        }

        /* find the desired interface */
        final UsbInterface intf = findInterface(this.device);
        if (intf == null) {
            AppDebug.e("CommUsbHost", "findInterface error");

            throw new CommException(-131073);
        }

        /* open interface */
        if (!openInterface(this.device, intf)) {
            AppDebug.e("CommUsbHost", "setInterface error");

            throw new CommException(-131073);
        }

		/* find the endpoints */
        if (!findEndpoints()) {
            AppDebug.e("CommUsbHost", "findEndpoints error");

            throw new CommException(-131073);
        }

        AppDebug.d("CommUsbHost", ">>>connect success");
    }

    /**
     * Disconnect with USB Host device
     */
    @Override
    public void disconnect() {
        AppDebug.d("CommUsbHost", ">>>disconnect");

        // With the device cleared, connect needs setTobeConnectedUSBDevice or
        // setPaxSpecialUSBDevice again.
        this.device = null;

        if (this.connection != null) {
            // The interface is released before the connection that claimed it is closed.
            if (this.claimedInterface != null) {
                this.connection.releaseInterface(this.claimedInterface);
                this.claimedInterface = null;

                AppDebug.d("CommUsbHost", "release inteface");
            }

            this.connection.close();
            this.connection = null;

            AppDebug.d("CommUsbHost", "DeviceCon close\n");
        }
    }

    /**
     * Send data to USB Host device
     *
     * @param sendData send data
     * @throws CommException throw exception when send data error
     */
    @Override
    public void send(byte[] sendData) throws CommException {
        int ret;
        AppDebug.d("CommUsbHost", ">>>send");

        if (this.paxDevice) {
            AppDebug.d("CommUsbHost", ">>>pax usb send");

            if (this.connection == null) {
                AppDebug.e("CommUsbHost", "send error - mDeviceConnection==null");

                throw new CommException(-131074);
            }

            //PAX Android device(data > 512byte,need to breakpoint)
            ret = writeChunked(sendData);

            AppDebug.d("CommUsbHost", "paxUsb.write return " + ret);
        } else {
            if (this.connection == null) {
                AppDebug.e("CommUsbHost", "send error - mDeviceConnection==null");

                throw new CommException(-131074);
            }

            if (this.outEndpoint == null) {
                AppDebug.e("CommUsbHost", "send error -mEndpointOut==null");

                throw new CommException(-131074);
            }

            // A plain bulk send is one transfer bounded by transTimeout; paxDevice sends use a
            // fixed 300 ms per packet transfer instead.
            ret = this.connection.bulkTransfer(this.outEndpoint, sendData, sendData.length, this.transTimeout);
            AppDebug.d("CommUsbHost", "bulkTransfer return " + ret);
        }


        if (ret < 0 || (this.paxDevice && ret != sendData.length)) {
            AppDebug.e("CommUsbHost", "send error " + ret);

            throw new CommException(-131074);
        }

        AppDebug.d("CommUsbHost", "send success");
    }

    /**
     * Receive data from USB Host device
     *
     * @param expLen expected length
     * @return receive data
     * @throws CommException throws exception if receive data error
     */
    @Override
    public byte[] recv(int expLen) throws CommException {
        AppDebug.d("CommUsbHost", ">>>recv");

        if (this.connection == null) {
            AppDebug.e("CommUsbHost", "recv error - mDeviceConnection==null");

            throw new CommException(-131075);
        }

        if (!paxDevice && this.inEndpoint == null) {
            AppDebug.e("CommUsbHost", "recv error -mEndpointIn==null");

            throw new CommException(-131075);
        }

        byte[] buffer = new byte[expLen];
        this.receiving = true;

        // One deadline for the whole call. Each attempt is bounded by 300 ms and the deadline is
        // checked only between attempts, so the call can overrun transTimeout by one attempt; in
        // paxDevice mode one attempt may span several framed transfers with retries.
        long deadline = System.currentTimeMillis() + this.transTimeout;

        int offset = 0;
        while (this.receiving && offset < expLen) {
            if (System.currentTimeMillis() >= deadline) {
                break;
            }

            if (this.paxDevice) {
                this.lastResult = readInto(buffer, offset, expLen - offset, 300);
            } else {
                this.lastResult = this.connection.bulkTransfer(this.inEndpoint, buffer, offset, expLen - offset, 300);
            }

            // Timeouts and errors are retried until the deadline passes or cancelRecv clears
            // receiving.
            if (this.lastResult <= 0)
                continue;

            offset += this.lastResult;
        }

        this.receiving = false;

        // Never throws on timeout: a short read returns a trimmed copy, and no data returns an
        // empty array.
        if (offset > 0) {
            if (offset < expLen) {
                AppDebug.w("CommUsbHost", "recv no enough data");

                byte[] realBuffer = new byte[offset];
                System.arraycopy(buffer, 0, realBuffer, 0, offset);
                return realBuffer;
            } else {
                AppDebug.d("CommUsbHost", "recv success ");
            }

            return buffer;
        } else {
            AppDebug.e("CommUsbHost", "recv nothing ");

            return new byte[0];
        }
    }

    /**
     * There is nothing to implement here
     *
     * @return byte array of received data
     * @throws CommException throws exception when receive data error
     */
    @Override
    public byte[] recvNonBlocking() throws CommException {
        return null;
    }

    /**
     * Get current connection status
     *
     * @return the status of connection
     */
    @Override
    public ConnectStatus getConnectStatus() {
        if (this.paxDevice) {
            return ConnectStatus.CONNECTED;
        }

        return ConnectStatus.CONNECTED;
    }

    /**
     * Acquire connection time out
     *
     * @return the connection time out
     */
    @Override
    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * Acquire current send and receive time out
     *
     * @return time out time
     */
    @Override
    public int getTransTimeout() {
        return this.transTimeout;
    }

    /**
     * Cancel the receive thread or not
     */
    @Override
    public void cancelRecv() {
        this.receiving = false;
    }

    /**
     * Read and discard data left in the device until nothing more arrives
     */
    @Override
    public synchronized void reset() {
        AppDebug.d("CommUsbHost", ">>>reset");

        if (this.connection == null) {
            AppDebug.e("CommUsbHost", "reset - mDeviceConnection==null");

            return;
        }

        if (!this.paxDevice && this.inEndpoint == null) {
            AppDebug.e("CommUsbHost", "reset -mEndpointIn==null");

            return;
        }

        // Drains one byte at a time with a 100 ms timeout and stops at the first read that returns
        // nothing, so it returns once the device stays quiet for one timeout. cancelRecv ends it
        // early.
        byte[] buf = new byte[1];

        this.receiving = true;

        do {
            if (!this.receiving)
                return;

            if (this.paxDevice) {
                this.lastResult = readInto(buf, 0, 1, 100);
            } else {
                this.lastResult = this.connection.bulkTransfer(this.inEndpoint, buf, 0, 1, 100);
            }
        } while (this.lastResult > 0);

        this.receiving = false;

        AppDebug.d("CommUsbHost", "clear cache buffer success");
    }

    /**
     * Set connection time out
     *
     * @param timeout time out
     */
    @Override
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    /**
     * Set send and receive time out
     *
     * @param timeout time out
     */
    @Override
    public void setTransTimeout(int timeout) {
        this.transTimeout = timeout;
    }

    //==============below for private methods==============//

    /**
     * Write chunked to ensure data integrity and reliability when data format exceed 508  byte
     *
     * @param buffer send data's buffer array
     * @return size of data sent
     */
    private int writeChunked(byte[] buffer) {
        int written = 0;

        byte[] tbuf = new byte[512];

        for (; written < buffer.length; ) {
            // At most 508 bytes per packet because the 4-byte header fills the 512-byte frame.
            // Example: 1000 bytes go out as 508 then 492.
            int tlen = (buffer.length - written > 508) ? 508 : (buffer.length - written);

            for (int i = 0; i < tlen; i++) {
                tbuf[i] = buffer[written + i];
            }

            //write real data to device
            int ret = writePacket(tbuf, tlen);

            // On failure, report the progress made if any bytes went through, otherwise the error
            // or 0.
            if (ret <= 0) {
                AppDebug.d("CommUsbHost", "cmdBulkOut ret:" + ret + "\n");
                return written == 0 ? ret : written;
            }

            // writePacket may accept fewer bytes than offered when the device is short of space;
            // the next chunk starts right after what was accepted.
            written += ret;
        }

        return written;
    }

    /**
     * Read data into the buffer starting at the given offset
     *
     * @param buffer receive buffer
     * @param offset position in buffer where the data is stored
     * @param len    data length
     * @param time   time out
     * @return data size when success,or a value &lt;= 0 if failed
     */
    private int readInto(byte[] buffer, int offset, int len, int time) {
        // readChunked fills from index 0, so data lands in a temporary buffer and is copied to the
        // offset. Example: offset 100 and ret 50 fill buffer[100..149].
        byte[] tempBuffer = new byte[len];
        int ret = readChunked(tempBuffer, len, time);

        if (ret > 0) {
            System.arraycopy(tempBuffer, 0, buffer, offset, ret);
        }

        return ret;
    }

    /**
     * Read chunked to ensure data integrity and reliability when data format exceed 508  byte
     *
     * @param buffer receive data's buffer array
     * @param len    receive data size
     * @param time   receive time out
     * @return receive data's size
     */
    private int readChunked(byte[] buffer, int len, int time) {
        int read = 0;

        byte[] tbuf = new byte[512];
        for (; read < len; ) {
            // Same 508-byte limit as writeChunked, for the same 4-byte header.
            int tlen = (len - read > 508) ? 508 : (len - read);

            int ret = readPacket(tbuf, tlen, time);

            // A status reply (0) or an error ends the read; bytes already received are kept and
            // counted.
            if (ret <= 0) {
                return read == 0 ? ret : read;
            }

            for (int i = 0; i < ret; i++) {
                buffer[read + i] = tbuf[i];
            }

            read += ret;

            // A short packet means the device had nothing more ready, so stop instead of asking
            // again.
            if (ret != tlen) {
                break;
            }
        }

        return read;
    }

    /**
     * Write transfer(HOST->DEVICE)
     *
     * @param buffer send data
     * @param tlen   data length
     * @return data's size if success,or a value &lt;= 0 if failed
     */
    private int writePacket(byte[] buffer, int tlen) {
        byte[] buf = new byte[512];
        int payloadLen = (tlen > 508) ? 508 : tlen;

        int err = 0;

        // rxLeft is the device's free space from its last reply. It starts at 0, so the first
        // write always queries status first. Example: a 508-byte chunk with rxLeft 300 is cut to
        // 300 bytes, and writeChunked sends the other 208 in the next packet.
        if (payloadLen > this.rxLeft) {
            //query device status to refresh the free space (rx_left)
            this.lastResult = getStatus();

            if (this.lastResult != 0) {
                return this.lastResult;
            }

            //limit to the space left in the device
            if (payloadLen > this.rxLeft) {
                payloadLen = this.rxLeft;
            }
        }

        //nothing can be written now,just return 0
        if (payloadLen == 0) {
            // 0 means the device reported no free space; writeChunked stops on it.
            return 0;
        }

        //retry 3 times when error occurred
        this.sequence = (byte) ((this.sequence + 1) & 0xF);

        // The sequence was advanced once before this loop, so every retry resends the same 4-bit
        // number (15 wraps to 0) and the reply must echo it.
        for (int k = 0; k < 3; k++) {
            // Packet layout is sequence, 0x00, 2-byte little-endian payload length, payload.
            // Example: 508 data bytes become a 512-byte transfer, the size of buf.
            buf[0] = this.sequence;
            buf[1] = 0x00;
            buf[2] = (byte) (payloadLen & 0xFF);
            buf[3] = (byte) ((payloadLen >> 8) & 0xFF);

            for (int i = 0; i < payloadLen; i++) {
                buf[i + 4] = buffer[i];
            }

            addChecksum(buf);

            //bulk transfer cmd pack(HOST->DEVICE)
            this.lastResult = this.connection.bulkTransfer(this.outEndpoint, buf, payloadLen + 4, 300);
            //first send error(send command)
            if (this.lastResult != payloadLen + 4) {
                AppDebug.d("CommUsbHost", "cmdBulkOut0 err:" + this.lastResult + " seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -1;
                }

                recover();
                continue;
            }

            //read the reply of the device
            this.lastResult = this.connection.bulkTransfer(this.inEndpoint, buf, 20, 300);
            //second send error(check command receive)
            if (this.lastResult < 0) {
                AppDebug.d("CommUsbHost", "cmdBulkOut1 err:" + this.lastResult + " seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -2;
                }

                recover();
                continue;
            }

            //check received data(verify checksum)
            this.lastResult = verifyChecksum(buf);

            // Verify has to come before the id and sequence checks, because it clears the checksum
            // nibbles those comparisons depend on.
            if (this.lastResult < 0) {
                AppDebug.d("CommUsbHost", "cmdBulkOut verify err! seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -3;
                }

                continue;
            }

            //verify if receive data success
            if (buf[1] != 0x02) {
                AppDebug.d("CommUsbHost", "cmdBulkOut id err:" + buf[1] + " seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -4;
                }

                continue;
            }

            //check the sequence
            if (buf[0] != this.sequence) {
                AppDebug.d("CommUsbHost", "cmdBulkOut id err:" + buf[1] + "\n");

                if (err == 0) {
                    err = -5;
                }

                recover();
                continue;
            }

            // Free space is a 32-bit little-endian value in reply bytes 16..19; bytes 00 04 00 00
            // give 1024. Each byte is masked so a negative byte does not sign-extend into the
            // higher bits.
            this.rxLeft = 0;
            this.rxLeft |= (buf[16] & 0xFF);
            this.rxLeft |= (buf[17] << 8) & 0x00FF00;
            this.rxLeft |= (buf[18] << 16) & 0x00FF0000;
            this.rxLeft |= (buf[19] << 24) & 0xFF000000;

            AppDebug.d("CommUsbHost", "cmdBulkOut rx_left:" + this.rxLeft + "\n");

            return payloadLen;
        }

        return -1;
    }

    /**
     * Query the device status and update the free space left in the device (rx_left)
     *
     * @return 0 if success ,or a negative error code if failed
     */
    private int getStatus() {
        int err = 0;
        byte[] buf = new byte[65];

        // One sequence per status query, shared by its retries; the counter is shared with
        // writePacket and readPacket, so each request of any kind takes the next value.
        this.sequence = (byte) ((this.sequence + 1) & 0xF);

        for (int k = 0; k < 3; k++) {
            //bulk transfer cmd pack
            buf[0] = this.sequence;
            // A status query is 4 bytes: sequence, id 0x02, zero length. The reply must be exactly
            // 20 bytes to reach the free-space field at bytes 16..19.
            buf[1] = 0x02;
            buf[2] = 0x00;
            buf[3] = 0x00;

            addChecksum(buf);

            this.lastResult = this.connection.bulkTransfer(this.outEndpoint, buf, 4, 300);
            if (this.lastResult != 4) {
                AppDebug.d("CommUsbHost", "get status0 err:" + this.lastResult + " seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -1;
                }

                recover();
                continue;
            }

            //wait for the status reply
            this.lastResult = this.connection.bulkTransfer(this.inEndpoint, buf, 20, 300);
            //reply incomplete(recover then let resend)
            if (this.lastResult != 20) {
                AppDebug.d("CommUsbHost", "get status1 err:" + this.lastResult + " seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -2;
                }

                recover();
                continue;
            }

            //verify checksum
            this.lastResult = verifyChecksum(buf);

            //check verify error then let resend
            if (this.lastResult != 0) {
                AppDebug.d("CommUsbHost", "status verfiy err seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -3;
                }

                continue;
            }

            // Compared only after verifyChecksum cleared the high nibble, so buf[0] is a plain
            // 0..15 sequence here.
            if (buf[0] != this.sequence) {
                AppDebug.d("CommUsbHost", "status seq err:" + this.sequence + " " + buf[0] + "\n");

                if (err == 0) {
                    err = -4;
                }

                continue;
            }

            //buf[1] must be 0x02 for a status reply
            if (buf[1] != 0x02) {
                AppDebug.d("CommUsbHost", "status id err:" + buf[1] + "\n");

                if (err == 0) {
                    err = -5;
                }

                continue;
            }

            // Same 32-bit little-endian layout as the write acknowledgement.
            this.rxLeft = 0;
            this.rxLeft |= (buf[16] & 0xFF);
            this.rxLeft |= (buf[17] << 8) & 0x00FF00;
            this.rxLeft |= (buf[18] << 16) & 0x00FF0000;
            this.rxLeft |= (buf[19] << 24) & 0xFF000000;

            AppDebug.d("CommUsbHost", "cmdStatus rx_left:" + this.rxLeft + "\n");

            return 0;
        }

        // After three failed attempts this returns the code of the first failure: -1 send, -2
        // short reply, -3 checksum, -4 sequence, -5 id. rxLeft then keeps its old value.
        return err;
    }

    /**
     * Compute the XOR checksum of the packet and store it in the high nibbles of the first two bytes
     *
     * <br/>4:the length of head
     * @param buf data buffer
     */
    private void addChecksum(byte[] buf) {
        // The length field is bytes 2..3, little-endian, plus the 4-byte header, so the XOR covers
        // byte 2 up to the end of the payload. Example: bytes 03 00 02 00 10 20 give dn = 6 and an
        // XOR of 0x32 over bytes 2..5.
        int dn = 0;
        dn |= (buf[3] << 8) & 0xFF00;
        dn |= buf[2] & 0xFF;

        dn += 4;

        byte crc = (byte) 0;

        for (int i = 2; i < dn; i++) {
            crc ^= buf[i];
        }

        // The low nibbles of bytes 0 and 1 are folded in as well; in the example 0x32 ^ 0x3 ^ 0x0
        // = 0x31.
        crc ^= buf[0] & 0xF;
        crc ^= buf[1] & 0xF;
        // The checksum's high nibble goes into the high nibble of byte 0 and its low nibble into
        // the high nibble of byte 1, so the example header becomes 33 10. Byte 1 is OR-ed, so
        // callers pass it with a zero high nibble, as the three packet builders do.
        buf[0] = (byte) ((buf[0] & 0xF) | (crc & 0xF0));
        buf[1] |= (crc << 4) & 0xF0;
    }

    /**
     * Hook for recovering the device after a failed transfer; currently does nothing
     *
     * @return always 0
     */
    private int recover() {
        return 0;
    }

    /**
     * Verify the checksum stored in the high nibbles of the first two bytes
     *
     * @param buf data buffer
     * @return -1 if verify error,0 if success
     */
    private int verifyChecksum(byte[] buf) {
        // Same length rule as addChecksum; a length running past the buffer is rejected before any
        // indexing.
        int dn = 0;
        dn |= (buf[3] << 8) & 0xFF00;
        dn |= buf[2] & 0xFF;

        dn += 4;

        if (dn > buf.length)
            return -1;

        byte crc = (byte) 0;

        for (int i = 2; i < dn; i++)
            crc ^= buf[i];

        crc ^= (byte) (buf[0] & 0x0F);
        crc ^= (byte) (buf[1] & 0x0F);

        // Rebuilds the stored checksum from the two high nibbles; for 33 10 this gives 0x31,
        // matching the recomputed value.
        byte oldCrc = (byte) ((buf[1] >> 4) & 0x0F);
        oldCrc |= (byte) (buf[0] & 0xF0);
        if (crc != oldCrc)
            return -1;

        /* clear the checksum nibbles */
        buf[0] &= (byte) 0x0F;
        buf[1] &= (byte) 0x0F;

        // From here byte 0 holds only the 4-bit sequence and byte 1 only the reply id, so callers
        // compare buf[0] and buf[1] only after a successful verify.
        return 0;
    }

    /**
     * receive transfer(DEVICE->HOST)
     *
     * @param buffer receive buffer
     * @param tlen   receive data length
     * @param time   time out
     * @return receive data length if success,0 on a status reply,or a negative error code if failed
     */
    private int readPacket(byte[] buffer, int tlen, int time) {
        byte[] buf = new byte[512];
        int payloadLen = (tlen > 508) ? 508 : tlen;

        int err = 0;

        this.sequence = (byte) ((this.sequence + 1) & 0xF);

        // 3 times retry when failed
        for (int k = 0; k < 3; k++) {
            // The request is 6 bytes: sequence, 0x01, then bytes 2..3 which addChecksum reads as a
            // length of 2, then the requested size little-endian in bytes 4..5, so the checksum
            // covers the requested size.
            buf[0] = this.sequence; /* sequence           */
            buf[1] = 0x01; /* msgHead/msgComp/ */
            /* rev/errMsg/lastMsg */
            buf[2] = 0x02; /* id                 */
            buf[3] = 0x00; /* msg length         */
            buf[4] = (byte) (payloadLen & 0xFF);
            buf[5] = (byte) ((payloadLen >> 8) & 0xFF);

            addChecksum(buf);

            /* bulk transfer cmd packet(pc->pos) */
            this.lastResult = this.connection.bulkTransfer(this.outEndpoint, buf, 6, time);
            if (this.lastResult != 6) {
                AppDebug.d("CommUsbHost", "cmdBulkIn0 err:" + this.lastResult + " seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -1;
                }

                recover();
                continue;
            }

            //wait receive data peer
            this.lastResult = this.connection.bulkTransfer(this.inEndpoint, buf, buf.length, time);

            if (this.lastResult < 0) {
                AppDebug.d("CommUsbHost", ">>>cmdBulkIn1 err:" + this.lastResult + " seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -2;
                }

                recover();
                continue;
            }

            //verify checksum
            this.lastResult = verifyChecksum(buf);
            //if verify error
            if (this.lastResult < 0) {
                AppDebug.d("CommUsbHost", "cmdBulkIn verify err! seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -3;
                }

                continue;
            }

            //check the sequence
            if (buf[0] != this.sequence) {
                AppDebug.d("CommUsbHost", "cmdBulkIn id err:" + buf[0] + " seq:" + this.sequence + "\n");

                if (err == 0) {
                    err = -4;
                }

                recover();
                continue;
            }

            //status reply: update rx_left, no data
            if (buf[1] == 0x02) {
                // A status reply carries no data; returning 0 makes readChunked stop and report 0
                // if nothing was read yet.
                this.rxLeft = 0;
                this.rxLeft |= (buf[16] & 0xFF);
                this.rxLeft |= (buf[17] << 8) & 0x00FF00;
                this.rxLeft |= (buf[18] << 16) & 0x00FF0000;
                this.rxLeft |= (buf[19] << 24) & 0xFF000000;

                AppDebug.d("CommUsbHost", "cmdBulkIn rx_left:" + this.rxLeft + "\n");

                return 0;
            }

            if (buf[1] == 0x01) {
                // Data reply: payload length in bytes 2..3, payload from byte 4. It must fit the
                // request, the caller's buffer and the 512-byte buf.
                int replyLen = 0;
                replyLen |= (buf[2] & 0xFF);
                replyLen |= (buf[3] << 8) & 0x00FF00;

                if (replyLen > payloadLen || replyLen > buffer.length || replyLen + 4 > buf.length) {
                    AppDebug.d("CommUsbHost", "cmdBulkIn len err:" + replyLen + " seq:" + this.sequence + "\n");

                    if (err == 0) {
                        err = -5;
                    }

                    recover();
                    continue;
                }

                payloadLen = replyLen;

                for (int i = 0; i < payloadLen; i++)
                    buffer[i] = buf[i + 4];

                AppDebug.d("CommUsbHost", "cmdBulkIn tmp:" + payloadLen + " " + buf[2] + " " + buf[3] + "\n");

                return payloadLen;
            }

            //unexpected reply id
            AppDebug.d("CommUsbHost", "cmdBulkIn seq err:" + buf[1] + "\n");

            if (err == 0) {
                err = -5;
            }

            recover();
            continue;
        }

        // Returns the first failure code: -1 send, -2 receive, -3 checksum, -4 sequence, -5 bad
        // length or unknown id.
        return err;
    }

    /**
     * Request permission before connection
     *
     * @param device USB device
     * @param time   time out
     * @return 0 means OK,or -1 means NOK
     */
    private int requestPermission(UsbDevice device, int time) {
        AppDebug.d("CommUsbHost", ">>>requestPermission");

        final String ACTION_USB_PERMISSION = "com.android.usbcontroller.USB_PERMISSION";

        // Preset to failure, so a timeout or a grant without a device returns -1.
        lastResult = -1;

        //if has no permission then request
        if (!usbManager.hasPermission(device)) {
            AppDebug.d("CommUsbHost", "No permission, request permission");

            IntentFilter usbPerFilter = new IntentFilter(ACTION_USB_PERMISSION);

            //broadcast received when application connect to the device(got the permission)
            final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    AppDebug.d("CommUsbHost", "mUsbPermissionActionReceiver\n");

                    String action = intent.getAction();
                    if (ACTION_USB_PERMISSION.equals(action)) {
                        synchronized (this) {
                            UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                if (dev != null) {
                                    AppDebug.d("CommUsbHost", "USB EXTRA_PERMISSION_GRANTED");

                                    lastResult = 0;
                                }
                            } else {
                                AppDebug.d("CommUsbHost", "USB EXTRA_PERMISSION_GRANTED NULL");

                                lastResult = -1;
                            }
                        }

                        permissionWaiter.setResultKnown();
                    }
                }
            };

            // The waiter returns when the receiver signals or after time ms, whichever comes
            // first.
            permissionWaiter = new PermissionWaiter();
            permissionWaiter.setResultUnKnown();

            this.context.registerReceiver(mUsbPermissionActionReceiver, usbPerFilter);

            Intent intent = new Intent(ACTION_USB_PERMISSION);

            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);

            usbManager.requestPermission(device, mPermissionIntent);

            AppDebug.d("CommUsbHost", "wait permation start....");

            try {
                permissionWaiter.waitForResult(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.context.unregisterReceiver(mUsbPermissionActionReceiver);

            AppDebug.d("CommUsbHost", "wait ermation end....");
        } else {
            lastResult = 0;
            AppDebug.d("CommUsbHost", "Has permission");
        }

        return lastResult;
    }

    //scan all of interfaces in this device
    private ArrayList<UsbDeviceInterface> scanInterfaces(UsbDevice dv) {
        // Records only class, subclass and protocol for each interface, in the device's interface
        // order.
        UsbInterface usbInterface;
        UsbDeviceInterface deviceInferface;
        ArrayList<UsbDeviceInterface> deviceInferfaces = new ArrayList<UsbDeviceInterface>();

        deviceInferfaces.clear();

        int count = dv.getInterfaceCount();
        AppDebug.d("CommUsbHost", "findInterface-count : " + count);

        //for each interface
        for (int i = 0; i < count; i++) {
            usbInterface = dv.getInterface(i);

            AppDebug.d("CommUsbHost", "------------" + i + "------------");
            AppDebug.d("CommUsbHost", "usbInterface-getId : " + usbInterface.getId());

            deviceInferface = new UsbDeviceInterface();
            deviceInferface.interfaceClass = usbInterface.getInterfaceClass();
            deviceInferface.interfaceSubclass = usbInterface.getInterfaceSubclass();
            deviceInferface.interfaceProtocol = usbInterface.getInterfaceProtocol();
            deviceInferfaces.add(deviceInferface);

            AppDebug.d("CommUsbHost", "usbInterface-getInterfaceClass : " + usbInterface.getInterfaceClass());
            AppDebug.d("CommUsbHost", "usbInterface-getInterfaceSubclass : " + usbInterface.getInterfaceSubclass());
            AppDebug.d("CommUsbHost", "usbInterface-getInterfaceProtocol : " + usbInterface.getInterfaceProtocol());
        }

        return deviceInferfaces;
    }

    /**
     * Find the interface,and you'd better know the Interface information before you call {@link #setTobeConnectedUSBDevice(UsbDevice, int, int, int, int)}
     * @param dv device to search
     * @return USB interface found
     */
    private UsbInterface findInterface(UsbDevice dv) {
        // Returns the first interface whose class, subclass and protocol all match, or null if
        // none does.
        UsbInterface usbInterface;

        AppDebug.d("CommUsbHost", "try find specilInterface");

        int count = dv.getInterfaceCount();

        AppDebug.d("CommUsbHost", "findInterface-count : " + count);

        //find the interface which need to connect
        for (int i = 0; i < count; i++) {
            usbInterface = dv.getInterface(i);
            if ((usbInterface.getInterfaceClass() == this.interfaceClass)
                    && (usbInterface.getInterfaceSubclass() == this.interfaceSubclass)
                    && (usbInterface.getInterfaceProtocol() == this.interfaceProtocol)) {
                AppDebug.d("CommUsbHost", "found sepcial interface <interfaceClass=" + interfaceClass + " interfaceSubclass=" + interfaceSubclass + " interfaceProtocol=" + interfaceProtocol);

                return usbInterface;
            }
        }

        AppDebug.e("CommUsbHost", "Not found sepcial interface <interfaceClass=" + interfaceClass + " interfaceSubclass=" + interfaceSubclass + " interfaceProtocol=" + interfaceProtocol);

        return null;
    }

    //open a device interface then you can do anything with it
    private boolean openInterface(UsbDevice dv, UsbInterface usbInterface) {
        // Any earlier connection is released and closed first, so a repeated connect does not keep
        // the old one open.
        UsbDeviceConnection deviceConnection = null;

        //force claim interface
        if (connection != null) {
            if (claimedInterface != null) {
                connection.releaseInterface(claimedInterface);
                claimedInterface = null;
                AppDebug.d("CommUsbHost", "release intf\n");
            }

            connection.close();
            connection = null;

            AppDebug.d("CommUsbHost", "DeviceCon close");
        }

        if ((dv == null) || (usbInterface == null)) {
            return false;
        }

		/* open this interface */
        deviceConnection = usbManager.openDevice(dv);

        if (deviceConnection != null) {
            // With force false, a kernel driver already bound to the interface is not detached and
            // the claim fails; the new connection is then closed.
            if (deviceConnection.claimInterface(usbInterface, false)) {
                AppDebug.d("CommUsbHost", "claim interface succeeded");

                connection = deviceConnection;
                claimedInterface = usbInterface;

                AppDebug.d("CommUsbHost", "open usb device succeeded");

                return true;
            } else {
                AppDebug.e("CommUsbHost", "claim interface failed");

                deviceConnection.close();
                return false;
            }
        }

        AppDebug.e("CommUsbHost", "open usb device failed");

        return false;
    }

    /**
     * Takes the last endpoint of endpointType in each direction (2 is
     * UsbConstants.USB_ENDPOINT_XFER_BULK). Succeeds if either direction is found, so one endpoint
     * may stay null; the plain send and recv paths check for that. Requires claimedInterface from
     * openInterface.
     */
    private boolean findEndpoints() {
        AppDebug.d("CommUsbHost", "findEndpoints");

        UsbEndpoint epOut = null;
        UsbEndpoint epIn = null;

        //get end point(means send/receive channel)
        UsbEndpoint endpoint;

        AppDebug.d("CommUsbHost", "endpoint count = " + claimedInterface.getEndpointCount());

        for (int i = 0; i < claimedInterface.getEndpointCount(); i++) {
            endpoint = claimedInterface.getEndpoint(i);

            if ((epOut != null) && (epIn != null) && (i >= 2)) {
                break;
            }

            AppDebug.d("CommUsbHost", "############" + i + "###########");
            AppDebug.d("CommUsbHost", "ep type = " + endpoint.getType());
            AppDebug.d("CommUsbHost", "ep direction = " + endpoint.getDirection());
            AppDebug.d("CommUsbHost", "ep endpoint number = " + endpoint.getEndpointNumber());
            AppDebug.d("CommUsbHost", "ep endpoint addr = " + endpoint.getAddress());

            //bulk transfer just support two channel transfer(out & in),interrupt transfer just support one channel transfer(in)
            if (endpoint.getType() == this.endpointType) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    AppDebug.d("CommUsbHost", "find epOut endpoints success : " + endpoint.getAddress());
                    epOut = endpoint;
                } else {
                    AppDebug.d("CommUsbHost", "find epIn endpoints success : " + endpoint.getAddress());
                    epIn = endpoint;
                }
            }
        }

        if ((epOut == null) && ((epIn == null))) {
            AppDebug.e("CommUsbHost", "epOut & epIn Not found");

            return false;
        }

        //receive and send channel are found here
        outEndpoint = epOut;
        inEndpoint = epIn;

        return true;
    }



    /**
     * Lets requestPermission block until the permission broadcast arrives or the timeout passes.
     */
    class PermissionWaiter {
        private boolean resultKnown = false;

        public PermissionWaiter() {
        }

        public synchronized void setResultUnKnown() {
            resultKnown = false;
        }

        public synchronized void setResultKnown() {
            resultKnown = true;
            notifyAll();
        }

        public synchronized void waitForResult(int timeout) throws InterruptedException {
            long startTime = System.currentTimeMillis();
            long endTime = timeout + startTime;

            while (!resultKnown) {
                // Wakes at least once a second to check the deadline, so a timeout returns up to a
                // second late: 2500 ms waits about 3 s. setResultKnown wakes it at once.
                wait(1000);
                if (endTime <= System.currentTimeMillis()) {
                    resultKnown = true;

                    break;
                }
            }
        }
    }
}
