/*
 * Exception carrying a DESFire card or reader error, built from a raw code and given a readable
 * message. The constructor and searchMessage apply the same mapping: unless the code is the -65535
 * sentinel, it is subtracted from DESFIRE_STATUS_START, and the result is matched against the
 * public constants, which also becomes exceptionCode. printStackTrace adds that code to the usual
 * trace output.
 */
package com.pax.mposapi;

public class DesfireException extends Exception{
    /**
     * Stays -65535 when the constructor receives that sentinel; otherwise it holds the mapped
     * value, even when no message matches it.
     */
    public int exceptionCode = -65535;

    /**
     * Package-private, so only classes in com.pax.mposapi create it. Example: code 64 gives
     * -720896 - 64 = -720960, which is DESFIRE_NO_KEY, so the message is the NO_SUCH_KEY text and
     * exceptionCode is -720960.
     */
    DesfireException(int code){
        // searchMessage is static because it runs before the object exists, so it repeats the
        // mapping itself instead of reading exceptionCode.
        super(searchMessage(code));
        if(code != -65535){
            this.exceptionCode = DESFIRE_STATUS_START - code;
        }
    }

    private static String searchMessage(int code) {
        // A mapped code that matches no case leaves the message empty.
        String msg = "";
        if (code != -65535)
            code = DESFIRE_STATUS_START - code;
        switch(code){
            // Reached for the unmapped sentinel, and also for a raw code of -655361, because
            // -720896 - (-655361) = -65535.
            case -65535:
                msg = "unsupport function";
                break;
            case DESFIRE_ERR_NO_CARD_IN_SENSING_AREA:
                msg = "No Specofic card in sensing area";
                break;
            case DESFIRE_ERR_CARD_STATUS:
                msg = "Card status error";
                break;
            case DESFIRE_ERR_CARD_NOT_ACTIVATED:
                msg = "Card not activated";
                break;
            case DESFIRE_ERR_NO_RESP_TIMEOUT:
                msg = "No response timeout";
                break;
            case DESFIRE_ERR_PROTOCOL:
                msg = "Protocol error";
                break;
            case DESFIRE_ERR_TRANSMISSION:
                msg = "Communication transmission error";
                break;
            case DESFIRE_ERR_CRC:
                msg = "CRC error";
                break;
            case DESFIRE_ERR_MAC:
                msg = "MAC error";
                break;
            case DESFIRE_ERR_DATA_LEN:
                msg = "Data length error";
                break;
            case DESFIRE_ERR_CARD_STILL_IN_SENSAREA:
                msg = "Card is still int sensing area";
                break;
            case DESFIRE_ERR_VALUE_BLOCK:
                msg = "The data format of calue block is incorrect";
                break;
            case DESFIRE_ERR_SECTOR_NOT_CERTIFICATE:
                msg = "Sector is not certified";
                break;
            case DESFIRE_ERR_M1_CARD_AUTH_FAIL:
                msg = "M1 Card authentication Failure";
                break;
            case DESFIRE_ERR_DATA:
                msg = "Data error";
                break;
            case DESFIRE_ERR_TOO_MUCH_CARD_IN_SENSING_AREA:
                msg = "Too much card in sensing area(communication conflict)";
                break;
            case DESFIRE_ERR_RF_MODULE_CLOSE:
                msg = "RF module close";
                break;
            // Raw code 301 lands here, since -720896 - 301 = -721197.
            case DESFIRE_ERR_PARAMETER:
                msg = "Parameter error";
                break;
            case DESFIRE_ERR_CHIP_ABNOMARL:
                msg = "Interface chip does not exist or abnormal";
                break;
            // Cases from here on mostly cover errors reported by the card; their raw codes are
            // smaller, e.g. 64 for this one.
            case DESFIRE_NO_KEY:
                msg = "NO_SUCH_KEY Invalid key number specified";
                break;
            case DESFIRE_COMMAND_NOT_SUPPORT:
                msg = "ILLEGAL_COMMAND_CODE Command code not supported";
                break;
            case DESFIRE_CRC_MAC_ERR:
                msg = "INTEGRITY_ERROR CRC or MAC does not match data Paddingbytes not valid";
                break;
            case DESFIRE_BACKUP_NOT_CHANGE:
                msg = "NO_CHANGES No changes done to backup files,CommitTransaction";
                break;
            case DESFIRE_MEMORY_ERR:
                msg = "OUT_OF_EEPROM_ERROR Insufficient NV-Memory to complete command";
                break;
            case DESFIRE_APP_NOT_FOUND:
                msg = "APPLICATION_NOT_FOUND Requested AID not present on PICC";
                break;
            case DESFIRE_APP_INTEGRITY_ERR:
                msg = "APPL_INTEGRITY_ERROR Unrecoverable error within application,application will be disabled";
                break;
            case DESFIRE_AUTH_ERR:
                msg = "AUTHENTICATION_ERROR Current authentication status does not allowthe requested command";
                break;
            case DESFIRE_COUNT_ERR:
                msg = "COUNT_ERROR Number of Applications limited to 28, noadditional CreateApplication possible";
                break;
            case DESFIRE_FILE_INTEGRITY_ERR:
                msg = "FILE_INTEGRITY_ERROR Unrecoverable error within file, file will bedisable";
                break;
            case DESFIRE_FILE_NOT_FOUND:
                msg = "FILE_NOT_FOUND Specified file number does not exist";
                break;
            case DESFIRE_PICC_INTEGRITY_ERR:
                msg = "PICC_INTEGRITY_ERROR Unrecoverable error within PICC, PICC willbe disabled.";
                break;
            case DESFIRE_LEN_ERR:
                msg = "LENGTH_ERROR Length of command string invalid";
                break;
            case DESFIRE_PARA_ERR:
                msg = "PARAMETER_ERROR Value of the parameter(S) invalid";
                break;
            case DESFIRE_ERR_DATA_FORMAT:
                msg = "Protocol error(The Data response from card breaches the agreement)";
                break;
            case DESFIRE_DUPLICATE_ERR:
                msg = "DUPLICATE_ERROR Create of file/application failed becausefile/application with same number already exists";
                break;
            case DESFIRE_PERMISSION_DENIED:
                msg = "PERMISSION_DENIED Current configuration /status does not allowthe requested command";
                break;
            case DESFIRE_EEPROM_ERR:
                msg = "EPROM_ERROR Could not complete NV-write operation due toloss of power, internal backup/rollbackmechanism activated";
                break;
            case DESFIRE_BOUNDARY_ERR:
                msg = "BOUNDARY_ERROR Attempt to read/write data from/to beyond thefile's/record's limits";
                break;
            case DESFIRE_CMD_ABORT:
                msg = "COMMAND_ABORTED Previous Command was not fully completed.Not all Frames were requested or provided bythe PCD";
                break;
            case DESFIRE_PICC_DISABLE_ERR:
                msg = "PICC_DISABLED_ERROR PICC was disabled by an unrecoverable error";
                break;
            case DESFIRE_ADDITIONAL_FRAME:
                msg = "ADDITIONAL_FRAME Additional data frame is expected to be sent";
                break;

        }
        return msg;
    }

    /**
     * Only the no-argument overload is overridden, so the overloads taking a PrintStream or
     * PrintWriter do not print the code line.
     */
    @Override
    public void printStackTrace() {
        // Printed first so the numeric code sits directly above the trace on standard error.
        System.err.println("Exception Code : " + exceptionCode);
        super.printStackTrace();
    }

    private static final int DESFIRE_ERR_START = -721196;
    /**
     * Base of the mapping: a raw code c becomes DESFIRE_STATUS_START - c, so each constant below
     * equals this base minus the raw code that produces it.
     */
    private static final int DESFIRE_STATUS_START = -720896;
    /**********************************************************系统错误*********************************************************/
    /**
     * 卡操作命令无响应超时错误
     */
    public static final int DESFIRE_ERR_NO_RESP_TIMEOUT = -721217;
    /**
     * Raw code 322 maps here, and 323 maps to DESFIRE_ERR_TRANSMISSION on the next line.
     */
    public static final int DESFIRE_ERR_PROTOCOL = -721218;
    public static final int DESFIRE_ERR_TRANSMISSION = -721219;
    /**
     * Reached from raw code 301, the smallest raw value among the reader-side constants, whose raw
     * codes run from 301 up to 555 for DESFIRE_ERR_CHIP_ABNOMARL.
     */
    public static final int DESFIRE_ERR_PARAMETER = -721197;
    /**
     * 接口芯片不存在或异常
     */
    public static final int DESFIRE_ERR_CHIP_ABNOMARL = -721451;
    /**
     * 感应区内没有指定的卡
     */
    public static final int DESFIRE_ERR_NO_CARD_IN_SENSING_AREA = -721199;
    /**
     * 卡片状态错误
     */
    public static final int DESFIRE_ERR_CARD_STATUS = -721224;
    /**
     *此错误码表示ISO14443-3未激活
     */
    public static final int DESFIRE_ERR_CARD_NOT_ACTIVATED = -721215;
    /**
     * CRC错误
     */
    public static final int DESFIRE_ERR_CRC = -721246;
    /**
     * MAC错误
     */
    public static final int DESFIRE_ERR_MAC = -721245;
    /**
     * 数据长度错误
     */
    public static final int DESFIRE_ERR_DATA_LEN = -721247;
    /**
     * 卡仍在感应区
     */
    public static final int DESFIRE_ERR_CARD_STILL_IN_SENSAREA = -721223;
    /**
     * 上传到PICC的值块数据格式不对。
     */
    public static final int DESFIRE_ERR_VALUE_BLOCK = -721222;
    /**
     * 扇区未经过认证
     */
    public static final int DESFIRE_ERR_SECTOR_NOT_CERTIFICATE = -721221;
    /**
     * M1卡认证失败
     */
    public static final int DESFIRE_ERR_M1_CARD_AUTH_FAIL = -721220;
    /**
     *数据错误
     */
    public static final int DESFIRE_ERR_DATA = -721248;
    /**
     * 感应区有多张卡
     */
    public static final int DESFIRE_ERR_TOO_MUCH_CARD_IN_SENSING_AREA = -721200;
    /**
     *RF模块已关闭
     */
    public static final int DESFIRE_ERR_RF_MODULE_CLOSE = -721198;
    /**
     * 卡片响应数据不符合协议
     */
    public static final int DESFIRE_ERR_DATA_FORMAT = -721202;

    /*****************************卡片返回的状态错误*********************************/
    public static final int DESFIRE_NO_KEY = -720960;
    /**
     * CRC或MAC与数据不匹配
     */
    public static final int DESFIRE_CRC_MAC_ERR = -720926;
    /**
     *命令字当前的状态不支持
     */
    public static final int DESFIRE_COMMAND_NOT_SUPPORT = -720924;
    /**
     *若无变化，则后台将不会更改。
     */
    public static final int DESFIRE_BACKUP_NOT_CHANGE = -720908;
    /**
     * EEPROM 空间容量不足
     */
    public static final int DESFIRE_MEMORY_ERR = -720910;
    /**
     *PICC上找不到当前指定的AID
     */
    public static final int DESFIRE_APP_NOT_FOUND = -721056;
    /**
     * 应用数据完整性错误，应用将被无效化
     */
    public static final int DESFIRE_APP_INTEGRITY_ERR = -721057;
    /**
     *当前认证状态不支持要求的命令
     */
    public static final int DESFIRE_AUTH_ERR = -721070;
    /**
     * 应用计数错误，可申请的应用数量已经为28个
     */
    public static final int DESFIRE_COUNT_ERR = -721102;
    /**
     * 文件数据完整性错误，文件将被无效化
     */
    public static final int DESFIRE_FILE_INTEGRITY_ERR = -721137;
    /**
     *指定的文件不存在
     */
    public static final int DESFIRE_FILE_NOT_FOUND= -721136;
    /**
     * PICC完整性错误
     */
    public static final int DESFIRE_PICC_INTEGRITY_ERR= -721089;
    /**
     * 指令长度错误
     */
    public static final int DESFIRE_LEN_ERR = -721022;
    /**
     * 参数错误
     */
    public static final int DESFIRE_PARA_ERR = -721054;
    /**
     * 同编号的文件或应用已存在
     */
    public static final int DESFIRE_DUPLICATE_ERR = -721118;
    /**
     *当前的应用环境下不允许此指令操作
     */
    public static final int DESFIRE_PERMISSION_DENIED = -721053;
    /**
     *写操作没有完成，数据出错
     */
    public static final int DESFIRE_EEPROM_ERR = -721134;
    /**
     *试图读写超出文件/盘区边界的数据
     */
    public static final int DESFIRE_BOUNDARY_ERR = -721086;
    /**
     *未完成的指令，没提供完需要发送的指令操作时使用
     */
    public static final int DESFIRE_CMD_ABORT = -721098;
    /**
     * PICC由于收到无法恢复的错误，被无效化
     */
    public static final int DESFIRE_PICC_DISABLE_ERR= -721101;
    /**
     * 需要发送后续数据帧
     */
    public static final int DESFIRE_ADDITIONAL_FRAME = -721071;

}
