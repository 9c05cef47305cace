package com.evretec.smartposapi.gmalgorithm;

import com.evretec.command.gmalgorithm.CmdStateSecret;
import com.evretec.command.terminal.TerminalCommand;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.terminal.OnUpdateCallback;
import com.evretec.utils.StringUtil;

import java.io.InputStream;

/**
 * Created lazily on the first getInstance call. Methods forward to the CmdStateSecret or
 * TerminalCommand singletons, and most add no checks of their own.
 */
public class GMAlgorithm {
    private static GMAlgorithm self;

    public static GMAlgorithm getInstance() {
        if (self == null) {
            self = new GMAlgorithm();
        }
        return self;
    }

    /**
     *
     * 描述： 使用RSA私钥进行解密/签名计算。
     * <p>
     *
     * 3、	签名： Map=01||FF……FF||00||0X3031300D060960864801650304020105000420||HASH,在此函数外使用，
     * 然后，将Map数据输入SMRSAPrivateKeyComputation()，使用私钥对Map数据进行计算，即可得到签名的密文
     *
     * 4、解密：调用SMRSAPrivateKeyComputation()函数，使用私钥对 密文进行计算，
     * 即可得到解密的结果Map，在解密的结果中，需要找到00标志，之后的即为真正要解密的1：除了公钥指数PublicKey——e部分明文是16进制格式，其它部分都是ASCII码
     *
     * @param PublicKey
     *            公钥指数（<=8个字节）e
     * @param PrivateKey
     *            RSA私钥模ValueN（64 ~ 2048）
     * @param Plain
     *            待处理的明文（长度小于RSA模长）（公钥指数部分为16进制格式，其它部分为0x00Ascii格式）
     * @param Cipher
     *            保存经过私钥计算所得的密文（长度为RSA模长）
     * @return 密文数据
     * @throws SDKException
     *             参数错误等异常
     */
    public byte[] RSAPrivateKeyComputation(byte[] PublicKey,
                                           byte[] PrivateKey, byte[] Plain, byte[] Cipher) throws SDKException {
        if (PrivateKey == null) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        // The bit count is the modulus byte length times 8, written as ASCII decimal digits into a
        // 4-byte field, left-aligned, with any unused byte left as 0x00. GBK encodes ASCII digits
        // as single bytes. A 128-byte modulus gives "1024" and fills all 4 bytes. A 64-byte
        // modulus gives "512" followed by 0x00. A modulus of 1250 bytes or more gives 5 digits,
        // and the copy throws ArrayIndexOutOfBoundsException.
        String bitStr = "" + PrivateKey.length * 8;
        byte[] bitCount = new byte[4];
        byte[] countByte = StringUtil.str2bytesGBK(bitStr);
        // 位数的ASCII串写入4字节缓冲区
        System.arraycopy(countByte, 0, bitCount, 0, countByte.length);
        // Mode 1 sends only the exponent, bit count and modulus. All five CRT components are
        // passed as null.
        return CmdStateSecret.getInstance().SMRSAPrivateKeyComputation(
                (byte) 1, PublicKey, bitCount, PrivateKey,
                null, null, null, null, null, Plain, Cipher);
    }

    /**
     * 描述： 使用RSA私钥进行解密/签名计算。
     * <p>
     *   1、	生成密钥对RSAKeyPair.CreateRSAKeys（）
     * 2、	输入密钥对Map=>cPrivateKey
     * 3、	签名： Map=01||FF……FF||00||0X3031300D060960864801650304020105000420||HASH,在此函数外使用，
     * 然后，将Map数据输入SMRSAPrivateKeyComputation()，
     *使用私钥对Map数据进行计算，即可得到签名的密文
     * 4、	解密：调用SMRSAPrivateKeyComputation()函数，使用 私钥对 密文进行计算，
     * 即可得到解密的结果Map，在解密的结果中，需要找到00标志，之后的即为真正要解密的
     *注:除了公钥指数PublicKey——e部分明文是16进制格式，其它部分都是ASCII码
     *
     * @param rsaKeyPair
     *            RSAKeyPair（此处只用到了部分参数）
     *            <p>
     * @param plain
     *            待计算明文内容
     *            <p>
     * @return 密文数据
     * @throws SDKException
     */
    public byte[] RSAPrivateKeyComputationCTR(RSAKeyPair rsaKeyPair, byte[] plain)
            throws SDKException {
        // Only the pair and its private key are required. The other key components are forwarded
        // as they are, null or not.
        if (rsaKeyPair == null || rsaKeyPair.getPrivateKey() == null) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }

        String bitStr = "" + rsaKeyPair.getPrivateKey().length * 8;
        byte[] bitCount = new byte[4];
        byte[] countByte = StringUtil.str2bytesGBK(bitStr);
        // 位数的ASCII串写入4字节缓冲区
        System.arraycopy(countByte, 0, bitCount, 0, countByte.length);
        // Mode 0 sends the full set of CRT components from the key pair.
        byte[] cipher = CmdStateSecret.getInstance()
                .SMRSAPrivateKeyComputation((byte) 0,
                        rsaKeyPair.getPublicKeyExponent(), bitCount,
                        rsaKeyPair.getPrivateKey(),
                        rsaKeyPair.getPrivateKeyFactor1(),
                        rsaKeyPair.getPrivateKeyFactor2(),
                        rsaKeyPair.getPrivateKeyExponent1(),
                        rsaKeyPair.getPrivateKeyExponent2(),
                        rsaKeyPair.getCRTCoefficient(),
                        plain, new byte[rsaKeyPair.getPrivateKey().length]);

        return cipher;
    }

    /**
     * 描述： 使用RSA公钥进行宕明文/验证签名运算
     * <p>
     *   1、	生成密钥对RSAKeyPair.CreateRSAKeys（）
     * 2、	输入密钥对Map=>cPublicKey
     * 3、	提供待加密的明文指定的字符**Dataout
     * 4、	验证签名的密文：调用SMRSAPublicKeyComputation（）函数即可得到解密的结果。
     * 在SM RSA Public Decode返回码为quot;0xffff　 quot; 即为验证签名成功。
     *
     * @param Data
     *            待处理的密文（验证签名时，为真实签名）
     * @param PublicKey
     *            RSA公钥模ValueN（64 ~ 2048）
     * @param PublicKeyExponent
     *            公钥指数（<=8个字节）e
     * @return 明文数据
     * @throws SDKException
     *             参数错误等异常
     */
    public byte[] RSAPublicKeyComputation(byte[] Data, byte[] PublicKey,
                                          byte[] PublicKeyExponent) throws SDKException {
        if (PublicKey == null) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        // The bit count is derived and encoded in the same way as for the private-key call, here
        // from the public modulus length.
        String bitStr = "" + PublicKey.length * 8;
        byte[] bitCount = new byte[4];
        byte[] countByte = StringUtil.str2bytesGBK(bitStr);
        // 位数的ASCII串写入4字节缓冲区
        System.arraycopy(countByte, 0, bitCount, 0, countByte.length);
        return CmdStateSecret.getInstance().SMRSAPublicKeyComputation(Data,
                bitCount, PublicKey, PublicKeyExponent);
    }

    /**
     * 描述： SM1算法加密解密
     *
     * @param EncryptFlag
     *            （0：加密 1：解密）
     * @param ilength
     *            数据长度（1,2,3……）
     * @param iInput
     *            输入数据
     * @param eKey
     *            SM1加密密钥
     * @return 加密出来的数据
     * @throws SDKException
     *             参数错误等异常
     */
    public byte[] SM1(byte EncryptFlag, byte ilength, byte[] iInput, byte[] eKey)
            throws SDKException {
        return CmdStateSecret.getInstance().SM1(EncryptFlag, ilength, iInput,
                eKey);
    }

    /**
     * 描述： SM2算法加解密
     * <p>
     *
     * @param iWorkFlag
     *            【 SM2_EC = 0x01, // 国密ECC模式 SM2_SIGN = 0x02, // 国密签名模式
     *            SM2_VAILD = 0x03, // 国密验证签名模式】
     * @param iFollowDataFlag
     *            【 SM2_FOLLOWFLAG_START = 0x00, // 表示此指令是数据链的起始 SM2_FOLLOWFLAG_PROC
     *            = 0x01, // 表示此指令是数据链的中间数据 SM2_FOLLOWFLAG_FINISH = 0x02, // 表示此指令是数据链的结束命令
     *            SM2_FOLLOWFLAG_ONE = 0x03, // 不是数据链的命令 】
     * @param iInput
     *            输入数据
     * @param oKey
     *            【 （rawK=0时，此项为密钥索引（1~3）） （rawK=1时，此项为原始的下载数据】
     * @return 加密好的数据
     * @throws SDKException
     *             参数错误等异常
     */
    public byte[] SM2(byte iWorkFlag, byte iFollowDataFlag, byte[] iInput,
                      byte[] oKey) throws SDKException {
        return CmdStateSecret.getInstance().SM2(iWorkFlag, iFollowDataFlag,
                iInput, oKey);

    }

    /**
     * 描述： 国密SM2算法的验签
     *
     * @param pPublicKey
     *            公钥
     * @param pId
     *            ID号（16字节）
     * @param iIDLen
     *            用户ID长度
     * @param pMessage
     *            原始的输入消息（长度为iMessageLen字节）
     * @param iMessageLen
     *            消息长度
     * @return 验签是否成功
     * @throws SDKException
     */
    public boolean SM2CheckSign(byte[] pPublicKey, byte[] pId, byte[] iIDLen,
                                byte[] pMessage, byte[] iMessageLen) throws SDKException {
        return CmdStateSecret.getInstance().SM2CheckSign(pPublicKey, pId,
                iIDLen, pMessage, iMessageLen);
    }

    /**
     * 描述： 国密SM2算法的验证签名操作前步骤
     *
     * @param pPublicKey
     *            公钥
     * @param pId
     *            ID号
     * @param iIdLen
     *            ID长度
     * @return 是否成功
     * @throws SDKException
     */
    public boolean SM2CheckSignPre(byte[] pPublicKey, byte[] pId, byte[] iIdLen)
            throws SDKException {
        return CmdStateSecret.getInstance().SM2CheckSignPre(pPublicKey, pId,
                iIdLen);
    }

    /**
     * 描述： 生成国密SM2密钥对
     *
     * @return SM2密钥对
     * @throws SDKException
     */
    public SM2KeyPair SM2CreateKeys() throws SDKException {
        return CmdStateSecret.getInstance().SM2CreateKeyPair();
    }

    /**
     * 描述： 获取国密算法，SM2计算杂凑运算
     *
     * @param pPrivateKey
     *            私钥
     * @param pId
     *            ID号（16字节）
     * @param iIDLen
     *            用户ID长度
     * @return 返回摘要数据
     * @throws SDKException
     */
    public byte[] SM2GetSignDigest(byte[] pPrivateKey, byte[] pId, byte[] iIDLen)
            throws SDKException {
        return CmdStateSecret.getInstance().SM2GetSignAbstract(pPrivateKey, pId,
                iIDLen);

    }

    /**
     * 描述： SM2签名
     *
     * @param pPrivateKey
     *            私钥
     * @param pMessage
     *            原始的输入消息（长度为iMessageLen字节）
     * @param iMessageLen
     *            消息长度
     * @param iSignedData
     *            上一步得到的SignDigest
     * @return 返回签名结果数据
     * @throws SDKException
     */
    public byte[] SM2Sign(byte[] pPrivateKey, byte[] pMessage,
                          byte[] iMessageLen, byte[] iSignedData) throws SDKException {

        return CmdStateSecret.getInstance().SM2Sign(pPrivateKey, pMessage,
                iMessageLen, iSignedData);
    }

    /**
     * 描述： 生成国密SM2签名操作前步骤
     *
     * @param pPrivateKey
     *            私钥
     * @param iExternPrePlain
     *            20字节
     * @return 结果数据
     * @throws SDKException
     */
    public byte[] SM2SignPre(byte[] pPrivateKey, byte[] iExternPrePlain)
            throws SDKException {
        return CmdStateSecret.getInstance().SM2SignPre(pPrivateKey,
                iExternPrePlain);
    }

    /**
     * 描述： SM3算法，执行文杂运算；（即对数据进行哈希操作，用来做签名防篡改）
     *
     * @param inData
     *            输入数据
     * @return 输出文杂数据
     * @throws SDKException
     */
    public byte[] SM3(byte[] inData) throws SDKException {
        return CmdStateSecret.getInstance().SM3GetAbstract(inData);
    }

    /**
     * 描述： SM4加密算法
     *
     * @param EncryptFlag
     *            0：加密，1：解密
     * @param ilength
     *            为1时使用ivKEY，否则使用全零初始值
     * @param iInput
     *            输入数据
     * @param ikey
     *            输入16字节加密、解密密钥
     * @param ivKEY
     *            输入16字节初始值 （仅当ilength为1时，此参数才有效）
     * @return 输出加密数据或解密数据
     * @throws SDKException
     */
    public byte[] SM4(byte EncryptFlag, byte ilength, byte[] iInput,
                      byte[] ikey, byte[] ivKEY) throws SDKException {
        byte vec[] = new byte[16];
        byte[] ivkey;
        // When ilength is 1, the caller's IV is used. Any other value substitutes a fresh 16-byte
        // zero IV, so ivKEY may then be null. ilength itself is still forwarded.
        if (ilength == 1) {
            ivkey = ivKEY;
        } else {// 否则使用全零初始值
            ivkey = vec;
        }
        return CmdStateSecret.getInstance().SM4(EncryptFlag, ilength, iInput,
                ikey, ivkey);
    }

    /**
     * 描述： 计算sm4_mac值。
     *
     * @param iInput
     *            输入待计算的消息
     * @param Key
     *            输入16字节密钥
     * @param IV
     *            输入16字节初始化向量
     * @return 输出sm4_mac
     * @throws SDKException
     */
    public byte[] SM4CalculateMAC(byte[] iInput, byte[] Key, byte[] IV)
            throws SDKException {
        return CmdStateSecret.getInstance().SM4CalculateMAC(iInput, Key, IV);
    }

    /**
     * 描述： 产生一个RSA密钥对
     *
     * @param ikeyLength
     *            密钥位数（511~9999，且为8的倍数），以ASCII码串表示为4字节
     * @return 密钥对
     * @throws SDKException
     *             参数错误等异常
     */
    public RSAKeyPair createRSAKeyPair(int ikeyLength) throws SDKException {
        // The range check together with the multiple-of-8 rule allows lengths from 512 to 9992,
        // all of which fit in 4 ASCII digits. Three-digit lengths are copied left-aligned with a
        // trailing 0x00, so 512 is sent as '5','1','2',0x00.
        if (ikeyLength < 511 || ikeyLength > 9999 || (ikeyLength % 8 != 0)) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        String bitStr = "" + ikeyLength;
        byte[] bitCount = new byte[4];
        byte[] countByte = StringUtil.str2bytesGBK(bitStr);
        System.arraycopy(countByte, 0, bitCount, 0, countByte.length);
        return CmdStateSecret.getInstance().SMCreateRSAKeyPair(bitCount);
    }

    /**
     * This method takes the same input range as createRSAKeyPair but left-pads the digits with
     * '0', so 512 is sent as "0512" instead.
     */
    public RSAKeyPair createRSAKeyPair1(int ikeyLength) throws SDKException {
        if (ikeyLength < 511 || ikeyLength > 9999 || (ikeyLength % 8 != 0)) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        String bitStr = "" + ikeyLength;
        byte[] bitCount = new byte[4];
        byte[] countByte = StringUtil.str2bytesGBK(bitStr);
        // 不足4位时左侧补'0'
        byte[] countByte1 = new byte[]{0x30, 0x30, 0x30, 0x30};
        // The lower bound of 512 means only three-digit lengths reach this padding. Four-digit
        // lengths are copied as they are.
        if (countByte.length < 4) {
            int n = 4 - countByte.length;
            for (int i = 0; i < countByte.length; i++) {
                countByte1[n + i] = countByte[i];
            }
            countByte = countByte1;
        }
        System.arraycopy(countByte, 0, bitCount, 0, countByte.length);
        return CmdStateSecret.getInstance().SMCreateRSAKeyPair(bitCount);
    }

    /**
     *
     * 描述： 国密算法下载
     * <p>
     *
     * @param inputStream
     *            对外部salve芯片进行更新时，需要传入待下载的数据。
     *            <p>
     * @param callBack
     *            更新回调
     */
    public void downloadGM(InputStream inputStream, OnUpdateCallback callBack) {
        TerminalCommand.getInstance().startUpdateVerified(inputStream, callBack);
    }

    /**
     *
     * 描述： 国密算法版本信息获取；
     * <p>
     *
     * @return GMInfo
     * @throws SDKException
     *             参数错误等异常
     */
    public GMInfo getGMVersion() throws SDKException {
        return CmdStateSecret.getInstance().getGMVersion();
    }

    /**
     *
     * 描述： 国密获取随机数；从安全模组中获取真随机数
     * <p>
     *
     * @param ikeyLength
     *            产生的随机数长度（0~255）
     *            <p>
     * @return 取出的随机数
     * @throws SDKException
     *             参数错误等异常
     */
    public byte[] getRandom(int ikeyLength) throws SDKException {
        // Zero is accepted. Values above 127 keep their bit pattern through the byte cast, so 200
        // is sent as 0xC8.
        if (ikeyLength < 0 || ikeyLength > 255) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        return CmdStateSecret.getInstance().getRandom((byte) ikeyLength);
    }

    /**
     *
     * 描述：
     * <p>
     *   获取国密算法下载状态。
     * 国密下载需要一定的时间。对安全模块进行下载时，无法操作其他指令。
     * 当外部需要了解下载状态时，可通过此接口进行获取当前下载状态。
     * <p>
     *
     * @return 下载状态
     * @throws SDKException
     *             参数错误等异常
     */
    public int gmDownloadMode() throws SDKException {
        // This returns the terminal's current status code as is, with no mapping specific to the
        // GM download.
        return TerminalCommand.getInstance().getStatusCode();
    }

    /**
     *
     * 描述： 国密算法初始模块；
     * <p>
     *
     * @return 是否成功
     * @throws SDKException
     *             参数错误等异常
     */
    public boolean init() throws SDKException {
        return CmdStateSecret.getInstance().init();
    }

    /**
     *
     * 描述： 获取国密算法更新进度。
     * <p>
     * 国密下载需要一定的时间。对安全模块进行下载时，无法操作其他指令。
     * 当外部需要了解下载进度时，可通过此接口进行获取当前下载进度。
     * <p>
     *
     * @return 返回int类型进度值
     * @throws SDKException
     *             参数错误等异常
     */
    public int updateGM() throws SDKException {
        return TerminalCommand.getInstance().getUpdateResult();
    }

}
