/*
 * Sends terminal commands to an attached device and decodes the replies. Every command is a
 * two-byte code plus an optional payload, passed to TransferClient.translate2 or
 * translateForEcho2. The reply's result code is compared with the first element of
 * SDKException.TERMINAL_CMD_RSP_CODE_OK, and its data bytes are then cut apart by fixed offsets or
 * by two-byte length prefixes. The class is used as one shared instance from getInstance. Its
 * step, offset, progress and finished fields drive the three file-transfer flows (startUpdate,
 * startUpdateVerified, startDownload). Each flow claims the downloading flag, reads the whole
 * stream into memory and then repeats a step routine on a worker thread. The step routine sends a
 * start packet, then data blocks, then an MD5 packet, and handleResponse moves the step forward
 * after each reply.
 */
package com.evretec.command.terminal;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.evretec.SoSDKManager;
import com.evretec.command.AbsCommand;
import com.evretec.command.CommandResponse;
import com.evretec.command.TransferClient;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.systemupdate.util.BytesUtil;
import com.evretec.smartposapi.terminal.CertificateHashResult;
import com.evretec.smartposapi.terminal.DeviceInfo;
import com.evretec.smartposapi.terminal.OnUpdateCallback;
import com.evretec.smartposapi.terminal.TerminalModel;
import com.evretec.utils.LengthUtil;
import com.evretec.utils.StringUtil;
import com.evretec.utils.TlvUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 描述：终端操作相关指令
 */
public class TerminalCommand extends AbsCommand {

    /**
     * Created on the first getInstance call; the transfer fields below live on this one object, so
     * every caller shares the same transfer state.
     */
    private static TerminalCommand instance;
    /**
     * Number of file bytes each step-2 packet carries; a file is split into full 2000-byte blocks
     * plus one shorter final block.
     */
    private int blockSize = 2000;//数据块长度
    /**
     * Current phase of a transfer: 1 start, 2 data blocks, 3 MD5 packet. handleResponse raises it
     * to 4 after step 3, which ends the worker loop.
     */
    private int step;//执行到的步骤
    /**
     * Highest percentage reported to the callback so far, 0 to 100; a flow counts as successful
     * only when this reaches exactly 100.
     */
    private int progress = 0;//进度，百分比
    /**
     * Index in the in-memory file of the next byte to send; each block copy advances it, and step
     * 2 ends when it equals the file length.
     */
    private int offset = 0;
    /**
     * Set when a reply is null, echoes a different step, or has a status other than "00"; it stops
     * the step loop early, so progress stays below 100.
     */
    private boolean finished = false;
    /**
     * Volatile so that the worker thread's reset to false is seen by later claimDownloading calls
     * on other threads.
     */
    private volatile boolean downloading = false;
    /**
     * Upper-case hex MD5 of the file, written only by processStepVerified and compared with
     * checksum once a verified update reaches 100 percent.
     */
    String fileMd5 = "";
    /**
     * Hex text of the device's step-3 reply minus its first three bytes, filled by
     * processStepVerified for the MD5 comparison.
     */
    String checksum = "";

    /**
     * Cuts a fixed-width text field at its first zero byte, e.g. {0x41, 0x42, 0, 0} becomes {0x41,
     * 0x42}; with no zero byte the whole array is copied.
     */
    private byte[] trimToNul(byte[] source) {
        int length = source.length;
        for (int i = 0; i < source.length; i++) {
            if (source[i] == 0) {
                length = i;
                break;
            }
        }
        // A zero in the first byte would give an empty result, so the full array is kept instead,
        // padding included.
        if (length == 0) {
            length = source.length;
        }
        byte[] data = new byte[length];
        System.arraycopy(source, 0, data, 0, length);
        return data;
    }

    /**
     * 获取设备状态值.检测设备连接是否成功
     *
     * @return
     * @throws SDKException
     */
    public boolean formatFileSystem() throws SDKException {
        // Sends command FE 03 and reports the outcome as a boolean; a non-OK result code gives
        // false rather than an exception.
        byte[] cse = {(byte) 0xFE, 0x03};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            return true;
        }
        return false;
    }

    /**
     * 将月份转换为数字
     *
     * @param month
     * @return
     */
    private String monthToNumber(String month) {
        String month_number = "";
        // Maps a three-letter English month abbreviation to a two-digit string; the match is
        // case-sensitive, and anything unmatched gives "00".
        switch (month) {
            case "Jan":
                month_number = "01";
                break;
            case "Feb":
                month_number = "02";
                break;
            case "Mar":
                month_number = "03";
                break;
            case "Apr":
                month_number = "04";
                break;
            case "May":
                month_number = "05";
                break;
            case "Jun":
                month_number = "06";
                break;
            case "Jul":
                month_number = "07";
                break;
            case "Aug":
                month_number = "08";
                break;
            case "Sep":
                month_number = "09";
                break;
            case "Oct":
                month_number = "10";
                break;
            case "Nov":
                month_number = "11";
                break;
            case "Dec":
                month_number = "12";
                break;
            default:
                month_number = "00";
        }
        return month_number;
    }


    /**
     * 获取终端计数器数.
     * 注意返回值为-1表示未获取到.
     *
     * @return
     */
    public int getCounter() throws SDKException {
        // Reads the counter as ASCII decimal digits in the reply data. An OK reply with no data
        // gives -1, and a non-OK code throws.
        byte[] cse = {0x1D, 0x0E};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 10000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            if (cs.getData() != null && cs.getData().length > 0) {
                // The bytes are turned into a string and parsed as decimal, e.g. the bytes "42"
                // give 42; non-digit content throws NumberFormatException.
                int len = Integer.valueOf(StringUtil.byteToStr(cs.getData()));
                return len;
            }
        } else {
            throw new SDKException(cs.getResultCode());
        }
        return -1;
    }

    /**
     * 获取终端状态字
     *
     * @return
     */
    public int getStatusByte() throws SDKException {
        // Returns the first data byte of an OK reply as a signed int, so 0xFF comes back as -1.
        byte[] cse = {(byte) 0xF1, 0x05};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            return cs.getData()[0];
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 获取终端信息
     *
     * @return DeviceInfo对象
     */
    public DeviceInfo getDeviceInfo() throws SDKException {
        // Sends the same F1 01 query as queryDeviceInfo and decodes it with parseDeviceInfo; the
        // two differ only in the last translate2 argument (3 here, 0 there).
        byte[] cse = {(byte) 0xF1, 0x01};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 2000, 3);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            DeviceInfo deviceInfo = parseDeviceInfo(cs.getData());
            return deviceInfo;
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * Synchronized test-and-set, so only one of the three transfer flows can start at a time; a
     * losing caller gets false and its flow is silently skipped.
     */
    private synchronized boolean claimDownloading() {
        if (downloading) {
            return false;
        }
        downloading = true;
        return true;
    }

    /**
     * Lazily creates the shared instance on the first call and returns that same object on every
     * later call.
     */
    public static TerminalCommand getInstance() {
        if (instance == null) {
            instance = new TerminalCommand();
        }
        return instance;
    }

    /**
     * Rebuilds a build-date string into year, month, day, hour, minute digits. Month comes from
     * characters 1-3, day from 5-6, year from 8-11, hour from 13-14 and minute from 16-17.
     */
    private String formatBuildDate(String s) {
        StringBuffer reBuffer = new StringBuffer();
        String month = s.substring(1, 4);
        // The day may be space-padded, e.g. " 5"; trimming and reformatting with %02d turns it
        // into "05".
        String day = s.substring(5, 7).trim();
        int day_number_temp = Integer.valueOf(day);
        String day_number = String.format(Locale.US, "%02d", day_number_temp);
        String year = s.substring(8, 12);
        String hour = s.substring(13, 15);
        String minute = s.substring(16, 18);
        // The output is twelve characters in yyyyMMddhhmm order when the input has the expected
        // layout, with "00" for an unknown month.
        reBuffer.append(year).append(monthToNumber(month)).append(day_number).append(hour).append(minute);
        return reBuffer.toString();
    }

    /**
     * 获取终端参数信息.如序列号等
     *
     * @return
     */
    public DeviceInfo queryDeviceInfo() throws SDKException {
        // Same F1 01 query and parsing as getDeviceInfo; getTerminalModel builds its result from
        // this method.
        byte[] cse = {(byte) 0xF1, 0x01};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 2000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            DeviceInfo deviceInfo = parseDeviceInfo(cs.getData());
            return deviceInfo;
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 设置空闲超时时间
     *
     * @param seconds 超时时间
     * @return
     */
    public boolean setIdleTimeout(int seconds) throws SDKException {
        byte[] cse = {(byte) 0x1D, (byte) 0x1D};
        // Payload is five bytes: a leading 0x00, then the four bytes BytesUtil.getBytes produces
        // for the seconds value, in that helper's byte order.
        byte[] data = new byte[5];
        byte[] data1 = BytesUtil.getBytes(seconds);
        data[0] = 0x00;
        data[1] = data1[0];
        data[2] = data1[1];
        data[3] = data1[2];
        data[4] = data1[3];
        CommandResponse cs = TransferClient.getInstance().translate2(cse, data, 2000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            return true;
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 检查状态标志
     * 返回数据首字节为0时返回true
     *
     * @return
     * @throws SDKException
     */
    public boolean checkStatusFlag() throws SDKException {

        // Sends FF 03 and returns true only when the first data byte is 0. An OK reply with null
        // data throws COMMUNICATE_ERR_RESULT_NULL, and a non-OK code throws that code.
        byte[] cse = new byte[]{(byte) 0xFF, 0x03};

        CommandResponse resp = TransferClient.getInstance().translate2(cse, null, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            if (resp.getData() != null) {
                if (resp.getData()[0] == 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                throw new SDKException(SDKException.COMMUNICATE_ERR_RESULT_NULL);
            }
        } else {
            throw new SDKException(resp.getResultCode());
        }

    }


    /**
     * Decodes the F1 01 reply in a fixed order. It starts with 12 bytes of serial, 1 byte, 16
     * bytes of app version, 10 reserved bytes, 1 status byte and 64 bytes of firmware version,
     * which puts the first length field at offset 104.
     */
    private DeviceInfo parseDeviceInfo(byte[] data) {
        int offset = 0;
        DeviceInfo ret = new DeviceInfo();

        //  设备序列号 12B
        byte[] termSN = new byte[12];
        System.arraycopy(data, offset, termSN, 0, 12);
        offset += 12;
        // Text fields are NUL-padded to their fixed width, so they go through trimToNul before
        // being turned into strings.
        ret.setTermSN(StringUtil.byteToStr(trimToNul(termSN)));

        //  本地化 1B
        byte[] privatize = new byte[1];
        System.arraycopy(data, offset, privatize, 0, 1);
        offset += 1;
        // Single-byte and reserved fields are kept as hex text, not decoded as characters.
        ret.setPrivatize(StringUtil.byte2HexStr(privatize));

        //  App版本号 16B
        byte[] appVersion = new byte[16];
        System.arraycopy(data, offset, appVersion, 0, 16);
        offset += 16;
        ret.setAppVersion(StringUtil.byteToStr(trimToNul(appVersion)));

        //  保留域 10B
        byte[] retain = new byte[10];
        System.arraycopy(data, offset, retain, 0, 10);
        offset += 10;
        ret.setRetain(StringUtil.byte2HexStr(retain));

        //  设备状态 1B
        ret.setDeviceStatus(data[offset]);
        offset += 1;

        //  固件版本 64B
        byte[] firmwareVersion = new byte[64];
        System.arraycopy(data, offset, firmwareVersion, 0, 64);
        offset += 64;
        ret.setFirmwareVersion(StringUtil.byteToStr(trimToNul(firmwareVersion)));

        //获取CSN长度
        int csnLong = Integer.valueOf(StringUtil.byte2HexStr(new byte[]{data[offset++], data[offset++]}));
        // A zero length means the field is absent; only the two length bytes are consumed and the
        // setter is not called.
        if (csnLong > 0) {
            //  读取CSN
            byte[] csn = new byte[csnLong];
            System.arraycopy(data, offset, csn, 0, csnLong);
            offset += csnLong;
            ret.setCSN(StringUtil.byteToStr(csn));
        }

        //获取KSN长度
        byte[] ksnLength = new byte[]{data[offset++], data[offset++]};
        int ksnLong = Integer.valueOf(StringUtil.byte2HexStr(ksnLength));
        if (ksnLong > 0) {
            //  读取KSN
            byte[] ksn = new byte[ksnLong];
            System.arraycopy(data, offset, ksn, 0, ksnLong);
            offset += ksnLong;
            ret.setKSN(StringUtil.byteToStr(ksn));
        }

        //  产品型号 2B
        byte[] productID = new byte[2];
        System.arraycopy(data, offset, productID, 0, 2);
        offset += 2;
        ret.setProductID(StringUtil.byte2HexStr(productID));

        //  生产厂商编号 2B
        byte[] manufacturerID = new byte[2];
        System.arraycopy(data, offset, manufacturerID, 0, 2);
        offset += 2;
        ret.setManufacturerID(StringUtil.byte2HexStr(manufacturerID));

        //  获取产品序列号长度 2B
        byte[] produceSNLength = new byte[]{data[offset++], data[offset++]};
        int produceSNLong = Integer.valueOf(StringUtil.byte2HexStr(produceSNLength));

        //  读取产品序列号
        if (produceSNLong > 0) {
            byte[] produceSN = new byte[produceSNLong];
            System.arraycopy(data, offset, produceSN, 0, produceSNLong);
            offset += produceSNLong;
            ret.setProduceSN(StringUtil.byteToStr(produceSN));
        }

        //  获取Boot版本长度 2B
        byte[] bootLength = new byte[]{data[offset++], data[offset++]};
        int bootLong = Integer.valueOf(StringUtil.byte2HexStr(bootLength));

        // 读取Boot版本
        if (bootLong > 0) {
            byte[] bootVersion = new byte[bootLong];
            System.arraycopy(data, offset, bootVersion, 0, bootLong);
            // The boot version bytes are decoded as GBK, unlike the preceding variable fields,
            // which use byteToStr.
            ret.setBootVersion(StringUtil.byteToGBK(bootVersion));
            offset += bootLong;
        }

        // The combined version string is built only when the Android model is one of the two
        // listed strings; on any other model it is left unset.
        String model = Build.MODEL;
        //拼接版本号
        if ("X990".equals(model) || "X970".equals(model)) {
            StringBuffer spliceVersion = new StringBuffer();
            spliceVersion.append("VA.");
            int start = ret.getAppVersion().length();
            // Takes the last five characters of the app version and drops the dots, e.g. a version
            // ending "1.2.3" contributes "123".
            spliceVersion.append(ret.getAppVersion().substring(start - 5, start).replace(".", ""));
            spliceVersion.append(".S.");
            // Characters 7 to 10 of the firmware version, dots removed, form the middle part; the
            // firmware text must be at least 11 characters long.
            spliceVersion.append(ret.getFirmwareVersion().substring(7, 11).replace(".", ""));
            spliceVersion.append(".");
            // Boot version is only set when its length was non-zero, so a missing boot field
            // leaves the string ending in a bare dot.
            if (ret.getBootVersion() != null) {
                spliceVersion.append(formatBuildDate(ret.getBootVersion()));
            }
            ret.setSpliceVersion(spliceVersion.toString());
        }

        //  没有后面数据了
        if (data.length < (offset + 2)) {
            return ret;

        }

        //  获取设备蓝牙名称长度 2B
        byte[] deviceBlueNameLength = new byte[]{data[offset++], data[offset++]};
        int deviceBlueNameLong = Integer.valueOf(StringUtil.byte2HexStr(deviceBlueNameLength));

        // 读取设备蓝牙名称
        if (deviceBlueNameLong > 0) {
            byte[] deviceBlueName = new byte[deviceBlueNameLong];
            // A declared length longer than the remaining bytes ends parsing here and returns the
            // partial result, rather than reading past the array.
            if (data.length < (offset + deviceBlueNameLong)) {
                return ret;
            }
            System.arraycopy(data, offset, deviceBlueName, 0, deviceBlueNameLong);
            ret.setDeviceBlueName(StringUtil.byteToGBK(deviceBlueName));
            offset += deviceBlueNameLong;
        }

        //  没有后面数据
        if (data.length < (offset + 2)) {
            return ret;
        }
        byte[] deviceBlueAddressLength = new byte[]{data[offset++], data[offset++]};
        int deviceBlueAddressLong = Integer.valueOf(StringUtil.byte2HexStr(deviceBlueAddressLength));

        //  读取设备蓝牙地址
        if (deviceBlueAddressLong > 0) {
            byte[] deviceBlueAddress = new byte[deviceBlueAddressLong];
            if (data.length < (offset + deviceBlueAddressLong)) {
                return ret;
            }
            System.arraycopy(data, offset, deviceBlueAddress, 0, deviceBlueAddressLong);
            ret.setDeviceBlueAddress(StringUtil.byteToGBK(deviceBlueAddress));
            offset += deviceBlueAddressLong;
        }

        // The 4-byte hardware version is read only when at least four bytes remain; the inner
        // length check repeats the same condition.
        if (data.length - offset >= 4) {
            //  读取硬件版本号 4B
            byte[] hardWareVersion = new byte[4];
            if (data.length < (offset + 4)) {
                return ret;
            }
            System.arraycopy(data, offset, hardWareVersion, 0, 4);
            offset += 4;
            ret.setHardwareVersion(StringUtil.byte2HexStr(hardWareVersion));
        }
        // A TLV block needs its two-byte length plus at least one byte, so two or fewer remaining
        // bytes end parsing.
        if (data.length - offset <= 2) {
            return ret;
        }
        // 获取TLV数据长度
        byte[] tlvLength = new byte[]{data[offset++], data[offset++]};
        int tlvLong = Integer.valueOf(StringUtil.byte2HexStr(tlvLength));
        if (tlvLong > 0) {
            byte[] tlv = new byte[tlvLong];
            System.arraycopy(data, offset, tlv, 0, tlvLong);
            // Only tag 5F01 is used: its value is hex, which is decoded to text and replaces the
            // app version and boot version read earlier.
            Map<String, String> map = TlvUtil.tlvToMap(tlv);
            String temp = map.get("5F01");
            if (temp != null && temp.length() > 0) {
                // The text is split at the first "(": e.g. "A12(B34)" sets app version "A12" and
                // boot version "(B34)", with the parenthesis put back.
                String[] array = StringUtil.hexStr2Str(map.get("5F01")).split("\\(");
                ret.setAppVersion(array[0]);
                ret.setBootVersion("(" + array[1]);
            }
        }
        return ret;
    }

    /**
     * 设置终端模式
     *
     * @param mode 模式
     * @return
     */
    public boolean setMode(int mode) throws SDKException {
        // Sends the mode as one byte, so only the low 8 bits of the int are kept; a non-OK reply
        // gives false instead of an exception.
        byte[] cse = {(byte) 0xF1, 0x04};
        CommandResponse resp = TransferClient.getInstance().translate2(cse, new byte[]{(byte) mode}, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置操作
     *
     * @param item 选项
     * @return
     */
    public boolean setOption(int item) throws SDKException {
        byte[] cse = {0x1D, 0x12};
        // An OK reply returns true only when its first data byte is 0x00 and false otherwise; a
        // non-OK result code throws.
        CommandResponse resp = TransferClient.getInstance().translate2(cse, new byte[]{(byte) item}, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            if (resp.getData()[0] == 0x00) {
                return true;
            }
        } else {
            throw new SDKException(resp.getResultCode());
        }
        return false;
    }

    /**
     * 获取终端硬件ID
     *
     * @return
     */
    public String getHardwareId() throws SDKException {
        byte[] cse = {(byte) 0xF1, 0x06};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            // Only an OK reply with exactly four data bytes succeeds, returned as eight hex
            // characters; any other length throws COMMUNICATE_ERROR_OTHER below.
            if (cs.getData() != null && cs.getData().length == 4) {
                return StringUtil.byte2HexStr(cs.getData());
            }
        } else {
            throw new SDKException(cs.getResultCode());
        }
        throw new SDKException(SDKException.COMMUNICATE_ERROR_OTHER);
    }

    /**
     * 重置设备
     *
     * @return
     * @throws SDKException
     */
    public boolean resetDevice() throws SDKException {

        // Sends 1D 08 with no payload; true on an OK code, otherwise the result code is thrown.
        byte[] cse = new byte[]{0x1D, 0x08};

        CommandResponse resp = TransferClient.getInstance().translate2(cse, null, 10000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            return true;
        } else {
            throw new SDKException(resp.getResultCode());

        }
    }

    /**
     * 读取带2字节长度BCD编码的16进制数据
     */
    public String readLengthPrefixedHex() throws SDKException {
        // Reads a reply made of a status byte, a two-byte BCD length and that many bytes, and
        // returns the payload as hex text.
        byte[] cse = {(byte) 0x2D, (byte) 0xFF};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 2000, 0);
        byte[] data;
        byte[] data2;
        String rel = null;
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            data = cs.getData();
            if (data != null && data.length > 0) {
                if (data[0] == 0x00) {
                    data2 = new byte[2];
                    System.arraycopy(data, 1, data2, 0, 2);
                    // The length bytes are read as decimal digits, e.g. 0x00 0x16 gives "0016" and
                    // 16 payload bytes starting at index 3.
                    int length = Integer.parseInt(StringUtil.bytesToHexString(data2));
                    data2 = new byte[length];
                    System.arraycopy(data, 3, data2, 0, length);
                    rel = StringUtil.byte2HexStr(data2);
                }
            }
        } else {
            throw new SDKException(cs.getResultCode());
        }
        // Stays null when the reply is OK but empty or its status byte is not 0x00.
        return rel;
    }

    /**
     * 获取程序状态码
     *
     * @return
     */
    public int getStatusCode() throws SDKException {
        // Sends 1D 18 and maps the first reply byte through parseResultCode to 0, 1, 2 or 3.
        byte[] cse = {0x1D, 0x18};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 10000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            return parseResultCode(cs);
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 发送数据并返回响应数据.
     *
     * @param value
     * @return 响应数据
     */
    public byte[] sendData(byte[] value) throws SDKException {
        // Null or empty input is rejected before anything is sent.
        if (value == null || value.length <= 0) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        byte[] cse = {0x1D, 0x0A};
        // The buffer holds a two-byte length prefix followed by the value, which appendLLVARBuffer
        // writes starting at index 0.
        byte[] sendData = new byte[value.length + 2];
        //放入数据长度 2B
        appendLLVARBuffer(sendData, 0, value);
        // Uses the echo variant of the transport, and the reply is decoded as a length-prefixed
        // field from offset 0.
        CommandResponse cs = TransferClient.getInstance().translateForEcho2(cse, sendData, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            ParsedBuffer parseResult = getLLVARBuffer(cs.getData(), 0);
            return parseResult.data;
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 异步升级
     *
     * @return
     */
    public void startUpdate(final InputStream inputStream, final OnUpdateCallback listener) {
        // If another transfer already holds the flag, this returns at once with no thread started
        // and no callback.
        if (claimDownloading()) {
            new Thread() {
                public void run() {
                    try {
                        // A null stream is reported through onError on the worker thread and the
                        // flag is released; without that release no later transfer could start.
                        if (inputStream == null) {
                            if (listener != null) {
                                listener.onError(SDKException.SDK_CMD_ERROR_PARAM[0], "输入流不能为空");
                            }
                            downloading = false;
                            return;
                        }
                        // The whole stream is read into memory first, since step 3 needs the MD5
                        // of the complete file.
                        byte[] fileData = readStream(inputStream);
                        // Shared transfer fields are reset before the loop so that a previous
                        // run's step, offset or progress cannot leak into this one.
                        finished = false;
                        step = 1;
                        progress = 0;
                        offset = 0;
                        downloading = true;
                        // Each pass sends one packet; handleResponse moves step forward or sets
                        // finished, and the loop stops at step 4 or on finished.
                        do {
                            processStep(fileData, listener);
                            Log.d("Command", "step = " + step + " isExist = " + finished);
                        } while (step <= 3 && !finished);
                        downloading = false;
                        if (listener != null) {
                            // Success is judged only by progress reaching 100, which happens only
                            // after the device confirms the step-3 MD5 packet.
                            if (progress == 100) {
                                listener.onEndUpdate(true);
                            } else {
                                listener.onEndUpdate(false);
                            }
                        }
                    } catch (SDKException e) {
                        e.printStackTrace();
                        downloading = false;
                        if (listener != null) {
                            listener.onError(e.getErrCode(), e.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloading = false;
                        if (listener != null) {
                            listener.onError("Other error", e.getMessage());
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 发送数据并解析LLVAR格式的应答
     */
    public byte[] exchangeData(byte[] value) throws SDKException {
        // Null input throws a parameter error, while an empty array is still sent as a zero-length
        // field.
        byte[] cse = {0x6f, 0x01};
        byte[] data;
        CommandResponse cs;
        if (value == null) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        data = new byte[value.length + 2];
        appendLLVARBuffer(data, 0, value);
        cs = TransferClient.getInstance().translate2(cse, data, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            byte[] receiveData = cs.getData();
            // A reply of one byte or less cannot hold a two-byte length, so null is returned
            // instead of being parsed.
            if (receiveData == null || receiveData.length <= 1) {
                return null;
            }
            ParsedBuffer parse = getLLVARBuffer(receiveData, 0);
            return parse.data;
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 根据步骤进行数据传输
     *
     * @param fileData 数据源
     */
    private void processStep(byte[] fileData, OnUpdateCallback callback) throws SDKException {
        // Builds and sends the packet for the current step; step 1 carries no data, step 2 the
        // next block and step 3 the 16-byte MD5.
        byte[] reply = null;
        switch (step) {
            case 1:
                reply = transferChunk(1, null);
                break;
            case 2:
                byte[] blockData = null;
                // Used when less than a full block remains. For example, a 4500-byte file sends
                // 2000, 2000 and then 4500 % 2000 = 500 bytes from offset 4000.
                if (offset + blockSize > fileData.length) {
                    int size = fileData.length % blockSize;
                    blockData = new byte[size];
                    System.arraycopy(fileData, offset, blockData, 0, size);
                    offset += size;
                } else {
                    blockData = new byte[blockSize];
                    System.arraycopy(fileData, offset, blockData, 0, blockSize);
                    offset += blockSize;
                }
                reply = transferChunk(2, blockData);
                break;
            case 3:
                // If MD5 were unavailable, md would stay null and the update call would throw,
                // which the worker reports as "Other error".
                MessageDigest md;
                byte[] fileMd5 = null;
                try {
                    md = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    md = null;
                }
                md.update(fileData, 0, fileData.length);
                byte[] mdBytes = md.digest();
                String md5Hex = "";
                for (int i = 0; i < mdBytes.length; ++i) {
                    // Adding 0x100 forces three hex digits, so dropping the first keeps a
                    // zero-padded pair: byte 0x0A gives "10a" and then "0a".
                    md5Hex += Integer.toString((mdBytes[i] & 0xff) + 0x100, 16).substring(1);
                }
                fileMd5 = StringUtil.hexStr2Bytes(md5Hex);
                reply = transferChunk(3, fileMd5);
                break;
        }
        // A null reply ends the transfer without a callback here; the worker then reports
        // onEndUpdate(false) because progress is below 100.
        if (reply == null) {
            finished = true;
            return;
        }
        handleResponse(fileData, reply, callback);
    }

    /**
     * 传输分块数据
     *
     * @param flag 包类型
     * @param data 数据块
     * @return 应答数据
     */
    private byte[] transferChunk(int flag, byte[] data) throws SDKException {
        // Payload is the step flag, a two-byte length at index 1 and the data; for step 1 the data
        // is null and the buffer is only those 3 bytes.
        byte[] command = new byte[]{0x1D, 0x09};
        byte[] sendData = null;
        if (data == null) {
            sendData = new byte[3];
        } else {
            sendData = new byte[data.length + 3];
        }
        sendData[0] = (byte) flag;
        appendLLVARBuffer(sendData, 1, data);
        CommandResponse resp = TransferClient.getInstance().translate2(command, sendData, 3000, 3);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            return resp.getData();
        } else {
            throw new SDKException(resp.getResultCode());
        }

    }

    /**
     * Sends an F1 01 echo, and any exception, including a timeout, counts as not connected; a
     * normal return counts as connected.
     */
    public boolean isConnected() {
        try {
            byte[] cse = new byte[]{(byte) 0xF1, 0x01};
            TransferClient.getInstance().translateForEcho2(cse, null, 200);
        } catch (Exception e) {
            e.printStackTrace();
            // A timeout and every other failure both return false.
            if (e instanceof SDKException && SDKException.COMMUNICATE_ERROR_TIMEOUT[0].equals(((SDKException) e).getErrCode())) {
                return false;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 读取证书
     *
     * @return
     */
    public byte[] readCertificate() throws SDKException {
        // Sends FF 0B; after a leading 0x00 status byte, the certificate is a length-prefixed
        // field from offset 1. Every other outcome, including a non-OK code, returns null without
        // throwing.
        byte[] cse = new byte[]{(byte) 0xFF, 0x0B};
        CommandResponse resp = TransferClient.getInstance().translate2(cse, null, 2000, 0);

        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            byte[] data = resp.getData();
            if (data != null && data.length > 0) {
                if (data[0] == 0x00) {
                    ParsedBuffer parse = getLLVARBuffer(data, 1);
                    return parse.data;
                }
            }
        }
        return null;

    }

    /**
     * 写证书
     *
     * @param value 证书
     * @return
     */
    public boolean writeCertificate(byte[] value) throws SDKException {
        // The certificate is sent as one length-prefixed field. True needs an OK code and a first
        // reply byte of 0x00; other outcomes give false rather than throwing.
        byte[] cse = new byte[]{(byte) 0xFF, 0x0A};
        byte[] data = new byte[value.length + 2];
        appendLLVARBuffer(data, 0, value);
        CommandResponse resp = TransferClient.getInstance().translate2(cse, data, 2000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            byte[] respData = resp.getData();
            if (respData != null && respData.length > 0) {
                if (respData[0] == 0x00) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * 根据返回结果执行操作
     *
     * @param fileData
     * @param reply
     * @param callback
     */
    private void handleResponse(byte[] fileData, byte[] reply, OnUpdateCallback callback) {
        // Reads a transfer reply: byte 0 echoes the step and bytes 1-2 carry the status. The reply
        // must be at least three bytes long.
        byte currentStep = reply[0];
        byte[] status = new byte[]{reply[1], reply[2]};
        // The two status bytes are compared as text with the platform charset, so only the ASCII
        // characters "00" count as success.
        if ("00".equals(new String(status))) {
            // A reply for a different step than the one just sent stops the transfer.
            if (currentStep != step) {
                finished = true;
                return;
            }
            // A confirmed MD5 packet is the only place progress becomes 100; the else branch below
            // then moves step to 4, ending the loop.
            if (step == 3) {
                progress = 100;
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
            // Step 2 repeats until every byte has been sent; the last block's reply moves to step
            // 3 without a progress callback.
            if (step == 2) {
                if (offset == fileData.length) {
                    step++;
                } else {
                    // Integer percentage of bytes sent. With a 4500-byte file, offset 2000 gives
                    // 44 and 4000 gives 88, and a callback fires only when the value goes up.
                    int cp = ((offset * 100) / fileData.length);
                    if (cp > progress) {
                        if (callback != null) {
                            callback.onProgress(cp);
                        }
                        progress = cp;
                    }
                }
            } else {
                // Steps 1 and 3 need just one confirmed packet each before moving on.
                step++;
            }
        } else {
            // Any non-"00" status ends the loop with progress below 100, so the flow reports
            // failure.
            finished = true;
        }
    }

    /**
     * 设置默认终端
     *
     * @param default0
     * @param default1
     * @return
     */
    public boolean setConfig(byte default0, byte default1) throws SDKException {
        // Sends the two bytes unchanged; true on OK, otherwise the result code is thrown.
        byte[] cse = {0x1D, 0x02};
        byte[] data = new byte[]{default0, default1};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, data, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            return true;
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 设置各项参数
     *
     * @param param0
     * @param param1
     * @param param2
     * @param param3
     * @return
     */
    public boolean setParams(int param0, int param1, int param2, int param3) throws SDKException {
        byte[] cse = {0x1D, 0x01};
        // Each int is cast to short before encoding, so values above 32767 wrap; for example 70000
        // becomes 4464.
        byte[] data0 = StringUtil.shortToByteArrayTwo((short) param0);
        byte[] data1 = StringUtil.shortToByteArrayTwo((short) param1);
        byte[] data2 = StringUtil.shortToByteArrayTwo((short) param2);
        byte[] data3 = StringUtil.shortToByteArrayTwo((short) param3);
        byte[] data = new byte[8];
        // Each write starts at the index returned by the previous one, filling the eight-byte
        // buffer two bytes per parameter in argument order.
        int index = appandFIXEDBuffer(data, 0, data0);
        index = appandFIXEDBuffer(data, index, data1);
        index = appandFIXEDBuffer(data, index, data2);
        appandFIXEDBuffer(data, index, data3);
        CommandResponse cs = TransferClient.getInstance().translate2(cse, data, 10000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            return true;
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 获取电池电压值
     *
     * @param state 电池状态
     * @return
     */
    public String getVoltage(int state) throws SDKException {
        // The state int is sent as one byte; the reply is ASCII digits that are scaled into a
        // formatted value with two decimals.
        byte[] cse = {0x1D, 0x0F};
        byte[] data = new byte[1];
        data[0] = (byte) state;
        CommandResponse cs = TransferClient.getInstance().translate2(cse, data, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            byte[] voltage = cs.getData();
            if (voltage != null) {
                // Embedded NUL characters are removed before parsing, so zero-padded replies such
                // as "512" followed by NULs still parse as 512.
                int length = Integer.valueOf(StringUtil.byteToStr(voltage).replace("\0", ""));
                // The reading is divided by 1024 and multiplied by 3.3; for example 512 gives
                // 1.65.
                float ld = (float) (length / 1024.0F * 3.3);
                // DecimalFormat uses the default locale, so the decimal separator may be a comma
                // instead of a point.
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                return decimalFormat.format(ld);
            } else {
                return null;
            }
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 以校验的方式执行升级
     */
    public void startUpdateVerified(final InputStream is, final OnUpdateCallback listener) {
        // Same worker structure as startUpdate, but the packets come from processStepVerified and
        // success also needs the device's returned checksum to match the file's MD5.
        if (claimDownloading()) {
            new Thread() {
                public void run() {
                    try {
                        if (is == null) {
                            if (listener != null) {
                                listener.onError(SDKException.SDK_CMD_ERROR_PARAM[0], "输入流不能为空");
                            }
                            downloading = false;
                            return;
                        }
                        byte[] fileData = readStream(is);
                        finished = false;
                        step = 1;
                        progress = 0;
                        offset = 0;
                        downloading = true;
                        do {
                            processStepVerified(fileData, listener);
                            Log.d("Command", "step = " + step + " isExist = " + finished);
                        } while (step <= 3 && !finished);
                        downloading = false;
                        if (listener != null) {
                            if (progress == 100) {
                                // Both strings were filled during step 3; a mismatch is logged and
                                // reported as failure even though every packet was accepted.
                                if (fileMd5.equals(checksum)) {
                                    listener.onEndUpdate(true);
                                } else {
                                    Log.i("Command", "MD5值校验失败");
                                    listener.onEndUpdate(false);
                                }
                            } else {
                                listener.onEndUpdate(false);
                            }
                        }
                    } catch (SDKException e) {
                        e.printStackTrace();
                        downloading = false;
                        if (listener != null) {
                            listener.onError(e.getErrCode(), e.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloading = false;
                        if (listener != null) {
                            listener.onError("Other error", e.getMessage());
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 数据透传
     *
     * @param sendData 数据
     * @return
     */
    public byte[] transmit(byte[] sendData) throws SDKException, IOException {
        // Sends the payload with command 2F 01 and returns the reply data without checking the
        // result code, so error replies come back as data too.
        byte[] cse = {0x2f, 0x01};
        CommandResponse cs = null;
        Log.d("Command", "transmission-->" + StringUtil.bytesToHexString(sendData));
        cs = TransferClient.getInstance().translate2(cse, sendData, 20000, 3);
        return cs.getData();
    }

    /**
     * 开关设置.
     *
     * @param para 参数
     * @return
     */
    public boolean setSwitch(int para) throws SDKException {
        // The parameter is sent as one byte; a non-OK reply gives false rather than an exception.
        byte[] cse = {(byte) 0xFE, 0x02};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, new byte[]{(byte) para}, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取设备名称
     *
     * @return
     */
    public String getDeviceName() throws SDKException {
        byte[] cse = {0x1D, 0x05};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 2000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            // The reply bytes are decoded with the platform default charset.
            return new String(cs.getData());
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 获取电池状态
     *
     * @return
     */
    public byte getBatteryStatus() throws SDKException {
        // Returns the first reply byte. An OK reply with no data throws
        // COMMUNICATE_ERR_RESULT_NULL, and a non-OK code throws that code.
        byte[] cse = {(byte) 0xF1, 0x07};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            if (cs.getData() != null && cs.getData().length > 0) {
                return cs.getData()[0];
            } else {
                throw new SDKException(SDKException.COMMUNICATE_ERR_RESULT_NULL);
            }
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 设置各项参数（每个参数为双字节长度）
     *
     * @param param0
     * @param param1
     * @param param2
     * @param param3
     * @return
     */
    public boolean setParamsLV(int param0, int param1, int param2, int param3) throws SDKException {
        // Uses the same 1D 01 command as setParams, but each value is encoded by
        // LengthUtil.len2LLVAR into two bytes instead of being cast to a short.
        byte[] cse = {0x1D, 0x01};
        byte[] sendData = new byte[8];
        byte[] data0 = LengthUtil.len2LLVAR(param0);
        byte[] data1 = LengthUtil.len2LLVAR(param1);
        byte[] data2 = LengthUtil.len2LLVAR(param2);
        byte[] data3 = LengthUtil.len2LLVAR(param3);
        sendData[0] = data0[0];
        sendData[1] = data0[1];
        sendData[2] = data1[0];
        sendData[3] = data1[1];
        sendData[4] = data2[0];
        sendData[5] = data2[1];
        sendData[6] = data3[0];
        sendData[7] = data3[1];
        CommandResponse cs = TransferClient.getInstance().translate2(cse, sendData, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            return true;
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 查询标志位
     *
     * @param item 标志项
     * @return 返回数据首字节为00时返回true
     */
    public boolean checkFlag(byte item) throws SDKException {
        // Sends the item byte; an OK reply with first byte 0x00 gives true and any other OK reply
        // false, while non-OK codes throw.
        byte[] cse = new byte[]{(byte) 0xF1, 0x10};
        CommandResponse resp = TransferClient.getInstance().translate2(cse, new byte[]{item}, 2000, 3);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            byte[] data = resp.getData();
            if (data != null && data.length > 0) {
                if (data[0] == 0x00) {
                    return true;
                }
            }
            return false;
        } else {
            throw new SDKException(resp.getResultCode());
        }
    }

    /**
     * 以校验方式根据步骤进行数据传输
     *
     * @param fileData
     * @param callback
     */
    private void processStepVerified(byte[] fileData, OnUpdateCallback callback) throws SDKException {
        // The verified flow has no empty start packet: step 1 already carries the first data
        // block, and step 2 continues from the offset step 1 left.
        byte[] reply = null;
        switch (step) {
            // handleResponse moves step 1 on after one reply without checking offset. For a file
            // under 2000 bytes, step 2 then sends an empty block, and offset already equals the
            // length.
            case 1:
                byte[] blockData = null;
                if (offset + blockSize > fileData.length) {
                    int size = fileData.length % blockSize;
                    blockData = new byte[size];
                    System.arraycopy(fileData, offset, blockData, 0, size);
                    offset += size;
                } else {
                    blockData = new byte[blockSize];
                    System.arraycopy(fileData, offset, blockData, 0, blockSize);
                    offset += blockSize;
                }
                reply = transferBlock((byte) 1, blockData);
                break;
            case 2:
                blockData = null;
                if (offset + blockSize > fileData.length) {
                    // Uses the bytes still remaining, e.g. 4500 - 4000 = 500, rather than the
                    // modulo form used by the other two flows.
                    int size = fileData.length - offset;
                    blockData = new byte[size];
                    System.arraycopy(fileData, offset, blockData, 0, size);
                    offset += size;
                } else {
                    blockData = new byte[blockSize];
                    System.arraycopy(fileData, offset, blockData, 0, blockSize);
                    offset += blockSize;
                }
                reply = transferBlock((byte) 2, blockData);
                break;
            case 3:
                MessageDigest md;
                byte[] fileMd5 = null;
                try {
                    md = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    md = null;
                }
                md.update(fileData, 0, fileData.length);
                byte[] mdBytes = md.digest();
                String md5Hex = "";
                for (int i = 0; i < mdBytes.length; ++i) {
                    md5Hex += Integer.toString((mdBytes[i] & 0xff) + 0x100, 16).substring(1);
                }
                fileMd5 = StringUtil.hexStr2Bytes(md5Hex);
                reply = transferBlock((byte) 3, fileMd5);
                // Stores the local MD5 in upper case in the field, which startUpdateVerified later
                // compares with the device checksum.
                this.fileMd5 = md5Hex.toUpperCase();
                if (reply != null) {
                    // Drops the first six hex characters, i.e. the step byte and two status bytes,
                    // and keeps the rest of the reply as the device's checksum text.
                    this.checksum = StringUtil.byte2HexStr(reply).substring(6, StringUtil.byte2HexStr(reply).length());
                }
                break;
        }
        if (reply == null) {
            finished = true;
            return;
        }
        handleResponse(fileData, reply, callback);
    }

    /**
     * 证书HASH校验<br>
     *
     * @param value
     * @return
     */
    public boolean verifyCertHash(byte[] value) throws SDKException {
        // The value is sent as one length-prefixed field. True needs an OK code and a first reply
        // byte of 0x00, null input throws a parameter error, and a non-OK code throws that code.
        byte[] cse = new byte[]{(byte) 0xFF, 0x0C};
        CommandResponse resp = null;
        byte[] data = null;
        CertificateHashResult ret = new CertificateHashResult();
        if (value == null) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        data = new byte[value.length + 2];
        appendLLVARBuffer(data, 0, value);
        resp = TransferClient.getInstance().translate2(cse, data, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            byte[] data2 = resp.getData();
            if (data2 != null && data2.length > 0) {
                if (data2[0] == 0x00) {
                    return true;
                }
            }
            return false;
        } else {
            throw new SDKException(resp.getResultCode());
        }
    }

    /**
     * 读取固定长度数据
     *
     * @return
     */
    public byte[] readFixedData() throws SDKException {
        // Needs an OK reply whose first byte is 0x00; the data is then cut by getFIXBuffer with
        // arguments 4 and 1. An OK reply that fails this check gives null.
        byte[] cse = {(byte) 0xff, 0x04};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 2000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            byte[] data = cs.getData();
            if (data != null && data.length > 0) {
                if (data[0] == 0x00) {
                    ParsedBuffer parseResult = getFIXBuffer(data, 4, 1);
                    return parseResult.data;
                }
            }
            return null;
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 传输数据块
     *
     * @param flag  包类型
     * @param block 数据块
     * @return 应答数据
     * @throws SDKException
     */
    private byte[] transferBlock(byte flag, byte[] block) throws SDKException {
        // Same packet layout as transferChunk (flag, two-byte length, data), sent with command 1D
        // 17.
        byte[] cse = new byte[]{0x1d, 0x17};
        byte[] data = null;
        if (block == null) {
            data = new byte[3];
        } else {
            data = new byte[block.length + 3];
        }
        data[0] = flag;
        appendLLVARBuffer(data, 1, block);
        CommandResponse resp = TransferClient.getInstance().translate2(cse, data, 10000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            return resp.getData();
        } else {
            throw new SDKException(resp.getResultCode());
        }

    }

    /**
     * 查询程序更新结果
     *
     * @return
     */
    public int getUpdateResult() throws SDKException {
        // Sends 1D 19 and maps the first reply byte through parseResultCode, the same mapping
        // getStatusCode uses.
        byte[] cse = {0x1D, 0x19};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 10000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            return parseResultCode(cs);
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * Maps reply byte 0x00 to 0, 0x01 to 1 and 0xFF to 2; every other value gives 3. Empty reply
     * data makes the index access throw.
     */
    private int parseResultCode(CommandResponse cs) throws SDKException {
        byte respResult = cs.getData()[0];
        Log.i("RespResult", StringUtil.byte2HexStr(respResult));
        if (respResult == 0x00) {
            return 0;
        } else if (respResult == 0x01) {
            return 1;
        } else if (respResult == (byte) 0xFF) {
            return 2;
        } else {
            return 3;
        }
    }


    /**
     * Reads the whole stream in 1024-byte reads into a 1,024,000-byte staging array and returns a
     * copy trimmed to the bytes read. The stream is closed afterwards.
     */
    private byte[] readStream(InputStream inStream) {
        byte[] b2 = new byte[1024000];
        byte[] tempbytes = b2;
        int byteread = 0;
        try {
            int len = 0;
            while (len != -1) {
                byte[] buffer = new byte[1024];
                len = inStream.read(buffer, 0, 1024);
                if (len > 0) {
                    // A stream longer than the staging array makes this copy throw
                    // IndexOutOfBoundsException, which is not caught here and reaches the worker's
                    // general handler.
                    System.arraycopy(buffer, 0, b2, byteread, len);
                    byteread += len;
                }
            }
            // Copying into an array of the exact size read means fileData.length equals the real
            // file size, which the step and progress arithmetic depend on.
            tempbytes = new byte[byteread];
            System.arraycopy(b2, 0, tempbytes, 0, byteread);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                inStream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            // The read failure is rethrown unchecked after closing, so the worker reports it as
            // "Other error".
            throw new RuntimeException(e);
        }
        try {
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempbytes;
    }

    /**
     * 异步下载
     *
     * @return
     */
    public void startDownload(final String fileName, final InputStream inputStream, final OnUpdateCallback listener) {
        // Like startUpdate, but every packet also carries the target file name, encoded as GBK.
        Log.d("Command", "isDownload:" + downloading);
        if (claimDownloading()) {
            new Thread() {
                public void run() {
                    try {
                        if (inputStream == null) {
                            if (listener != null) {
                                listener.onError(SDKException.SDK_CMD_ERROR_PARAM[0], "输入流不能为空");
                            }
                            downloading = false;
                            return;
                        }
                        byte[] fileData = readStream(inputStream);
                        // The name is encoded once here and reused unchanged in every packet of
                        // the transfer.
                        byte[] fileNameData = StringUtil.str2bytesGBK(fileName);
                        finished = false;
                        step = 1;
                        progress = 0;
                        offset = 0;
                        downloading = true;
                        do {
                            processDownloadStep(fileNameData, fileData, listener);
                            Log.d("Command", "step = " + step + " isExist = " + finished + " lastPro =" + progress);
                        } while (step <= 3 && !finished);
                        downloading = false;
                        if (listener != null) {
                            if (progress == 100) {
                                listener.onEndUpdate(true);
                            } else {
                                listener.onEndUpdate(false);
                            }
                        }
                    } catch (SDKException e) {
                        e.printStackTrace();
                        downloading = false;
                        if (listener != null) {
                            listener.onError(e.getErrCode(), e.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloading = false;
                        if (listener != null) {
                            listener.onError("Other error", e.getMessage());
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Same three-step scheme as processStep, using sendDownloadBlock so that each packet carries
     * the file name.
     */
    private void processDownloadStep(byte[] fileName, byte[] fileData, OnUpdateCallback callback) throws SDKException {
        byte[] reply = null;
        switch (step) {
            case 1:
                // Step 1 announces the file name with no data.
                reply = sendDownloadBlock((byte) 1, fileName, null);
                break;
            case 2:
                // 获取数据
                byte[] blockData = null;
                if (offset + blockSize > fileData.length) {
                    int size = fileData.length % blockSize;
                    blockData = new byte[size];
                    System.arraycopy(fileData, offset, blockData, 0, size);
                    offset += size;
                } else {
                    blockData = new byte[blockSize];
                    System.arraycopy(fileData, offset, blockData, 0, blockSize);
                    offset += blockSize;
                }
                // Block splitting and offset handling match processStep, with the final short
                // block sized by fileData.length % blockSize.
                reply = sendDownloadBlock((byte) 2, fileName, blockData);
                break;
            case 3:
                MessageDigest md;
                byte[] fileMd5 = null;
                try {
                    md = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    md = null;
                }
                md.update(fileData, 0, fileData.length);
                byte[] mdBytes = md.digest();
                String md5Hex = "";
                for (int i = 0; i < mdBytes.length; ++i) {
                    md5Hex += Integer.toString((mdBytes[i] & 0xff) + 0x100, 16).substring(1);
                }
                fileMd5 = StringUtil.hexStr2Bytes(md5Hex);
                reply = sendDownloadBlock((byte) 3, fileName, fileMd5);
                break;
        }
        if (reply == null) {
            finished = true;
            return;
        }
        handleResponse(fileData, reply, callback);
    }

    /**
     * 传输数据块
     *
     * @param flag     包类型
     * @param fileName 原始文件名称
     * @param data     数据块
     * @return 应答数据
     */
    private byte[] sendDownloadBlock(byte flag, byte[] fileName, byte[] data) throws SDKException {
        // Builds a packet of a length-prefixed name, one flag byte and a length-prefixed data
        // field, then sends it with command 1D 0D.
        byte[] command = new byte[]{0x1D, 0x0D};
        byte[] sendData = null;
        if (data == null) {
            // The size covers both two-byte lengths and the flag: a 5-byte name with a 2000-byte
            // block needs 5 + 2000 + 2 + 3 = 2010 bytes.
            sendData = new byte[fileName.length + 2 + 3];
        } else {
            sendData = new byte[fileName.length + data.length + 2 + 3];
        }
        // The flag goes at the index appendLLVARBuffer returns, and the data field starts one byte
        // after it.
        int len_index = appendLLVARBuffer(sendData, 0, fileName);
        sendData[len_index] = flag;
        appendLLVARBuffer(sendData, len_index + 1, data);
        CommandResponse resp = TransferClient.getInstance().translate2(command, sendData, 10000, 3);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            return resp.getData();
        } else {
            throw new SDKException(resp.getResultCode());
        }

    }

    /**
     * 重启终端
     */
    public void resetTerminal() throws SDKException {
        // Sends FE 05; an OK code returns normally, and any other code is thrown.
        byte[] cse = {(byte) 0xFE, 0x05};
        CommandResponse resp = TransferClient.getInstance().translate2(cse, null, 2000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
        } else {
            throw new SDKException(resp.getResultCode());
        }
    }


    /**
     * 获取终端hash
     *
     * @return
     */
    public String getTerminalHash() throws SDKException {
        // Returns the reply data as hex text. An OK reply with no data gives an empty string, and
        // a non-OK code throws.
        byte[] cse = {(byte) 0xfc, 0x01};
        CommandResponse resp = TransferClient.getInstance().translate2(cse, null, 2000, 3);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            if (resp.getData() != null && resp.getData().length > 0) {
                String ret = StringUtil.bytesToHexString(resp.getData());
                Log.d("Command", "ret-->" + ret);
                return ret;
            }
        } else {
            throw new SDKException(resp.getResultCode());
        }
        return "";
    }

    /**
     * 终端锁机
     *
     * @return 应答码，失败时返回空字符串
     */
    public String sendLockCommand(String keyHash) throws SDKException {
        // The key is given as hex text and converted to bytes. The OK and parameter-error codes
        // are returned as text; any other code gives "" and nothing is thrown.
        byte[] cse = {(byte) 0xfc, 0x02};
        byte[] data = StringUtil.hexString2Bytes(keyHash);
        CommandResponse resp = TransferClient.getInstance().translate2(cse, data, 60000, 0);
        Log.d("Command", "getRespCode-->" + resp.getResultCode());
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            return resp.getResultCode();
        } else if (SDKException.TERMINAL_CMD_RSP_CODE_ERR_PARAM[0].equals(resp.getResultCode())) {
            return resp.getResultCode();
        }
        return "";
    }


    /**
     * 在线锁机命令
     *
     * @param keyHash
     * @return
     * @throws SDKException
     */
    public String lockOnline(byte[] keyHash) throws SDKException {
        // Same result handling as sendLockCommand, but the key bytes are sent as given, under
        // command FC 03.
        byte[] cse = {(byte) 0xfc, 0x03};

        CommandResponse resp = TransferClient.getInstance().translate2(cse, keyHash, 60000, 0);
        Log.d("Command", "lockOnline-RespCode-->" + resp.getResultCode());

        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            return resp.getResultCode();
        } else if (SDKException.TERMINAL_CMD_RSP_CODE_ERR_PARAM[0].equals(resp.getResultCode())) {

            return resp.getResultCode();
        }

        return "";
    }

    /**
     * K21加密
     *
     * @return 加密结果，失败时返回null
     */
    public byte[] encryptK21(byte[] data) throws SDKException {
        // Sends the data as a length-prefixed field. The reply starts with a two-byte BCD length,
        // and only that many following bytes are returned.
        byte[] cse = {(byte) 0xfc, 0x04};
        byte[] pparam = new byte[data.length + 2];
        //放入数据长度 2B
        byte[] len = LengthUtil.len2LLVAR(data.length);
        System.arraycopy(len, 0, pparam, 0, len.length);
        //载入数据
        System.arraycopy(data, 0, pparam, 2, data.length);
        CommandResponse resp = TransferClient.getInstance().translate2(cse, pparam, 60000, 0);
        Log.d("Command", "k21Encrypt-RespCode-->" + resp.getResultCode());
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getResultCode())) {
            byte[] result_b = null;
            if (resp.getData() != null && resp.getData().length > 0) {
                result_b = resp.getData();
                Log.d("Command", "k21Encrypt-result_b-->" + StringUtil.bytesToHexString(resp.getData()));

                //解析
                byte[] bo_len_temp = new byte[2];
                byte[] bo_temp = null;
                int offset = 0;
                System.arraycopy(result_b, offset, bo_len_temp, 0, 2);
                // The length bytes are read as decimal digits, e.g. 0x00 0x32 gives 32 bytes from
                // index 2.
                int len_ivData = Integer.parseInt(StringUtil.bytesToHexString(bo_len_temp));
                bo_temp = new byte[len_ivData];
                System.arraycopy(result_b, offset + 2, bo_temp, 0, len_ivData);
                return bo_temp;
            }
        }
        return null;
    }

    /**
     * 获取终端信息
     */
    public Map<String, byte[]> fetchTerminalInfo(String companyStr, String productLine) throws SDKException, IOException {
        // Sends the two strings as length-prefixed fields, encoded with the platform default
        // charset.
        byte[] cse = {(byte) 0xfc, 0x05};
        byte[] temp_data1 = companyStr.getBytes();
        byte[] temp_data2 = productLine.getBytes();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        bo.write(LengthUtil.len2LLVAR(temp_data1.length));
        bo.write(temp_data1);
        bo.write(LengthUtil.len2LLVAR(temp_data2.length));
        bo.write(temp_data2);
        Map<String, byte[]> result = new HashMap<>();
        Log.d("Command", "bo-->" + StringUtil.bytesToHexString(bo.toByteArray()));
        CommandResponse cs = TransferClient.getInstance().translate2(cse, bo.toByteArray(), 20000, 0);
        Log.i("Command", "getRespCode-->" + cs.getResultCode());
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            byte[] hashData = cs.getData();
            Log.d("Command", "k21Encrypt-result_b-->" + StringUtil.bytesToHexString(cs.getData()));
            // An OK reply must hold exactly these eight length-prefixed fields in this order; each
            // one is stored under the name at the same position.
            String[] dataName = {"PN", "SN", "RANDOM", "IMEI", "TAMPER-TIMESTAMP", "TAMPER-CODE", "FIRMWARE-VERSION", "SHA(TINFO)"};
            int offset = 0;
            for (int i = 0; i < 8; i++) {
                byte[] data1 = new byte[2];
                System.arraycopy(hashData, offset, data1, 0, 2);
                // Each field length is BCD, e.g. 0x01 0x00 means 100 bytes, and offset moves past
                // the two length bytes and the data.
                int len = Integer.parseInt(StringUtil.bytesToHexString(data1));
                offset += 2;

                byte[] data = new byte[len];
                System.arraycopy(hashData, offset, data, 0, data.length);
                offset += len;
                result.put(dataName[i], data);
            }
            return result;
        }
        // A non-OK code gives null instead of an exception.
        return null;
    }


    /**
     * 校验解锁密钥
     *
     * @param hashTinfo
     * @param signCode
     * @return
     * @throws SDKException
     */
    public String verifyUnlockCode(byte[] hashTinfo, byte[] signCode) throws SDKException, IOException {
        // Sends the two byte arrays as length-prefixed fields and returns the raw result code
        // without checking it, leaving the decision to the caller.
        byte[] cse = {(byte) 0xfc, 0x06};
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        bo.write(LengthUtil.len2LLVAR(hashTinfo.length));
        bo.write(hashTinfo);
        bo.write(LengthUtil.len2LLVAR(signCode.length));
        bo.write(signCode);
        Log.d("Command", "bo-->" + StringUtil.bytesToHexString(bo.toByteArray()));
        CommandResponse cs = TransferClient.getInstance().translate2(cse, bo.toByteArray(), 20000, 0);
        return cs.getResultCode();
    }


    /**
     * 校验解锁密钥(指定算法)
     *
     * @param hashTinfo
     * @param signCode
     * @param arithmeticType
     * @return
     * @throws SDKException
     */
    public String verifyUnlockForAlg(byte[] hashTinfo, byte[] signCode, byte arithmeticType) throws SDKException, IOException {
        // Same payload as verifyUnlockCode plus one trailing byte for the algorithm type, sent
        // with command FC 08.
        byte[] cse = {(byte) 0xfc, 0x08};
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        bo.write(LengthUtil.len2LLVAR(hashTinfo.length));
        bo.write(hashTinfo);
        bo.write(LengthUtil.len2LLVAR(signCode.length));
        bo.write(signCode);
        bo.write(arithmeticType);
        Log.d("Command", "veriyUnLockForAlg-->" + StringUtil.bytesToHexString(bo.toByteArray()));

        CommandResponse cs = TransferClient.getInstance().translate2(cse, bo.toByteArray(), 20000, 0);
        return cs.getResultCode();
    }


    /**
     * 写入文本类型
     *
     * @param flag 文本类型
     * @return
     */
    public boolean writeString(byte flag, String para) throws SDKException {
        // Payload is the flag byte, a two-byte length from len2LLVAR and the GBK bytes of the
        // text. True on an OK code, otherwise the code is thrown.
        byte[] cse = {(byte) 0xFF, 0x01};
        byte[] paraBytes = StringUtil.str2bytesGBK(para);
        // If the GBK conversion gives null, the length is 0 and only the flag and length bytes are
        // sent.
        int paraLength = paraBytes == null ? 0 : paraBytes.length;
        byte[] data = new byte[paraLength + 3];
        data[0] = flag;
        byte[] len = LengthUtil.len2LLVAR(paraLength);
        data[1] = len[0];
        data[2] = len[1];
        if (paraBytes != null) {
            System.arraycopy(paraBytes, 0, data, 3, paraLength);
        }
        CommandResponse cs = TransferClient.getInstance().translate2(cse, data, 5000, 0);
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            return true;
        } else {
            throw new SDKException(cs.getResultCode());
        }
    }

    /**
     * 读取文本类型
     *
     * @param flag 文本类型
     * @return
     */
    public String readString(byte flag) throws SDKException {
        // Non-OK codes and null data both throw. Otherwise the first two bytes give the length and
        // that many following bytes are decoded as GBK.
        byte[] cse = {(byte) 0xFF, 0x02};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, new byte[]{flag}, 5000, 0);
        if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            throw new SDKException(cs.getResultCode());
        }
        if (cs.getData() == null) {
            throw new SDKException(SDKException.COMMUNICATE_ERR_RESULT_NULL);
        }
        byte[] data = cs.getData();
        byte[] len_b = new byte[2];
        System.arraycopy(data, 0, len_b, 0, 2);
        // The length is decoded by LengthUtil.llvar2Len, the counterpart of the len2LLVAR used by
        // writeString.
        int len = LengthUtil.llvar2Len(len_b[0], len_b[1]);
        byte[] result_b = new byte[len];
        System.arraycopy(data, 2, result_b, 0, len);
        return StringUtil.byteToGBK(result_b);
    }

    /**
     * 发送单字节控制标志
     *
     * @param flag 标志
     * @return
     */
    public boolean setEnabled(int flag) throws SDKException {
        // Sends the flag as one byte and returns whether the result code is OK; nothing is thrown
        // for a failed code.
        byte[] cse = {(byte) 0xFE, 0x01};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, new byte[]{(byte) flag}, 5000, 0);
        return SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode());
    }

    /**
     * 读取单字节设置值
     *
     * @return
     */
    public byte getMode() throws SDKException {
        // Returns the first reply byte after an OK code; a non-OK code throws.
        byte[] cse = {0x1D, 0x14};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 2000, 0);
        if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            throw new SDKException(cs.getResultCode());
        }
        return cs.getData()[0];
    }

    /**
     * 写入单字节设置值
     *
     * @param value 设置值
     * @return
     */
    public boolean setStatusByte(byte value) throws SDKException {
        // Sends the single byte with command 1D 13. It returns true or throws, never false.
        byte[] cse = {0x1D, 0x13};
        byte[] data = {value};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, data, 2000, 0);
        if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            throw new SDKException(cs.getResultCode());
        }
        return true;
    }

    /**
     * 设置日期时间，参数须为14位字符串
     *
     * @param dateTime
     * @return 参数长度不为14时返回false
     */
    public boolean setDate(String dateTime) throws SDKException {
        // Only a non-null string of exactly 14 characters is sent, as platform-default bytes; any
        // other input returns false without contacting the device.
        if (dateTime != null && dateTime.length() == 14) {
            byte[] cse = {0x1D, 0x04};
            byte[] data = dateTime.getBytes();
            CommandResponse cs = TransferClient.getInstance().translate2(cse, data, 2000, 0);
            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
                throw new SDKException(cs.getResultCode());
            }
            return true;
        }
        return false;
    }

    /**
     * 按类型查询数据
     *
     * @param type 类型，不能为0
     * @return
     */
    public byte[] readLLVarData(byte type) throws SDKException {
        // Type 0 is rejected before sending. The echo reply is decoded as one length-prefixed
        // field from offset 0.
        if (type == 0) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        byte[] cse = {0x1D, 0x0B};
        CommandResponse cs = TransferClient.getInstance().translateForEcho2(cse, new byte[]{type}, 5000);
        if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            throw new SDKException(cs.getResultCode());
        }
        return getLLVARBuffer(cs.getData(), 0).data;
    }

    /**
     * 根据App版本号获取终端型号与版本
     *
     * @return
     */
    public TerminalModel getTerminalModel() throws SDKException {
        // Queries device info, picks a type number by searching the upper-cased app version for
        // model substrings, and takes the version number from the app version's tail.
        DeviceInfo deviceInfo = queryDeviceInfo();
        String appVersion = deviceInfo.getAppVersion().toUpperCase();
        int length = deviceInfo.getAppVersion().length();
        TerminalModel model = new TerminalModel();
        // The first matching substring decides the type, so the order of these checks matters when
        // a version string contains more than one of them.
        if (appVersion.contains("X990")) {
            model.setType(1);
        } else if (appVersion.contains("H6")) {
            model.setType(3);
        } else if (appVersion.contains("P990")) {
            model.setType(2);
        } else if (appVersion.contains("I80") || appVersion.contains("i80")) {
            model.setType(4);
        } else if (appVersion.contains("I50") || appVersion.contains("i50")) {
            model.setType(7);
        } else if (appVersion.contains("M60") || appVersion.contains("m60")) {
            model.setType(8);
        } else if (appVersion.contains("M70") || appVersion.contains("m70")) {
            model.setType(9);
        } else if (appVersion.contains("H990") || appVersion.contains("h990")) {
            model.setType(10);
        } else if (appVersion.contains("X970")) {
            model.setType(5);
        } else if (appVersion.contains("X950")) {
            model.setType(6);
        } else {
            // An app version with none of the listed substrings gets the same type number, 4, as
            // the fourth check.
            model.setType(4);
        }
        // The last five characters with dots removed are parsed as an integer: "1.2.3" gives 123,
        // and non-digit characters there make it throw.
        model.setVersion(Integer.valueOf(deviceInfo.getAppVersion().substring(length - 5, length).replace(".", "")).intValue());
        return model;
    }

    /**
     * 发送字符串数据
     *
     * @param value
     * @return 应答数据，无数据时返回null
     */
    public byte[] sendString(String value) throws SDKException {
        // Payload is a 0x01 marker, a two-byte length from lengthToBcd and the string's
        // default-charset bytes. An OK reply with no data gives null.
        byte[] cse = {0x1F, 0x01};
        byte[] bytes = value.getBytes();
        // The length uses lengthToBcd, not len2LLVAR, so for 123 bytes the prefix is 0x01 0x23.
        byte[] len = lengthToBcd(bytes.length);
        byte[] data = new byte[bytes.length + 3];
        data[0] = 0x01;
        data[1] = len[0];
        data[2] = len[1];
        System.arraycopy(bytes, 0, data, 3, bytes.length);
        CommandResponse cs = TransferClient.getInstance().translate2(cse, data, 2000, 0);
        if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            throw new SDKException(cs.getResultCode());
        }
        byte[] respData = cs.getData();
        if (respData != null && respData.length > 0) {
            return cs.getData();
        }
        return null;
    }

    // 长度编码为2字节：百位以上一字节，后两位为BCD
    private byte[] lengthToBcd(int length) {
        // The first byte is the hundreds as plain binary and the second is the last two digits in
        // BCD: 1234 gives {12, 0x34}.
        return new byte[]{(byte) (length / 100), toBcd(length % 100)};
    }

    /**
     * Packs a number from 0 to 99 into one BCD byte, tens in the high nibble and units in the low:
     * 47 gives (4 << 4) | 7 = 0x47.
     */
    public static byte toBcd(int value) {
        int high = value / 10 << 4;
        return (byte) ((value % 10 | high) & 0xff);
    }

    /**
     * 获取证书HASH
     *
     * @return
     */
    public CertificateHashResult getCertHash() throws SDKException {
        // An OK reply sets the status from byte 0 and the hash from a length-prefixed field at
        // offset 1. An OK but empty reply returns status -1, and a non-OK code throws.
        byte[] cse = {0x7F, 0x01};
        CommandResponse cs = TransferClient.getInstance().translate2(cse, null, 5000, 0);
        if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(cs.getResultCode())) {
            throw new SDKException(cs.getResultCode());
        }
        byte[] data = cs.getData();
        CertificateHashResult result = new CertificateHashResult();
        if (data != null && data.length > 0) {
            result.setStatus(data[0]);
            result.setHashValue(getLLVARBuffer(data, 1).data);
            return result;
        }
        result.setStatus((byte) -1);
        return result;
    }

    public boolean isKeyHomeEnabled(Context context) throws SDKException {
        // Gets the platform service registered as "SoSDKService". A missing service throws
        // SDK_CMD_TERMINAL_RESULT, and a RemoteException during the call gives false.
        SoSDKManager manager = (SoSDKManager) context.getSystemService("SoSDKService");
        if (manager == null) {
            throw new SDKException(SDKException.SDK_CMD_TERMINAL_RESULT);
        }
        try {
            return manager.getKeyHomeState();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setKeyHomeEnabled(Context context, boolean state) throws SDKException {
        // Same service lookup as isKeyHomeEnabled. A RemoteException while setting the state is
        // only printed, so the caller cannot tell the call failed.
        SoSDKManager manager = (SoSDKManager) context.getSystemService("SoSDKService");
        if (manager == null) {
            throw new SDKException(SDKException.SDK_CMD_TERMINAL_RESULT);
        }
        try {
            manager.setKeyHomeState(state);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a constant string without asking the device.
     */
    public String getMemorySize() {
        return "1G";
    }

    /**
     * Returns a constant string without asking the device.
     */
    public String getStorageSize() {
        return "8G";
    }

}
