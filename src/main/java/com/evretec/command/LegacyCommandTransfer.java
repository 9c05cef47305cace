/*
 * Drives a request/response link to the K21 chip over a serial device through one lazily created
 * shared instance. translate is the main entry point. It logs in on demand, stamps each frame with
 * a rolling sequence number, writes it through the inherited SerialPort and reads a framed reply
 * with readResponse, which PacketCodec then parses. login picks the device path and baudrate from
 * the detected model and confirms the link with a ping. If the ping fails, it power-cycles the
 * chip through the GPIO controller and probes a list of baudrates. The logined flag is shared
 * state: IO errors and first-byte timeouts clear it through disconnect, so the next call logs in
 * again.
 */
package com.evretec.command;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import com.evretec.command.device.ChipSupport;
import com.evretec.exception.SDKException;
import com.evretec.k21gpio.K21GpioController;
import com.evretec.utils.ModifyProductXMLUtil;
import com.evretec.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import evretec.serialport.SerialPort;

public class LegacyCommandTransfer extends SerialPort {
    /**
     * Lazily created by getInstance; volatile so the double-checked lock publishes a fully built
     * object.
     */
    private static volatile LegacyCommandTransfer instance;
    private final String tag = "CommandOldTransfer";
    private final int defaultBaudrate = 115200;
    private final int midBaudrate = 1500000;
    private final int highBaudrate = 3000000;
    /**
     * Bounds the baudrate probing loop in login after a power cycle; the check runs only between
     * full passes over the list, so one pass can run past it.
     */
    private final long timeoutMillis = 1000;
    /**
     * True once a login succeeded; cleared by disconnect and by the two baudrate-mode setters,
     * which makes the next translate run login again.
     */
    private boolean logined = false;
    private final String ttyS1Path = "/dev/ttyS1";
    private final String ttyHsl1Path = "/dev/ttyHSL1";
    private Context context = null;
    /**
     * When true, login opens at the current baudrate field and skips the ping, the power cycle and
     * the baudrate probing.
     */
    public boolean customBaudrate = false;
    /**
     * Overwritten by every openWithBaudrate call, so after probing it holds the last rate tried,
     * not only a rate set by a caller.
     */
    public int baudrate = defaultBaudrate;
    private K21GpioController gpioController = null;

    private LegacyCommandTransfer() {
        gpioController = new K21GpioController();
    }

    /**
     * Returns true at once when already logged in. The fast path opens the model's initial
     * baudrate and pings; only if that fails is the chip power-cycled and probed. Because it is
     * synchronized on the instance, it can re-enter translateForEcho through ping without
     * blocking.
     */
    private synchronized boolean login() {
        if (logined) {
            return true;
        }

        // In custom mode, success means only that the port opened; no ping confirms that the chip
        // answers.
        if (customBaudrate) {
            if (openWithBaudrate(baudrate)) {
                logined = true;
                return true;
            } else {
                return false;
            }
        }

        int baudrate = getInitialBaudrate();

        if (openWithBaudrate(baudrate)) {
            if (isConnected()) {
                logined = true;
                return true;
            }
        }

        // power-cycle the K21 chip and retry
        gpioController.K21PowerOff();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        gpioController.K21PowerOn();

        // The listed models get 3000 ms after power-on before probing and all others get 1000 ms,
        // so the chip has time to boot before the first ping.
        if (ChipSupport.isModel("P990-XD") ||
                ChipSupport.isModel("i80") ||
                ChipSupport.isModel("M60") ||
                ChipSupport.isModel("i50") ||
                ChipSupport.isModel("S300")) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        long st = SystemClock.elapsedRealtime();

        // The default probe list is 3000000 only; P990-XD and HI96 try 1500000, 115200, then
        // 3000000, and the ZW models try only 1500000.
        int[] baudrates = new int[]{highBaudrate};
        if (ChipSupport.isModel("P990-XD") || ChipSupport.isModel("HI96")) {
            baudrates = new int[]{midBaudrate, defaultBaudrate, highBaudrate};
        } else if (ChipSupport.isModel("ZW-WT200") || ChipSupport.isModel("ZW-DT200")) {
            baudrates = new int[]{midBaudrate};
        }

        while (SystemClock.elapsedRealtime() - st < timeoutMillis) {
            int b = 0;
            for (int i = 0; i < baudrates.length; i++) {
                b = baudrates[i];
                // A failed open skips the ping and moves to the next rate without closing. A
                // failed ping closes the port and waits 200 ms before the next rate.
                if (openWithBaudrate(b)) {
                    logined = isConnected();
                    if (logined) {
                        return true;
                    } else {
                        closeSerialPort();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (logined) {
                break;
            }
        }

        // Reached when the time budget runs out without a successful ping; logined stays false, so
        // translate reports an IO error.
        return false;
    }

    /**
     * Clears the login flag before closing, so any later translate reopens the port through login.
     */
    private void disconnect() {
        logined = false;
        closeSerialPort();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Sends the two-byte probe command with a 200 ms timeout, which readResponse raises to 300 ms
     * for the first byte. An executeId of 0 counts as connected; any exception, including a
     * timeout, yields false.
     */
    private boolean ping() {
        try {
            CommandResponse commandRsp = translateForEcho(new byte[]{(byte) 0xF1, 0x01}, null, 200);
            if (commandRsp.getExecuteId() == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // opens the model's serial device at the given baudrate
    public boolean openWithBaudrate(int b) {
        // Stores the rate in the baudrate field before opening, even if the open then fails. HI96
        // and the ZW models use ttyS1; every other model, listed or not, ends on ttyHSL1.
        // SecurityException and IOException both become false.
        try {
            baudrate = b;

            String path = ttyHsl1Path;
            if (ChipSupport.isModel("HI96") ||
                    ChipSupport.isModel("ZW-DT200") ||
                    ChipSupport.isModel("ZW-WT200")) {
                path = ttyS1Path;
            } else if (ChipSupport.isModel("X990") ||
                    ChipSupport.isModel("A9") ||
                    ChipSupport.isModel("i80") ||
                    ChipSupport.isModel("i50") ||
                    ChipSupport.isModel("M60") ||
                    ChipSupport.isModel("S300")) {
                path = ttyHsl1Path;
            } else if (ChipSupport.isModel("P990-XD")) {
                path = ttyHsl1Path;
            }

            return openSerialPort(new File(path), baudrate);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Mode codes for translate; their values match TransferClient's MODE_REPLY through
     * MODE_NO_LOGIN.
     */
    private final int modeWithReply = 0;
    private final int modeNoReply = 1;
    private final int modeEcho = 2;
    private final int modeNoLogin = 3;

    /**
     * Double-checked locking; the lock is taken only while instance is still null.
     */
    public static LegacyCommandTransfer getInstance() {
        if (instance == null) {
            synchronized (TransferClient.class) {
                if (instance == null) {
                    instance = new LegacyCommandTransfer();
                }
            }
        }
        return instance;
    }

    private PacketCodec packetCodec = new PacketCodec();
    /**
     * Static frame sequence shared by translate and translateForEcho. It is incremented before use
     * and wraps from 255 back to 1, so frames carry 1 to 255.
     */
    private static int seq;
    /**
     * Holds the last frame written by translate in reply, no-login and no-reply modes.
     */
    private byte[] lastFrame = null;

    /**
     * Pads the caller's timeout by 2000 ms, so 500 becomes 2500, which is the wait for the first
     * reply byte. It fails early during PCBA test, and every mode except modeNoLogin requires a
     * successful login. Reply and no-login modes write a frame and parse the answer, and no-reply
     * writes only. Echo writes nothing and only reads. Any IOException disconnects and becomes an
     * IO SDKException, and an unknown mode throws.
     */
    public synchronized CommandResponse translate(byte[] cmd, byte[] params, int timeout, int mode) throws SDKException {
        Log.d(tag, "send >>> cmd:" + StringUtil.byte2HexStr(cmd));
        Log.d(tag, "send >>> params:" + StringUtil.byte2HexStr(params));

        timeout = 2000 + timeout;
        Log.d(tag, "translate cmd:" + StringUtil.byte2HexStr(cmd));

        if (ModifyProductXMLUtil.isPcbaTest()) {
            Log.d(tag, "isPcbaTest cmd:" + StringUtil.byte2HexStr(cmd));
            throw new SDKException(SDKException.COMMUNICATE_ERROR_BACK_CMD_ERROR);
        }

        if (mode != modeNoLogin) {
            login();
            if (!logined) {
                Log.d(tag, "isLogined=false cmd:" + StringUtil.byte2HexStr(cmd));
                throw new SDKException(SDKException.COMMUNICATE_ERROR_IO_ERROR);
            }
        }

        seq++;
        if (seq > 255) {
            seq = 1;
        }

        if ((mode == modeWithReply) || (mode == modeNoLogin)) {
            byte[] frame = packetCodec.buildFrame((byte) seq, cmd, params);
            lastFrame = frame;
            try {
                write(frame);
                return readResponse(cmd, timeout, modeWithReply);
            } catch (IOException e) {
                Log.e(tag, e.getMessage(), e);

                disconnect();
                throw new SDKException(SDKException.COMMUNICATE_ERROR_IO_ERROR);
            }
        } else if (mode == modeNoReply) {
            // The no-reply frame comes from a separate builder; nothing is read, so the returned
            // executeId 0 only means the bytes were written.
            byte[] frame = packetCodec.buildNoReplyFrame((byte) seq, cmd, params);
            lastFrame = frame;
            try {
                write(frame);
            } catch (IOException e) {
                Log.e(tag, e.getMessage(), e);

                disconnect();
                throw new SDKException(SDKException.COMMUNICATE_ERROR_IO_ERROR);
            }

            CommandResponse rsp = new CommandResponse();
            rsp.setExecuteId(0);
            return rsp;
        } else if (mode == modeEcho) {
            try {
                // Echo passes no command to match, and the payload goes to parseEcho instead of
                // parseResponse.
                return readResponse(null, timeout, modeEcho);
            } catch (IOException e) {
                Log.e(tag, e.getMessage(), e);

                disconnect();
                throw new SDKException(SDKException.COMMUNICATE_ERROR_IO_ERROR);
            }
        } else {
            throw new SDKException(SDKException.TERMINAL_CMD_RSP_CODE_ERR_OTHER);
        }
    }

    private final int resultOk = 0;
    private final int errorBackCmd = -1;
    private final int errorLrc = -2;
    private final int errorEtx = -4;
    private final int errorStx = -5;
    private final int errorTimeout = -6;
    private final int errorIo = -7;
    private final int errorTerminal = -8;
    private final int errorSend = -9;
    private final int errorOther = -10;

    /**
     * Switches back to automatic baudrate selection; clearing logined forces a fresh login on the
     * next translate.
     */
    public void setNormalBaudrateModel() {
        customBaudrate = false;
        logined = false;
    }

    public void setCustomBaudrateModel() {
        customBaudrate = true;
        logined = false;
    }

    /**
     * Reads one frame in three steps: a start byte, a two-byte length n, then n + 2 bytes holding
     * the payload, 0x03 at index n, and one trailing byte. A negative read result is an IO error
     * and a short read is a timeout; only a timeout on the very first byte also disconnects.
     */
    private CommandResponse readResponse(byte[] rcmd, int timeout, int parseMode) throws IOException, SDKException {
        StringBuffer log = new StringBuffer();
        int ret = 0;

        byte[] STX = new byte[]{0x33};
        // The first byte waits at least 300 ms; the later reads use fixed 1000 ms and 2000 ms
        // limits.
        long theTimeout = timeout < 300 ? 300 : timeout;
        ret = read2(STX, 1, theTimeout); // first time can have longger time out
        log.append(StringUtil.byte2HexStr(STX));
        if (ret < 0) {
            throw new SDKException(SDKException.COMMUNICATE_ERROR_IO_ERROR);
        } else if (ret != 1) {
            disconnect();// 断开串口
            throw new SDKException(SDKException.COMMUNICATE_ERROR_TIMEOUT);
        } else if (ret == 1) {
            // One leading 0x00 is skipped by reading another byte; the start byte that counts must
            // be 0x02, otherwise an STX error is thrown.
            if (STX[0] == 0x00) {
                ret = read2(STX, 1, 1000);
                log.append(StringUtil.byte2HexStr(STX));
                if (ret < 0) {
                    throw new SDKException(SDKException.COMMUNICATE_ERROR_IO_ERROR);
                } else if (ret != 1) {
                    throw new SDKException(SDKException.COMMUNICATE_ERROR_TIMEOUT);
                }
            }

            if (STX[0] != 0x02) {
                throw new SDKException(SDKException.COMMUNICATE_ERROR_STX_ERROR);
            }
        }

        byte[] lenbuf = new byte[2];
        ret = read2(lenbuf, 2, 2000);
        log.append(StringUtil.byte2HexStr(lenbuf));
        if (ret < 0) {
            throw new SDKException(SDKException.COMMUNICATE_ERROR_IO_ERROR);
        } else if (ret != 2) {
            throw new SDKException(SDKException.COMMUNICATE_ERROR_TIMEOUT);
        }
        // length is sent as BCD digits
        String len = StringUtil.byte2HexStr(lenbuf);
        int n;
        try {
            // Example: bytes 0x00 0x42 read as the digits 0042, so n is 42 and 44 more bytes are
            // read; a byte that is not a decimal digit pair fails parsing and is reported as an IO
            // error.
            n = Integer.valueOf(len);
        } catch (NumberFormatException e) {
            throw new SDKException(SDKException.COMMUNICATE_ERROR_IO_ERROR);
        }

        byte[] buf = new byte[n + 2];
        ret = read2(buf, n + 2, 2000);
        log.append(StringUtil.byte2HexStr(buf));
        if (ret < 0) {
            throw new SDKException(SDKException.COMMUNICATE_ERROR_IO_ERROR);
        } else if (ret != n + 2) {
            throw new SDKException(SDKException.COMMUNICATE_ERROR_TIMEOUT);
        }

        // For n = 42, buf[42] must be 0x03, and buf[43] is the trailing byte handed to the codec
        // with the rest.
        if (buf[n] != 0x03) {
            throw new SDKException(SDKException.COMMUNICATE_ERROR_ETX_ERROR);
        }

        if (parseMode == modeEcho) {
            return packetCodec.parseEcho(buf);
        }

        return packetCodec.parseResponse(buf, rcmd);
    }

    /**
     * HI96, P990-XD and the ZW models start at 1500000; every other model, listed or not, starts
     * at 3000000.
     */
    public int getInitialBaudrate() {
        if (ChipSupport.isModel("HI96") ||
                ChipSupport.isModel("P990-XD") ||
                ChipSupport.isModel("ZW-DT200") ||
                ChipSupport.isModel("ZW-WT200")) {
            return midBaudrate;
        } else if (ChipSupport.isModel("X990") ||
                ChipSupport.isModel("i80") ||
                ChipSupport.isModel("M60") ||
                ChipSupport.isModel("i50") ||
                ChipSupport.isModel("A9") ||
                ChipSupport.isModel("S300")) {
            return highBaudrate;
        }

        return highBaudrate;
    }

    /**
     * Used by ping during login, so it does not call login, does not pad the timeout and does not
     * record lastFrame. It always reads a full reply and shares the sequence counter with
     * translate.
     */
    public synchronized CommandResponse translateForEcho(byte[] cmd, byte[] params, int timeout) throws SDKException {
        seq++;
        if (seq > 255) {
            seq = 1;
        }

        byte[] frame = packetCodec.buildFrame((byte) seq, cmd, params);

        try {
            write(frame);
            return readResponse(cmd, timeout, modeWithReply);
        } catch (IOException e) {
            e.printStackTrace();
            throw new SDKException(SDKException.COMMUNICATE_ERROR_IO_ERROR);
        }
    }

    public boolean isConnected() {
        return ping();
    }

    /**
     * Returns the process name of the running app process with the given pid. It returns an empty
     * string when no process matches or when the matching process's application info lookup
     * throws. The context must be set through setContext first.
     */
    private String findProcessName(int pid) {
        String busProcess = "";
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = mActivityManager.getRunningAppProcesses();
        final PackageManager pm = context.getPackageManager();

        for (ActivityManager.RunningAppProcessInfo rinfo : infos) {
            ApplicationInfo info = null;
            try {
                if (rinfo.pid == pid) {
                    info = pm.getApplicationInfo(rinfo.processName, PackageManager.GET_META_DATA);
                    pm.getApplicationLabel(info);
                    busProcess = rinfo.processName;
                }
            } catch (Exception e) {
            }
        }

        return busProcess;
    }

}
