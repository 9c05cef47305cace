/*
 * Wraps terminal operations behind one shared instance that mostly forwards each public call to
 * TerminalCommand and returns its result unchanged. The firmware path in oneStepUpdateK21 first
 * reads the whole image into memory and switches to a custom baud rate. It then makes up to 15
 * attempts, each entering update mode, running updateApp and waiting on volatile flags that the
 * callback sets, and each followed by exitUpdateModel. Beeping has two families: overloads without
 * a Context drive TerminalCommand.setParams, while those taking a Context drive Beeper.
 * startBeep(long) runs a background thread coordinated through the static isBeep and beepSession
 * so that stopBeep or a newer call can end it.
 */
package com.evretec.smartposapi.terminal;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.evretec.command.AbsTransfer;
import com.evretec.command.TransferClient;
import com.evretec.command.terminal.TerminalCommand;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.device.beeper.Beeper;
import com.evretec.smartposapi.system.SystemSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

// 终端指令的封装
public class TerminalManager {

    /**
     * Log tag for the update and ping paths; getDeviceInfo and getDeviceInfoNotLogin log under a
     * literal tag instead.
     */
    private final String TAG = TerminalManager.class.getSimpleName();

    // 未发现安全攻击
    public static final String SAFEMODE_NO_SECURITY_ATTACK = "No security attack";
    // 文件校验出错
    public static final String SAFEMODE_FILE_CHECK_ATTACK = "File check error";
    // 发现安全攻击
    public static final String SAFEMODE_HARDWARE_SECURITY_ATTACK = "Hardware security attack";
    // 安全寄存器取值错误
    public static final String SAFEMODE_SECURITY_REGISTER_ERROR_ATTACK = "Security register value error";
    // 未知状态
    public static final String SAFEMODE_UNKNOWN_STATE = "Unknown state";
    // #############################################
    // 终端产品序列号
    public static final byte PRODUCT_SN = 0x01;
    // 终端产品型号
    public static final byte PRODUCT_PN = 0x02;
    // 终端产品CSN号
    public static final byte PRODUCT_CSN = 0x04;
    /**
     * The PRODUCT_* indices are distinct single-bit values passed as the index to readString and
     * writeString; setProductCmd refuses PRODUCT_SN.
     */
    public static final byte PRODUCT_RFU = 0x08;
    // 终端产品KSN号
    public static final byte PRODUCT_KSN = 0x10;
    public static final byte PRODUCT_KSN1 = 0x20;
    public static final byte PRODUCT_KSN2 = 0x40;
    public static final byte PRODUCT_KSN3 = (byte) 0x80;

    /**
     * 客户端版本
     */
    public static final byte CLIENT_VERSION_DEFAULT = (byte) 0xFF;
    /**
     * Values meant for setAppClientVersion; CLIENT_VERSION_DEFAULT is 0xFF, which as a Java signed
     * byte is -1.
     */
    public static final byte CLIENT_VERSION_ICBC = (byte) 0x01;
    public static final byte CLIENT_VERSION_RCC = (byte) 0x02;
    public static final byte CLIENT_VERSION_LKL = (byte) 0x03;
    public static final byte CLIENT_VERSION_CCB = (byte) 0x04;
    // #############################################
    // 常规模式
    public static final int BEEP_MODE_NORMAL = 0x00;
    // 成功
    public static final int BEEP_MODE_SUCCESS = 0x01;
    // 失败
    public static final int BEEP_MODE_FAILURE = 0x02;
    // 间隔
    public static final int BEEP_MODE_INTERVAL = 0x03;
    // 错误
    public static final int BEEP_MODE_ERROR = 0x04;
    // #############################################
    // 指示灯颜色-蓝色
    public static final byte INDICATOR_LIGHT_COLOR_BULE = 0x01;
    // 指示灯颜色-绿色
    public static final byte INDICATOR_LIGHT_COLOR_GREEN = 0x02;
    // 指示灯颜色-红色
    public static final byte INDICATOR_LIGHT_COLOR_RED = 0x08;
    // 指示灯颜色-黄色
    public static final byte INDICATOR_LIGHT_COLOR_YELLOW = 0x04;
    // #############################################
    // 关指示灯
    public static final byte INDICATOR_LIGHT_OPERATION_CLOSE = 0;
    // 开指示灯
    public static final byte INDICATOR_LIGHT_OPERATION_OPEN = 1;
    // 开始闪灯
    public static final byte INDICATOR_LIGHT_OPERATION_TWINKLE = 2;
    // #############################################
    // 关闭安全模式
    public static final int CLOSESAFEMODE = 0;
    // 开启安全模式
    public static final int OPENSAFEMODE = 1;
    // #############################################
    // 开启模式
    public static final int MODEOPEN = 1;
    // 关闭模式
    public static final int MODECLOSE = 2;
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static TerminalManager self = null;
    /**
     * Static and volatile so the thread started by startBeep(long) sees stopBeep clearing it and
     * ends before its next setParams call.
     */
    private static volatile boolean isBeep = false;
    // Identifies the latest startBeep(long) call; older threads stop when it changes.
    private static volatile int beepSession = 0;

    /**
     * Private so instances come only from getInstance.
     */
    private TerminalManager() {
    }

    /**
     * 获取单例对象
     */
    public static TerminalManager getInstance() {
        if (null == self) {
            self = new TerminalManager();
        }
        return self;
    }

    /**
     * Wraps the array without copying it; oneStepUpdateK21 calls this once per attempt so each
     * retry reads the buffered image from position 0.
     */
    public static final InputStream byte2Input(byte[] buf) {
        return new ByteArrayInputStream(buf);
    }

    /**
     * Copies in 100-byte chunks until read returns a value not above zero; a 250-byte stream, for
     * example, is copied as 100, 100 and 50 bytes, then read returns -1. The stream is not closed
     * here.
     */
    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            bos.write(buff, 0, rc);
        }
        byte[] in2b = bos.toByteArray();
        return in2b;
    }

    /**
     * 检测与K21的通讯是否正常
     *
     * @return
     */
    private boolean getDeviceInfoTest() {
        // The result mirrors TransferClient.ping.
        boolean b = false;
        if (TransferClient.getInstance().ping()) {
            b = true;
        }
        return b;
    }

    /**
     * Pings up to 10 times, sleeping 1 s after each failure, so a terminal that never answers
     * costs about 10 s; it stops at the first success. An interrupt during the sleep is only
     * printed and the loop goes on.
     */
    private boolean readK21Info() {
        boolean isRead = false;
        for (int j = 0; j < 10; j++) {
            isRead = getDeviceInfoTest();


            Log.d(TAG, "读取到K21信息:" + isRead + " j:" + j);
            if (isRead) {
                Log.d(TAG, "成功读取到k21信息");
                break;
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return isRead;
    }

    /**
     * Restores the normal baud rate, calls SystemSettings.resetSecIC, then waits 1 s before
     * returning.
     */
    private void resetModel() {
        TransferClient.getInstance().useNormalBaudrate();
        SystemSettings.getInstance().resetSecIC();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while oneStepUpdateK21 is inside its attempt loop; the finally block clears it on
     * every exit from that try.
     */
    private boolean onUpdateK21 = false;

    public boolean isOnUpdateK21() {
        return onUpdateK21;
    }

    /**
     * Returns false at once on a null stream or a read failure. Otherwise it switches to the
     * custom baud rate and makes one device query without login. It then tries up to 15 times,
     * calling exitUpdateModel after every attempt, so each try adds about 4 s. After a failed
     * attempt getDeviceInfo is called, and if that throws, the outer catch returns false.
     */
    public boolean oneStepUpdateK21(InputStream is) {
        if (null == is) {
            return false;
        }
        byte[] data = null;
        try {
            // The whole image is held in memory so it can be replayed on every retry. If reading
            // fails, false is returned before the baud rate is changed.
            data = input2byte(is);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        boolean rst = false;
        try {
            //切换通讯模式
            AbsTransfer.getInstance().setCustomBaudrateModel();

            // The result is discarded and any exception swallowed, so the update goes ahead even
            // when this query fails.
            try {
                getDeviceInfoNotLogin();
            } catch (Exception e) {
            }
            onUpdateK21 = true;
            for (int i = 0; i < 15; i++) {
                // Every attempt gets a new stream over the same buffered array, so the full image
                // is sent from its start each time.
                rst = updateK21APPorSys(byte2Input(data), i);
                exitUpdateModel();
                if (rst) {
                    break;
                } else {
                    getDeviceInfo();
                    Log.i(TAG, "update failed-- times  i:" + i);
                }
            }
            Log.d(TAG, "update result:" + rst);
            return rst;
        } catch (Exception e1) {
            e1.printStackTrace();
            return rst;
        } finally {
            onUpdateK21 = false;
        }
    }

    /**
     * Handshake between the updateApp callback and the polling loop in updateK21APPorSys; volatile
     * so the loop sees writes from whichever thread runs the callback.
     */
    private volatile boolean updating = true;
    private volatile boolean updateResult = false;

    /**
     * Calls resetSecICWithoutVoltage and reconnects at 1500000 baud. It writes the ASCII bytes
     * SUDO ten times, 20 ms apart, logging any write failure only, then waits 1 s and queries
     * device info without login. It succeeds only when the firmware version starts with "Boot."; a
     * null info, a null version or a thrown exception all give false.
     */
    public boolean enterIntoUpdateModel() {
        SystemSettings.getInstance().resetSecICWithoutVoltage();
        AbsTransfer.getInstance().connect(1500000);
        for (int i = 0; i < 10; i++) {
            byte[] data = "SUDO".getBytes();
            try {
                AbsTransfer.getInstance().write(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SystemClock.sleep(20);
        }
        SystemClock.sleep(1000);
        String res = null;
        try {
            DeviceInfo deviceInfo = TerminalManager.getInstance().getDeviceInfoNotLogin();
            if (deviceInfo != null) {
                res = deviceInfo.getFirmwareVersion();
            }
        } catch (Exception e) {
            Log.e(TAG, "检查蓝灯模式：" + e.getMessage());
        }
        if (res != null && res.startsWith("Boot.")) {
            return true;
        } else {
            Log.d(TAG, "切换失败，没有进入蓝灯模式");
            return false;
        }
    }

    /**
     * Waits 1 s, calls resetSecIC, waits 3 s, then restores the normal baud rate, about 4 s per
     * call. oneStepUpdateK21 runs this after every attempt, whether it succeeded or not.
     */
    public void exitUpdateModel() {
        SystemClock.sleep(1000);
        SystemSettings.getInstance().resetSecIC();
        SystemClock.sleep(3000);
        AbsTransfer.getInstance().setNormalBaudrateModel();
    }

    /**
     * Blocks until a callback finishes the attempt. onEndUpdate sets the result, onError leaves it
     * false, and onProgress(100) counts as success even before onEndUpdate. Both flags are reset
     * before updateApp so that values from an earlier attempt do not carry over.
     */
    private boolean updateK21APPorSys(InputStream is, int times) {
        try {
            Log.d(TAG, "升级开始:" + System.currentTimeMillis());
            if (!enterIntoUpdateModel()) {
                return false;
            }
            this.updating = true;
            updateResult = false;
            getInstance().updateApp(is, new OnUpdateCallback() {

                @Override
                public void onEndUpdate(boolean is_ok) {
                    updateResult = is_ok;
                    updating = false;
                }

                @Override
                public void onError(String fmt, String arg) {
                    updating = false;
                }

                @Override
                public void onProgress(int progress) {
                    if (progress == 100) {
                        updateResult = true;
                        updating = false;
                    }
                }
            });
            // Polls every 100 ms and returns only after one of the callbacks clears updating.
            while (updating) {
                SystemClock.sleep(100);
            }
            return updateResult;
        } catch (Exception e) {
            e.printStackTrace();
            this.updating = false;
            return false;
        }
    }

    /**
     * 根据指定的模式发出蜂鸣声，每种模式对应一组频率、次数、时长和间隔
     *
     * @param type
     * @throws SDKException
     */
    public void beep(int type) throws SDKException {

        // Every listed case overwrites all four values and an unknown type returns without
        // beeping, so these initial values are never sent.
        int freq = 2730;
        int times = 3;
        int interval = 200;
        int duration = 100;

        switch (type) {
            case BEEP_MODE_NORMAL:
                freq = 4800;
                times = 1;
                interval = 0;
                duration = 100;
                break;
            case BEEP_MODE_SUCCESS:
                freq = 2730;
                times = 1;
                interval = 0;
                duration = 300;
                break;
            case BEEP_MODE_FAILURE:
                freq = 2730;
                times = 3;
                interval = 200;
                duration = 200;
                break;
            case BEEP_MODE_INTERVAL:
                freq = 2730;
                times = 2;
                interval = 200;
                duration = 200;
                break;
            case BEEP_MODE_ERROR:
                freq = 4000;
                times = 1;
                interval = 100;
                duration = 3000;
                break;
            default:
                return;
        }

        // setParams takes times, freq, duration, interval in that order; BEEP_MODE_FAILURE, for
        // example, sends (3, 2730, 200, 200).
        TerminalCommand.getInstance().setParams(times, freq, duration, interval);
    }

    /**
     * 根据自定义参数播放蜂鸣
     *
     * @param times   几连声
     * @param freq    频率 hz
     * @param useTime 持续时间
     * @param silent  静音时间
     */
    public void beepCustom(int times, int freq, int useTime, int silent)
            throws SDKException {
        // The arguments pass through unchecked in the same order setParams expects: times, freq,
        // useTime, silent.
        TerminalCommand.getInstance().setParams(times, freq, useTime, silent);
    }

    /**
     * 升级应用
     *
     * @param is
     * @param oc
     */
    public void updateApp(InputStream is, final OnUpdateCallback oc) {
        // Forwards to startUpdate; updateK21APPorSys learns the outcome only through this
        // callback.
        TerminalCommand.getInstance().startUpdate(is, oc);
    }

    /**
     * 升级系统
     *
     * @throws SDKException
     */
    public int updateSystem() throws SDKException {
        // Returns the value of TerminalCommand.getCounter unchanged.
        return TerminalCommand.getInstance().getCounter();
    }

    /**
     * 格式化系统文件
     *
     * @throws SDKException
     */
    public boolean formatSystemFile() throws SDKException {
        return TerminalCommand.getInstance().formatFileSystem();
    }

    /**
     * 获取工装标志
     *
     * @return
     * @throws SDKException
     */
    public byte[] getToolingFlag() throws SDKException {
        // Returns the bytes from readFixedData as they come.
        return TerminalCommand.getInstance().readFixedData();
    }

    /**
     * 设置开机自动运行应用
     */
    public boolean setAutoRunApp(int pipeid) throws SDKException {
        return TerminalCommand.getInstance().setSwitch(pipeid);
    }

    /**
     * 设置开机自检
     *
     * @param cmd 自检的状态
     * @return 返回设置是否成功 返回 true 表示设置成功 如果返回值为false,则表示设置失败
     */
    public boolean setAutoRunCheckself(int cmd) throws SDKException {
        return TerminalCommand.getInstance().setEnabled(cmd);
    }

    /**
     * 写入机构证书HASH值
     *
     * @param buf hash值
     * @return 返回设置是否成功 返回 true 表示设置成功 如果返回值为false,则表示设置失败
     */
    public boolean setAgencyCertificateHashValue(byte[] buf)
            throws SDKException {
        return TerminalCommand.getInstance().verifyCertHash(buf);
    }

    /**
     * 读取机构证书HASH值
     *
     * @throws SDKException
     */
    public CertificateHashResult getAgencyCertificateHashValue() throws SDKException {
        return TerminalCommand.getInstance().getCertHash();
    }

    /**
     * 写入硬件信息
     *
     * @param buf
     * @return
     * @throws SDKException
     */
    public boolean setHardwareInfo(byte[] buf) throws SDKException {
        return TerminalCommand.getInstance().writeCertificate(buf);
    }

    /**
     * 设置串口的波特率
     *
     * @param baudrate
     * @return
     * @throws SDKException
     */
    public boolean setBaudrate(int baudrate) throws SDKException {
        return TerminalCommand.getInstance().setOption(baudrate);
    }

    /**
     * 获取系统时间
     *
     * @return
     * @throws SDKException
     */
    public String getSystemTime() throws SDKException {
        // The string comes from TerminalCommand.getDeviceName, returned unchanged.
        return TerminalCommand.getInstance().getDeviceName();
    }

    /**
     * 设置系统时间
     */
    public boolean setSystemTime(String dateTime) throws SDKException {
        return TerminalCommand.getInstance().setDate(dateTime);
    }

    // #############################################
    /**
     * 复位终端
     *
     * @return
     * @throws SDKException
     */
    public boolean reset() throws SDKException {
        return TerminalCommand.getInstance().resetDevice();
    }

    /**
     * @return 终端检测码
     */
    public String getCheckNumber() throws SDKException {
        return TerminalCommand.getInstance().getTerminalHash();
    }

    /**
     * 验证解锁
     *
     * @throws IOException
     */
    public String veriyUnLock(byte[] random, byte[] data) throws SDKException,
            IOException {
        return TerminalCommand.getInstance().verifyUnlockCode(random, data);
    }

    /**
     * 按指定算法验证解锁
     *
     * @param random
     * @param data
     * @param unlockCmd
     * @throws SDKException
     * @throws IOException
     */
    public String veriyUnLockForAlg(byte[] random, byte[] data, byte unlockCmd)
            throws SDKException, IOException {
        return TerminalCommand.getInstance().verifyUnlockForAlg(random, data, unlockCmd);
    }

    /**
     * 获取安全模式状态
     *
     * @return
     * @throws SDKException
     */
    public byte isSafeMode() throws SDKException {
        // Returns the raw byte from getBatteryStatus; getSafeMode is the method that maps a status
        // code to the SAFEMODE_* strings.
        return TerminalCommand.getInstance().getBatteryStatus();
    }

    /**
     * 锁机检测
     *
     * @return
     */
    public String check(String cmd) throws SDKException {
        return TerminalCommand.getInstance().sendLockCommand(cmd);
    }

    /**
     * 在线锁定
     *
     * @param buf
     * @return
     * @throws SDKException
     */
    public String lockOnline(byte[] buf) throws SDKException {
        return TerminalCommand.getInstance().lockOnline(buf);
    }

    /**
     * 清除安全状态
     *
     * @throws SDKException
     */
    public void cleanSafe() throws SDKException {
        TerminalCommand.getInstance().resetTerminal();
    }

    /**
     * @return 安全状态描述：SAFEMODE_NO_SECURITY_ATTACK、SAFEMODE_HARDWARE_SECURITY_ATTACK、
     * SAFEMODE_SECURITY_REGISTER_ERROR_ATTACK、SAFEMODE_FILE_CHECK_ATTACK 或 SAFEMODE_UNKNOWN_STATE
     */
    public String getSafeMode() throws SDKException {
        String result = null;
        int readRet = TerminalCommand.getInstance().getStatusByte(); // 获取状态标志，判断安全
        // Codes 0 to 3 map to the four named states, and any other value, such as 5 or -1, gives
        // SAFEMODE_UNKNOWN_STATE, so result is never null.
        switch (readRet) {
            case 0:
                result = SAFEMODE_NO_SECURITY_ATTACK;
                break;
            case 1:
                result = SAFEMODE_HARDWARE_SECURITY_ATTACK;
                break;
            case 2:
                result = SAFEMODE_SECURITY_REGISTER_ERROR_ATTACK;
                break;
            // 文件校验出错
            case 3:
                result = SAFEMODE_FILE_CHECK_ATTACK;
                break;
            default:
                result = SAFEMODE_UNKNOWN_STATE;
                break;
        }

        return result;
    }

    /**
     * 读取硬件信息
     *
     * @return 硬件信息数据
     * @throws SDKException
     */
    public byte[] getHardwareInfo() throws SDKException {
        return TerminalCommand.getInstance().readCertificate();
    }

    /**
     * 获取终端信息
     */
    public Map<String, byte[]> getInfo1(String posSn, String serviceSn)
            throws SDKException, IOException {
        return TerminalCommand.getInstance().fetchTerminalInfo(posSn, serviceSn);
    }

    /**
     * 写入产品信息，序列号不允许通过此接口写入
     */
    public boolean setProductCmd(byte index, String buf) throws SDKException {
        // PRODUCT_SN is refused here with false before anything is sent; every other index,
        // including values outside the PRODUCT_* set, goes to writeString.
        if (PRODUCT_SN == index) {
            return false;
        }
        return TerminalCommand.getInstance().writeString(index, buf);
    }

    public String getProductCmd(byte index) throws SDKException {
        // Unlike setProductCmd, reading accepts any index; getSN is this same call with
        // PRODUCT_SN.
        return TerminalCommand.getInstance().readString(index);
    }

    public String getSN() throws SDKException {

        return TerminalCommand.getInstance().readString(PRODUCT_SN);
    }

    /**
     * 透传数据
     */
    public byte[] transmission(byte[] data) throws SDKException, IOException {
        return TerminalCommand.getInstance().transmit(data);
    }

    public boolean changeRTS_Test() throws SDKException {
        // Returns the result of checkStatusFlag.
        return TerminalCommand.getInstance().checkStatusFlag();
    }

    // #############################################
    /**
     * 设置Home键状态
     *
     * @param context
     * @param enabled
     */
    public void setKeyHomeState(Context context, boolean enabled)
            throws SDKException {
        TerminalCommand.getInstance().setKeyHomeEnabled(context, enabled);
    }

    public boolean getKeyHomeState(Context context) throws SDKException {
        return TerminalCommand.getInstance().isKeyHomeEnabled(context);
    }

    // #############################################
    /**
     * @return String 纽扣电池电压
     */
    public String buttonBatteryVoltage() throws SDKException {
        // Index 0 is passed to getVoltage here and 1 in lithiumBatteryVoltage.
        return TerminalCommand.getInstance().getVoltage(0);
    }

    /**
     * @return String 锂电池电压
     */
    public String lithiumBatteryVoltage() throws SDKException {
        return TerminalCommand.getInstance().getVoltage(1);
    }

    // #############################################
    /**
     * 获取安全GPIO值
     *
     * @return
     * @throws SDKException
     */

    public String getSafeGpioValue() throws SDKException {
        // Returns the string from getHardwareId.
        return TerminalCommand.getInstance().getHardwareId();
    }

    /**
     * @return 设置 返回true 设置功能成功 返回false 设置功能失败
     */
    public boolean indicatorLight(byte byColor, byte byOperation)
            throws SDKException {
        // Pass one INDICATOR_LIGHT_COLOR_* and one INDICATOR_LIGHT_OPERATION_* value; the color
        // constants are distinct bits: blue 0x01, green 0x02, yellow 0x04, red 0x08.
        return TerminalCommand.getInstance().setConfig(byColor, byOperation);
    }

    /**
     * @param number 需要加密的数据
     * @return 加密后的结果
     */
    public byte[] k21Encrypt(byte[] number) throws SDKException {
        return TerminalCommand.getInstance().encryptK21(number);
    }

    /**
     * 发送数据
     *
     * @param echo
     *            需要发送的数据
     * @return 返回结果
     * @throws SDKException
     */
    public byte[] echo1(byte[] echo) throws SDKException {
        return TerminalCommand.getInstance().sendData(echo);
    }

    /**
     * 主动读取需要的字节
     *
     * @param size
     * @return
     */
    public byte[] echo2(byte size) throws SDKException {

        // size is a signed byte, so a value such as 200 reaches readLLVarData as -56.
        return TerminalCommand.getInstance().readLLVarData(size);
    }

    /**
     * 透传数据
     *
     * @param cmdData
     *            需要透传的命令
     * @return 透传结果
     * @throws SDKException
     */
    public byte[] penetrate(byte[] cmdData) throws SDKException {

        return TerminalCommand.getInstance().exchangeData(cmdData);
    }

    // #############################################
    /**
     * 获取设备信息
     */
    public DeviceInfo getDeviceInfo() throws SDKException {
        // Uses queryDeviceInfo, while getDeviceInfoNotLogin uses TerminalCommand.getDeviceInfo;
        // the update path uses the latter while checking for boot mode, and this one between
        // failed attempts.
        Log.d("TerminalManager.class", "getDeviceInfo()-----------------------------");
        return TerminalCommand.getInstance().queryDeviceInfo(); // 终端数据读取
    }

    public DeviceInfo getDeviceInfoNotLogin() throws SDKException {
        Log.d("TerminalManager.class", "getDeviceInfoNotLogin()-----------------------------");
        return TerminalCommand.getInstance().getDeviceInfo(); // 终端数据读取
    }

    /**
     * 获取客户端版本
     */
    @Deprecated
    public byte getAppClientVersion() throws SDKException {
        // Returns the byte from getMode, to be compared with the CLIENT_VERSION_* values.
        return TerminalCommand.getInstance().getMode();
    }

    /**
     * An SDKException is swallowed and reported as false, so callers cannot tell a failed command
     * from a negative reply.
     */
    @Deprecated
    public boolean setAppClientVersion(byte version) {
        byte client_version = version;
        boolean result = false;

        try {
            result = TerminalCommand.getInstance().setStatusByte(client_version);
        } catch (SDKException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 开始蜂鸣设备
     */
    public void startBeep(long time) {
        // 间隔100ms 蜂鸣
        final int count = (int) (time / 100 / 2);
        // count is half the number of 100 ms slots in time: 1000 ms gives 1000/100/2 = 5 setParams
        // calls, and anything under 200 ms gives 0, so the thread ends at once.
        final int session;
        // Incrementing beepSession under the class lock marks this call as the newest, so a thread
        // from any earlier call sees the mismatch and stops.
        synchronized (TerminalManager.class) {
            session = ++beepSession;
            isBeep = true;
        }
        // 开启线程，蜂鸣次数*200ms
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The setParams(1, 3000, 100, 100) calls follow each other with no sleep here, so
                // the pacing depends on how long setParams blocks.
                int i = 0;
                while (i < count) {
                    // Once isBeep is cleared, setting i to count ends the loop at once. On exit
                    // the flag is cleared only if no later startBeep has taken over.
                    if (isBeep && beepSession == session) {
                        try {
                            TerminalCommand.getInstance().setParams(1, 3000,
                                    100, 100);
                        } catch (SDKException e) {
                            // A failed beep is printed and still counted, so errors do not
                            // lengthen the loop.
                            e.printStackTrace();
                        }
                        i++;
                    } else {
                        i = count;
                    }
                }
                synchronized (TerminalManager.class) {
                    if (beepSession == session) {
                        isBeep = false;
                    }
                }
            }
        }).start();
    }

    /**
     * 停止蜂鸣设备
     */
    public void stopBeep() {
        // Clears isBeep so a startBeep(long) thread stops before its next setParams, and also
        // stops Beeper, which the Context overloads use.
        isBeep = false;
        Beeper.getInstance().stopBeep();
    }

    /**
     * 文件下载
     *
     * @param updateFirmEntryKey 文件标识
     *
     * @param updateFirmCallback 文件数据流
     *
     * @param callback 进度回调
     *
     */
    public void downloadFile(String updateFirmEntryKey, InputStream updateFirmCallback, OnUpdateCallback callback) {
        // startDownload receives the key, the stream and the callback unchanged; the callback type
        // is the same one updateApp uses.
        TerminalCommand.getInstance().startDownload(updateFirmEntryKey, updateFirmCallback, callback);
    }

    /**
     * Same mode table as beep(int), except 3000 Hz replaces 4800 and 2730, and the sound is played
     * through Beeper, whose argument order is freq, times, duration, interval rather than
     * setParams' order.
     */
    public void beep(Context context, int type) throws SDKException {
        int freq = 3000;
        int times = 3;
        int interval = 200;
        int duration = 100;

        switch (type) {
            case BEEP_MODE_NORMAL:
                freq = 3000;
                times = 1;
                interval = 0;
                duration = 100;
                break;
            case BEEP_MODE_SUCCESS:
                freq = 3000;
                times = 1;
                interval = 0;
                duration = 300;
                break;
            case BEEP_MODE_FAILURE:
                freq = 3000;
                times = 3;
                interval = 200;
                duration = 200;
                break;
            case BEEP_MODE_INTERVAL:
                freq = 3000;
                times = 2;
                interval = 200;
                duration = 200;
                break;
            case BEEP_MODE_ERROR:
                freq = 4000;
                times = 1;
                interval = 100;
                duration = 3000;
                break;
            default:
                return;
        }

        Beeper.getInstance()
                .startBeep(context, freq, times, duration, interval);
    }

    /**
     * 根据自定义参数播放蜂鸣
     *
     * @param times   几连声
     * @param freq    频率 hz
     * @param useTime 持续时间
     * @param silent  静音时间
     */
    public void beepCustom(Context context, int times, int freq, int useTime,
                           int silent) throws SDKException {
        // Reorders the arguments to Beeper's order, with freq first and then times.
        Beeper.getInstance().startBeep(context, freq, times, useTime, silent);
    }

    /**
     * 开始蜂鸣设备
     */
    public void startBeep(Context context, long time) {
        // 每次蜂鸣100ms，间隔100ms
        final int count = (int) (time / 200);
        // count is time/200, so 1000 ms gives 5 beeps of 100 ms at 2730 Hz; this path leaves
        // isBeep and beepSession untouched, and only Beeper.stopBeep inside stopBeep affects it.
        Log.d("", " context " + context + " hz 2730 count " + count + " time 100   interval 100");
        Beeper.getInstance().startBeep(context, 2730, count, 100, 100);
    }
}
