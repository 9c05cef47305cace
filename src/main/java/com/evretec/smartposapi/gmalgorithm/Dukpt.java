package com.evretec.smartposapi.gmalgorithm;

import com.evretec.command.magcard.CmdMagcard;
import com.evretec.command.ped.CmdPed;
import com.evretec.exception.PINPADException;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.magcard.CardInfo;
import com.evretec.smartposapi.ped.MACResult;
import com.evretec.utils.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * Created lazily on the first getInstance call. Each method forwards to the CmdPed singleton, and
 * all but getCurrentukptKsn reject a key ID outside 0x01..0x05 with SDK_CMD_ERROR_PARAM before
 * sending anything to the device.
 */
public class Dukpt {
	private static Dukpt self;

	public static Dukpt getInstance() {
		if (self == null) {
			self = new Dukpt();
		}
		return self;
	}

	/**
	 * 计算MAC
	 * 
	 * @param keyID
	 *            密钥ID<br>
	 *            Min:0x01<br>
	 *            Max:0x05
	 *            <p>
	 * @param algorithmFlag
	 *            密码算法<br>
	 *            0x00:3DES<br>
	 *            0x01:SM4<br>
	 *            其他保留
	 *            <p>
	 * @param hexStrKSN
	 *            16进制KSN字符<br>
	 *            算法为3DES时，取值范围twentyBytesHexStr--<br>
	 *            算法为SM4时， 取值范围twoNUllStr
	 *            <p>
	 * @param data
	 *            数据<br>
	 *            长度: 1<=len<=1024<br>
	 *            范围：不限
	 *            <p>
	 * @param macAlgorithm
	 *            MAC算法<br>
	 *            范围：0x00：X9.9<br>
	 *            0x01：X9.19<br>
	 *            其他保留<br>
	 * @param supportAnsi
	 *            是否需要支持ANSI pading 标准<br>
	 *            true：需要ANSI标准<br>
	 *            false:不需要ANSI padding
	 * @return MACResult
	 * @throws SDKException
	 *             参数错误等其他异常
	 * @throws PINPADException
	 *             密码键盘异常
	 */
	public MACResult calculateMAC(byte keyID, byte algorithmFlag,
			String hexStrKSN, byte[] data, byte macAlgorithm,
			byte padMode, boolean supportAnsi) throws SDKException,
			PINPADException {
		if (keyID < 0x01 || keyID > 0x05) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// Adding (byte) 0x80 sets the high bit in byte arithmetic, so padMode 0x01 becomes 0x81. A
		// padMode that already has the high bit set wraps instead: 0x80 becomes 0x00.
		if (!supportAnsi) {
			padMode += (byte) (0x80);
		}
		// Mode 0x01 and usage 0x03 are sent unchanged with every MAC request from this class.
		int mode = 0x01;
		int usage = 0x03;
		byte[] ksn = StringUtil.hexStr2Bytes(hexStrKSN);
		MACResult result = CmdPed.getInstance().calculateMAC(keyID,
				(byte) mode, algorithmFlag, (byte) usage, ksn, data,
				macAlgorithm, null, (byte) padMode);
		// The KSN is read back in a second device call after the MAC command. If that read throws,
		// the MAC is already computed but the caller never receives it.
		result.setKSN(StringUtil.byte2HexStr(getCurrentukptKsn()));
		return result;
	}

	/**
	 * 删除KSN对应的key
	 * 
	 * @param keyID 密钥ID<br>
	 *            Min:0x01<br>
	 *            Max:0x05
	 *            <p>
	 * @throws SDKException
	 *             参数错误或其他异常
	 * @throws PINPADException
	 *             密码键盘异常
	 */
	public void delDukptKey(byte keyID) throws SDKException,
			PINPADException {
		if (keyID < 0x01 || keyID > 0x05) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		CmdPed.getInstance().delDukptKey(keyID);
	}

	/**
	 * 加密数据（算法：3DES），ECB模式，给出iv时CBC模式 <br>
	 * 
	 * @param keyID
	 *            密钥ID<br>
	 *            Min:0x01<br>
	 *            Max:0x05
	 *            <p>
	 * @param encryptPaddingMode
	 *            加密填充方式<br>
	 *            0：无填充<br>
	 *            1:填充0x00<br>
	 *            2:数据+80 后面填充0x00<br>
	 *            3:全部填充0x00<br>
	 * @param algorithmFlag
	 *            密码算法<br>
	 *            0x00:3DES <br>
	 *            0x01:SM4 <br>
	 *            其他保留 <br>
	 * @param hexStrKSN
	 *            16进制KSN字符<br>
	 *            算法为3DES时，取值范围twentyBytesHexStr--<br>
	 *            算法为SM4时， 取值范围twoNUllStr
	 *            <p>
	 * @param data
	 *            待加密数据
	 *            <p>
	 * @param iv
	 *            CBC初始向量，ECB时为null
	 *            <p>
	 * @return 加密后的数据
	 * @throws SDKException
	 *             参数错误等其他异常
	 * @throws PINPADException
	 *             密码键盘异常
	 * 
	 */
	public EncryptDataResult encryptData(byte keyID,
			byte encryptPaddingMode, byte algorithmFlag, String hexStrKSN,
			byte[] data, byte[] iv) throws SDKException, PINPADException {
		if (keyID < 0x01 || keyID > 0x05) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// Only 0x02 and 0x03 change the device padding byte (to 0x11 and 0x21). Every other value,
		// including 0 and reserved values, sends 0x01. The caller's raw encryptPaddingMode is also
		// passed separately.
		byte paddingMode = 0x01;
		if (encryptPaddingMode == 0x02) {
			paddingMode = 0x11;
		} else if (encryptPaddingMode == 0x03) {
			paddingMode = 0x21;
		}
		byte[] ksn = StringUtil.hexStr2Bytes(hexStrKSN);
		byte[] ciphertext = CmdPed.getInstance().encryptByWKey(
				(byte) 0x01, keyID, paddingMode, algorithmFlag,
				encryptPaddingMode, ksn, data, iv);
		String ciphertextStr = StringUtil.byte2HexStr(ciphertext);
		// The ciphertext and the KSN read after encryption are both returned as hex strings.
		return new EncryptDataResult(ciphertextStr, StringUtil.byte2HexStr(getCurrentukptKsn()));
	}

	/**
	 * PIN BLOCK 加密，算法：3DES 模式CBC
	 * <p>
	 * 
	 * @param keyID
	 *            密钥ID<br>
	 *            Min:0x01<br>
	 *            Max:0x05
	 *            <p>
	 * @param pinBlock
	 *            PINBLOCK<br>
	 *            长度为16个字节32的字符
	 *            <p>
	 * @param maskBytes
	 *            掩码
	 *            <p>
	 * @param algorithmFlag
	 *            0:DUKPT <br>
	 *            1:MasterSession <br>
	 *            其他保留<br>
	 * @return 使用dukpt密钥加密pinblock的结果（mac,ksn）
	 * @throws SDKException
	 *             参数错误等其他异常
	 * @throws PINPADException
	 *             密码键盘异常
	 * 
	 */
	public PinResult encryptPinblockCbc(int keyID, String pinBlock,
			byte[] maskBytes, byte algorithmFlag) throws SDKException,
			PINPADException {
		if (keyID < 0x01 || keyID > 0x05) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		String targetPinblock = pinBlock;
		// The mask is optional. When it is present, the leading mask.length bytes of the decoded
		// PIN block are XORed with it. For example, an 8-byte mask on a 16-byte block changes only
		// the first 8 bytes.
		if (maskBytes != null) {
			byte[] sourcePinblock = StringUtil
					.hexStringToByte(targetPinblock);
			// The mask length must be a multiple of 8 and no longer than the block. An empty mask
			// passes this check and leaves the block unchanged.
			if (maskBytes.length % 8 != 0
					|| maskBytes.length > sourcePinblock.length) {
				throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
			}
			for (int i = 0; i < maskBytes.length; i++) {
				sourcePinblock[i] = (byte) (sourcePinblock[i] ^ maskBytes[i]);
			}
			targetPinblock = StringUtil.byte2HexStr(sourcePinblock);
		}
		// The CBC and ECB variants send the same fixed bytes 0x01 and 0x02. Here they differ only
		// in the optional mask step.
		String[] tmp = CmdPed.getInstance().encryptPIN((byte) keyID,
				(byte) 0x01,
				(byte) 0x02,
				null, targetPinblock,
				null, algorithmFlag);
		// Only the first element of the returned array is used as the result value.
		String mac = tmp[0];
		return new PinResult(mac, StringUtil.byte2HexStr(getCurrentukptKsn()));
	}

	/**
	 * PIN BLOCK 加密，算法：3DES 模式ECB
	 * <p>
	 * 
	 * @param keyID
	 *            密钥ID<br>
	 *            Min:0x01<br>
	 *            Max:0x05
	 *            <p>
	 * @param pinBlock
	 *            PINBLOCK
	 *            <p>
	 * @param algorithmFlag
	 *            0:DUKPT <br>
	 *            1:MasterSession <br>
	 *            其他保留<br>
	 * @return 使用dukpt密钥加密pinblock的结果（mac,ksn）
	 * @throws SDKException
	 *             参数错误等其他异常
	 * @throws PINPADException
	 *             密码键盘异常
	 * 
	 */
	public PinResult encryptPinblockEcb(int keyID, String pinBlock,
			byte algorithmFlag) throws SDKException, PINPADException {
		if (keyID < 0x01 || keyID > 0x05) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// This is the same device command as encryptPinblockCbc, sent with the PIN block exactly
		// as given.
		String[] tmp = CmdPed.getInstance().encryptPIN((byte) keyID,
				(byte) 0x01,
				(byte) 0x02, null,
				pinBlock, null, algorithmFlag);
		String mac = tmp[0];
		return new PinResult(mac, StringUtil.byte2HexStr(getCurrentukptKsn()));
	}

	/**
	 * 获取当前的KSN。
	 * <p>
	 * 
	 * @return 当前KSN
	 * @throws SDKException
	 *             参数错误等其他异常
	 * @throws PINPADException
	 *             密码键盘异常
	 */
	public byte[] getCurrentukptKsn() throws SDKException,
			PINPADException {
		return CmdPed.getInstance().getCurrentukptKsn();
	}

	/**
	 * 初始化DUKPT，修改DUKPT的系统密钥，对已经注入的密钥无影响<br>
	 * 
	 * @param keyID
	 *            密钥ID<br>
             Min:0x01<br>
             Max:0x05
             <p>
	 * @return 当前KSC的值
	 */
	public byte[] initDukptKey(byte keyID) {
		// Every failure, including an out-of-range key ID thrown inside this try, is printed and
		// turned into a null return. Callers must check for null rather than catch an exception.
		try {
			if (keyID < 0x01 || keyID > 0x05) {
				throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
			}
			return CmdPed.getInstance().initDukpt(keyID);
		} catch (SDKException e) {
			e.printStackTrace();
		} catch (PINPADException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 密钥是否已经存在
	 * 
	 * @param keyID
	 *            密钥ID<br>
	 *            Min:0x01<br>
	 *            Max:0x05
	 *            <p>
	 * @return 密钥是否存在
	 * @throws SDKException
	 *             参数错误等其他异常
	 * @throws PINPADException
	 *             密码键盘异常
	 */
	public boolean isDukptKeyExist(byte keyID) throws SDKException,
			PINPADException {
		if (keyID < 0x01 || keyID > 0x05) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		return CmdPed.getInstance().isDukptKeyExist(keyID);
	}

	/**
	 * 注入TDES-BDK，需要先注 MK/SK的密钥
	 * <p>
	 * 
	 * @param encryptMode
	 *            密钥加密密钥类型：<br>
	 *            0x00：明文注入<br>
	 *            0x01：LMK加密密钥<br>
	 *            0x02：TMK加密密钥<br>
	 * @param bdkIndex
	 *            密钥的ID: 0x01,0x02<br>
	 *            保护密钥ID：0x03（密文注入的时候使用）<br>
	 * @param bdkLen
	 *            密钥的长度：<br>
	 *            0x01:8字节；<br>
	 *            0x02:16字节；<br>
	 *            0x03：24字节<br>
	 * @param bdk
	 *            密钥的密文数据：只有当明文加载和TMK加密时使用<br>
	 * @param KSN
	 *            密钥的KSN数据，长度必须为10字节<br>
	 * @param bdkKcv
	 *            密钥校验值（1-4个字节）<br>
	 *            如果为null则与结果中的KCV比较（TMK对主密钥的校验刚大于8个字节。）<br>
	 * @return 密钥校验值
	 * @throws SDKException
	 *             参数错误等其他异常
	 * @throws PINPADException
	 *             密码键盘异常
	 * 
	 */
	public byte[] loadDukptKey(byte encryptMode,
			byte bdkIndex, byte bdkLen, byte[] bdk, byte[] KSN,
			byte[] bdkKcv) throws SDKException, PINPADException {
		// Only the index range is checked here. The KSN length is passed through unchecked, unlike
		// in loadDukptKeyAndKsn.
		if (bdkIndex < 0x01 || bdkIndex > 0x05) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		return CmdPed.getInstance().loadDukptKey(encryptMode,
				bdkIndex, bdkLen, bdk, KSN, bdkKcv);
	}
	
	/**
	 * Requires a KSN of exactly 10 bytes. The KCV returned by the device is discarded, and true is
	 * returned whenever the load does not throw.
	 */
	public boolean loadDukptKeyAndKsn(byte encryptMode, byte bdkIndex, byte bdkLen,
			byte[] bdk, byte[] KSN, byte[] bdkKcv) throws SDKException,
			PINPADException {
		if (bdkIndex < 0x01 || bdkIndex > 0x05) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		if(KSN==null||KSN.length!=10){
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		CmdPed.getInstance().loadDukptKey(encryptMode,
				bdkIndex, bdkLen, bdk, KSN, bdkKcv);
		return true;
	}

	/**
	 * 读取磁条卡数据（加密）。该调用为非阻塞调用。 <br>
	 * 需要先调用该接口，再调用GmPos.pos_Open()接口使得SDK内部数据初始化。 <br>
	 * 然后再调用getCardInfo，来获取刷卡结果。 <br>
	 * 注意：本接口中封装的函数，必须在 closeReading后 才能再次调用。
	 * 
	 * @param infoflag
	 *            卡号、过期日期、用户名返回方式。<br>
	 *            0:不加密 <br>
	 *            1:加密 <br>
	 * @param keyID
	 *            密钥索引,固定传0x01
	 * @param algrithmFlag
	 *            0:dukpt；1:RSA；其他保留
	 * @param retryTimes
	 *            最大轮询次数（每200MS为一次）
	 * @param isSholder
	 *            true: 支持读肩部卡 <br>
	 *            false: 不读肩部卡
	 * @return CardInfo,只有刷卡成功才有具体结果。
	 * @throws SDKException
	 *             参数错误等其他异常
	 * @throws PINPADException
	 *             密码键盘异常
	 */
	public CardInfo readTrackDataWithEncrypted(byte infoflag,
			byte[] date, byte swipeType, byte keyID, byte algrithmFlag,
			byte[] retryTimes, boolean isSholder) throws SDKException,
			PINPADException {
		if (keyID < 0x01 || keyID > 0x05) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// The leading 0x01 and the two digit-string byte arrays are sent unchanged on every read.
		CardInfo card = CmdMagcard.getInstance()
				.readTrackDataWithEncrypted((byte) 0x01,
						infoflag, date, swipeType, keyID, "12345678".getBytes(),
						"123456789012".getBytes(), algrithmFlag, retryTimes,
						isSholder);
		try {
			card.setEncryptedTk2(StringUtil.byte2HexStr(card
					.getEncryptedTk2().getBytes("ISO-8859-1")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The KSN is attached after the track conversion, so it reflects the device state after
		// the read.
		card.setDupktKSN(StringUtil.byte2HexStr(getCurrentukptKsn()));
		return card;

	}

	/**
	 * This is an inner, non-static class, so creating one outside Dukpt needs an enclosing Dukpt
	 * instance. The constructor takes the ciphertext before the KSN.
	 */
	public class EncryptDataResult {

		private String KSN;
		private String ciphertext;

		public EncryptDataResult(String ciphertext, String KSN) {
			this.ciphertext = ciphertext;
			this.KSN = KSN;
		}

		public String getCiphertext() {
			return ciphertext;
		}

		public String getKSN() {
			return KSN;
		}

		@Override
		public String toString() {
			return "EncryptDataResult [ciphertext=" + ciphertext + ", KSN="
					+ KSN + "]";
		}
	}

}
