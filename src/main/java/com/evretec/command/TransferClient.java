/*
 * Exposes the K21 command link to SDK callers through one shared instance that forwards every
 * request to AbsTransfer.getInstance(). init stores the context and binds that transfer's service.
 * translate2 and translateForEcho2 turn a TransferResult with executeId 0 into a CommandResponse
 * and map every other executeId to an SDKException message. While the terminal reports a K21
 * update, translate2 answers requests other than MODE_NO_LOGIN locally.
 */
package com.evretec.command;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evretec.aidl.command.TransferResult;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.terminal.TerminalManager;

/**
 * Client end of transfer
 */
public class TransferClient {
    /**
     * Modes 0 to 3 share their values with LegacyCommandTransfer's mode codes; translate2 passes
     * any mode unchanged to AbsTransfer.
     */
    public static final int MODE_REPLY = 0; // send and read returned  packet
    public static final int MODE_NO_REPLY = 1; // send only
    public static final int MODE_ECHO = 2; // read only
    public static final int MODE_NO_LOGIN = 3; // send and read response
    public static final int MODE_RAW=4;
    public static final int MODE_RECV=5;
    public static final int MODE_CUSTOM=6;

    private final String tag = "Transfer";
    /**
     * Execute ids reported in TransferResult. Only -1, -2, -4, -5, -6 and -7 get their own
     * message; -8, -9, -10 and any other value fall to the generic communicate error.
     */
    private final int errorNone = 0;
    private final int errorBackCmd = -1;
    private final int errorLrc = -2;
    private final int errorEtx = -4;
    private final int errorStx = -5;
    private final int errorTimeout = -6;
    private final int errorIo = -7;
    private final int errorOther = -8;
    private final int errorSend = -9;
    private final int errorConnect = -10;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built client.
     */
    private static volatile TransferClient instance;
    public static final int MODE_SYNC = 7;

    private TransferClient() {
    }

    public static TransferClient getInstance() {
        if (instance == null) {
            synchronized (TransferClient.class) {
                if (instance == null) {
                    instance = new TransferClient();
                }
            }
        }
        return instance;
    }

    public void useNormalBaudrate() {
        AbsTransfer.getInstance().setNormalBaudrateModel();
    }

    private Context context = null;

    public Context getContext() {
        return this.context;
    }

    public void init(Context c) {
        this.context = c;
        AbsTransfer.getInstance().bindService(c);
    }

    /**
     * Returns the installed package's versionCode, or -1 when the package is not found.
     */
    public int getVersionCode(Context context, String PACKAGE_NAME) {
        PackageManager pakServiceMagr = context.getPackageManager();
        try {
            PackageInfo mPackageInfo =
                    pakServiceMagr.getPackageInfo(PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return mPackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * When a K21 update is running and the mode is not MODE_NO_LOGIN, it returns a response with
     * code 72 without contacting the transfer. A timeout of zero or less becomes 5000 ms. For
     * example, executeId -6 throws an SDKException with the timeout message, and executeId -9
     * throws the generic one.
     */
    public synchronized CommandResponse translate2(byte[] cmd, byte[] params, int timeout,
                                                   int mode) throws SDKException {
        if (TerminalManager.getInstance().isOnUpdateK21() && mode != MODE_NO_LOGIN) {
            return new CommandResponse().setRespCode("72");
        }

        if (timeout <= 0) {
            timeout = 5000;
        }
        TransferResult result =
                AbsTransfer.getInstance().translate(cmd, params, timeout, mode);
        if (result.getExecuteId() == 0) {
            CommandResponse rsp = new CommandResponse();
            rsp.setExecuteId(result.getExecuteId());
            rsp.setParams(result.getParams());
            rsp.setRespCmd(result.getRespCmd());
            rsp.setRespCode(result.getRespCode());
            return rsp;
        } else {
            // Default message, kept for any code the switch does not list.
            String msg = SDKException.COMMUNICATE_ERROR_OTHER[0];

            switch (result.getExecuteId()) {
                case errorIo:
                    msg = SDKException.COMMUNICATE_ERROR_IO_ERROR[0];
                    break;
                case errorLrc:
                    msg = SDKException.COMMUNICATE_ERROR_LRC_ERROR[0];
                    break;
                case errorTimeout:
                    msg = SDKException.COMMUNICATE_ERROR_TIMEOUT[0];
                    break;
                case errorStx:
                    msg = SDKException.COMMUNICATE_ERROR_STX_ERROR[0];
                    break;
                case errorEtx:
                    msg = SDKException.COMMUNICATE_ERROR_ETX_ERROR[0];
                    break;
                case errorBackCmd:
                    msg = SDKException.COMMUNICATE_ERROR_BACK_CMD_ERROR[0];
                    break;
                default:
                    break;
            }
            SDKException e = new SDKException(msg);
            throw e;
        }
    }

    /**
     * Delegates to the synchronized translate2, so calls through either entry point are serialized
     * on this instance.
     */
    public CommandResponse translate(byte[] cmd, byte[] params, int timeout, int mode) throws SDKException {
        return translate2(cmd, params, timeout, mode);
    }

    public void useCustomBaudrate() {
        AbsTransfer.getInstance().setCustomBaudrateModel();
    }

    public boolean connect2(int baudrate) {
        return AbsTransfer.getInstance().connect(baudrate);
    }

    /**
     * Does the same conversion as translate2 but skips the K21 update check, and the second
     * argument is passed on as the packet.
     */
    public synchronized CommandResponse translateForEcho2(byte[] cmd, byte[] packet,
                                                          int timeout) throws SDKException {
        if (timeout <= 0) {
            timeout = 5000;
        }
        TransferResult result =
                AbsTransfer.getInstance().translateForEcho(cmd, packet, timeout);
        if (result.getExecuteId() == 0) {
            CommandResponse rsp = new CommandResponse();
            rsp.setExecuteId(result.getExecuteId());
            rsp.setParams(result.getParams());
            rsp.setRespCmd(result.getRespCmd());
            rsp.setRespCode(result.getRespCode());
            return rsp;
        } else {
            String msg = SDKException.COMMUNICATE_ERROR_OTHER[0];

            switch (result.getExecuteId()) {
                case errorIo:
                    msg = SDKException.COMMUNICATE_ERROR_IO_ERROR[0];
                    break;
                case errorLrc:
                    msg = SDKException.COMMUNICATE_ERROR_LRC_ERROR[0];
                    break;
                case errorTimeout:
                    msg = SDKException.COMMUNICATE_ERROR_TIMEOUT[0];
                    break;
                case errorStx:
                    msg = SDKException.COMMUNICATE_ERROR_STX_ERROR[0];
                    break;
                case errorEtx:
                    msg = SDKException.COMMUNICATE_ERROR_ETX_ERROR[0];
                    break;
                case errorBackCmd:
                    msg = SDKException.COMMUNICATE_ERROR_BACK_CMD_ERROR[0];
                    break;
                default:
                    break;
            }
            SDKException e = new SDKException(msg);
            throw e;
        }
    }

    /**
     * Forwards raw bytes without framing, sequence number or reply handling.
     */
    public void write2(byte[] btSendBuf) {
        AbsTransfer.getInstance().write(btSendBuf);
    }

    /**
     * Sends the two-byte probe with a 200 ms timeout through translateForEcho2. A non-zero
     * executeId already throws there, so any exception yields false.
     */
    public boolean ping() {
        try {
            CommandResponse commandRsp = translateForEcho2(new byte[]{(byte) 0xF1,
                    0x01}, null, 200);
            if (commandRsp.getExecuteId() == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
