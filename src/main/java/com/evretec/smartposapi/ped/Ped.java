/*
 * Exposes the terminal's key management, cryptographic calculations (DES/3DES/SM4/AES, MAC, PIN
 * encryption, random bytes) and on-screen PIN entry through one lazily created shared instance.
 * Most methods check that each key index is 1-100, hex-decode any string inputs, and delegate to
 * CmdPed. Key loaders then compare the leading bytes of the value the device returns against an
 * expected KCV. PIN entry is asynchronous: startPinInput stores the key index, options and
 * listener in instance fields and binds a remote service, and onServiceConnected fetches the
 * PinPad and starts input. The input callbacks unbind before reaching the caller's listener, while
 * the remote service calls back through a PinServiceListener that routes to encryptPIN and the
 * touch screen methods of this same instance.
 */
package com.evretec.smartposapi.ped;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evretec.aidl.pinservice.DeviceServiceEngine;
import com.evretec.aidl.pinservice.OperationPinListener;
import com.evretec.aidl.pinservice.PinPad;
import com.evretec.aidl.pinservice.PinPadInputListener;
import com.evretec.aidl.pinservice.PinServiceListener;
import com.evretec.command.ped.CmdPed;
import com.evretec.exception.PINPADException;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.terminal.TerminalManager;
import com.evretec.utils.DESUtil;
import com.evretec.utils.EncryptUtil;
import com.evretec.utils.Log;
import com.evretec.utils.StringUtil;

import java.util.Arrays;

/**
 * 加密模块相关命令
 */
public class Ped {
	/**
	 * Intent action of the remote PIN entry service; startPinInput pairs it with an explicit
	 * package before binding.
	 */
	public static final String ACTION = "com.evretec.aidlserver.PinService";

	//以下对应加密模式
	/*** ECB 解密*/
    public static final byte ENCRYPT_MODE_ECB_DECRYPT = 4;
	/*** ECB 加密*/
    public static final byte ENCRYPT_MODE_ECB_ENCRYPT = 2;
	/**直接解密*/
    public static final byte ENCRYPT_MODE__DIRECT_DECRYPT = (byte)0xF0;
    /**直接加密*/
    public static final byte ENCRYPT_MODE_DIRECT_ENCRYPT = 0x0f;
    /**CBC解密*/
	public static final byte ENCRYPT_MODE_CBC_DECRYPT = 3;
	/**CBC加密*/
	public static final byte ENCRYPT_MODE_CBC_ENCRYPT = 1;
	
	//以下对应密钥类型
    public static final byte KEY_TYPE_ENCTYPTED_KEY = 1;    //密文KEY
    public static final byte KEY_TYPE_UNENCTYPTED_KEY = 2;  //明文KEY
    public static final byte KEY_TYPE_GM_ENCTYPTED_KEY = 3; //国密密文KEY
    public static final byte KEY_TYPE_GM_UNENCTYPTED_KEY = 4;  //国密明文KEY
    /*** 传输密钥 */
	public static final byte KEY_TYPE_TRANSFER_KEY = 4;
	public static final byte KEY_TYPE_MASTER_KEY = 5;
	public static final byte KEY_TYPE_AES_ENCTYPTED_KEY = 5;
    public static final byte KEY_TYPE_DES_KEY = 6;
    public static final byte KEY_TYPE_AES_UNENCTYPTED_KEY = 6;
    /**
     * These keep the low values of the plain transfer and master types 4 and 5 and add 0x20, just
     * as the SM4 pair below adds 0x10 (20 and 21).
     */
    public static final byte KEY_TYPE_AES_TRANSFER_KEY = 36;
    public static final byte KEY_TYPE_AES_MASTER_KEY = 37;
    public static final byte KEY_TYPE_SM4_TRANSFER_KEY = 20;
    public static final byte KEY_TYPE_SM4_MASTER_KEY = 21;
    
    //以下对应WorkKey类型
	/**
	 * SM4 PIN KEY
	 */
    public static final byte WORK_KEY_TYPE_SM4_PIN_KEY = 18;
    /**
	 * SM4 DATA KEY
	 */
    public static final byte WORK_KEY_TYPE_SM4_DATA_KEY = 17;
    /**
	 * SM4 MAC KEY
	 */
    public static final byte WORK_KEY_TYPE_SM4_MAC_KEY = 19;
	/**
	 * PIN KEY
	 */
    public static final byte WORK_KEY_TYPE_PIN_KEY = 2;
    /**
	 * DATA KEY
	 */
	public static final byte WORK_KEY_TYPE_DATA_KEY = 1;
	/**
	 * MAC KEY
	 */
	public static final byte WORK_KEY_TYPE_MAC_KEY = 3;
	
	/**
	 * AES work key types add 32 to the DES data, PIN and MAC values 1, 2 and 3, as the SM4 ones
	 * above add 16.
	 */
	public static final byte WORK_KEY_TYPE_AES_DATA_KEY = 33;
	public static final byte WORK_KEY_TYPE_AES_PIN_KEY = 34;
	public static final byte WORK_KEY_TYPE_AES_MAC_KEY = 35;
	
    //以下对应CBC方式加密PIN时使用的AlgorithmType
	/*** 不使用PAN 补F*/
    public static final byte ALGORITHMTYPE_CBC_NOTUSE_PAN_SUPPLY_F = -123;
	/*** 不使用PAN 补RANDOM*/
	public static final byte ALGORITHMTYPE_CBC_NOTUSE_PAN_SUPPLY_RANDOM = -124;
	/*** 使用PAN 补F*/
	public static final byte ALGORITHMTYPE_CBC_USE_PAN_SUPPLY_F = -125; 
	/*** 使用PAN 补RANDOM*/
	public static final byte ALGORITHMTYPE_CBC_USE_PAN_SUPPLY_RANDOM = -122; 
	
	
	/*** 以下对应用加密PIN时所使用的AlgorithmType 使用PAN补F*/
    public static final byte ALGORITHMTYPE_USE_PAN_SUPPLY_F = 3;
	/*** 不使用PAN补F*/
    public static final byte ALGORITHMTYPE_NONUSE_PAN_SUPPLY_F = 5;
	/*** 不使用PAN补Random */
	public static final byte ALGORITHMTYPE_NONUSE_PAN_SUPPLY_RANDOM = 4;
	/*** 使用PAN补Random*/
    public static final byte ALGORITHMTYPE_USE_PAN_SUPPLY_RANDOM = 6;
    /*** PINBLOCK*/
    public static final byte ALGORITHMTYPE_PINBLOCK = 2;
    
    @Deprecated
    public static final byte ALGORITHMTYPE_DO_NOTHING = 8;
    
    @Deprecated
    public static final byte ALGORITHMTYPE_USE_SM4 = 7;
	
	/*** 以下对应 PIN 密钥类型*/
	public static final byte KEYS_TYPE_DUKPT = 1; // DUKPT
	public static final byte KEYS_TYPE_FIXED = 2; // FIXED
	/**
	 * keysType values for the PIN options Bundle; startPinInput writes KEYS_TYPE_MK_SK when the
	 * caller gives none.
	 */
	public static final byte KEYS_TYPE_MK_SK = 0; // 工作密钥，MASTER KEY加密
	public static final byte KEYS_TYPE_SM4 = 3;
	public static final byte KEYS_TYPE_AES = 6;

	
	/*** 以下对应KEK类型 */
    public static final byte KEK_TYPE_UNENCTYPT_MASTER     = -1; //明文主密钥
    /**
     * loadTMK uses TRANS_ENCTYPT_MASTER, the three-argument loadMKey passes 2 and updateMasterKey
     * passes 1 as raw numbers.
     */
    public static final byte KEK_TYPE_TRANS_ENCTYPT_MASTER = 1;  //传输密钥加密主密钥
    public static final byte KEK_TYPE_MASTER_ENCTYPT_MASTER = 2; //主密钥加密主密钥
	public static final byte KEK_TYPE_TRANS_ENCTYPT_TRANS  = 3;  //传输密钥加密传输密钥
	public static final byte KEK_TYPE_TRANS_ISSUING_PRIVATE= 4;  //传输密钥加密发卡行私钥
	
	
	/*** 以下对应MAC 算法 */
	/*** MAC 算法 ANSI X9.9 */
	public static final byte MAC_CALCULATION_MODE_MAC_X99 = 0; 
	/*** MAC 算法 ANSI X9.19 */
    public static final byte MAC_CALCULATION_MODE_MAC_X919 = 1;
    /*** ECB */
    public static final byte MAC_CALCULATION_MODE_ECB = 2;
    /*** MAC 算法   ISO9606*/
    public static final byte MAC_CALCULATION_MODE_MAC_9606 = 3; 
    /*** MAC 算法   ANSI -CBC*/
    public static final byte MAC_CALCULATION_MODE_MAC_CBC = 4; 
    /*** MAC 算法   CMAC*/
    public static final byte MAC_CALCULATION_MODE_CMAC_AES = 6;
    /**
     * Same value 6 as MAC_CALCULATION_MODE_CMAC_AES, so both names select the same mode.
     */
    public static final byte MAC_CALCULATION_MODE_MAC_CMAC = 6;
    
    
    /*** 以下对应MAC 密钥类型*/
	public static final byte MAC_KEY_TYPE_DES = 1;
	public static final byte MAC_KEY_TYPE_SM4 = 2;
	public static final byte MAC_KEY_TYPE_AES = 3;
	
	
	
	/*** 以下对应DES 密钥类型  密钥类型，0：TDES(传统密钥) ；1：TDES(TMS密钥) ；2：SM4；3：AES*/
	public static final byte DES_COMPUTATATION_KEY_TYPE_DES = 0;
    public static final byte DES_COMPUTATATION_KEY_TYPE_TMS = 1;
	public static final byte DES_COMPUTATATION_KEY_TYPE_SM4_TMS = 2;
	public static final byte DES_COMPUTATATION_KEY_TYPE_AES_TMS = 3;
    
    
	/*** 以下对应DES 算法类型  算法类型，0：DES  ；1：3DES； 2：SM4; 3:AES*/
	public static final byte DES_TYPE_DES = 0;
    public static final byte DES_TYPE_3DES = 1;
	public static final byte DES_TYPE_SM4 = 2;
	public static final byte DES_TYPE_AES = 3;

	
	/*** 以下对应DES 算法模式  0：加密； 1：解密*/
	public static final byte DES_ALGORITHM_MODE_ENCRYPT = 0;
    public static final byte DES_ALGORITHM_MODE_DECRYPT = 1;
    

    /*** 以下对应删除密钥类型 密钥类型：(00H)TDES方式，(01H)SM4方式, (02H)AES方式*/
    public static final byte DELETE_KEY_TYPE_DES  = 0;
    public static final byte DELETE_KEY_TYPE_SM4  = 1;
    public static final byte DELETE_KEY_TYPE_AES  = 2;
    
    
    /*** 以下对应PIN加密 解密密钥类型 0:DES MASTER; 1:传输密钥; 2:SM4 MASTER; 3:AES MASTER*/
    public static final byte DECODE_KEY_TYPE_DES_MASTER = 0;
    public static final byte DECODE_KEY_TYPE_TRANS  = 1;
    public static final byte DECODE_KEY_TYPE_SM4_MASTER  = 2;
    public static final byte DECODE_KEY_TYPE_AES_MASTER = 3;
    
    /*** 以下对应PIN输入时的加密方式*/
    public static final byte INPUT_PIN_TYPE_SCREEN = 4; 
    public static final byte INPUT_PIN_TYPE_SM4_SCREEN = 5;
    
    public static final byte INPUT_PIN_TYPE_AES_SCREEN = 7;
    
	
	/**
	 * panFlag values for encryptPIN, sent to the device after a cast to byte.
	 */
	public static final byte PAN_FLAG_PAN = 0;// 卡号
	public static final byte PAN_FLAG_PAN_HASH_VALUE = 1;// 卡号HASH值
	
	@Deprecated
	public static final byte PAN_FLAG_ENCRYPTED_PINBLOCK = 9;
	

    /**
     * Shared instance created on first getInstance call; the PIN entry fields further down live on
     * it, so every caller shares them.
     */
    private static Ped self;

	private Ped() {
	}
    
	
	public static Ped getInstance() {
		if (self == null) {
			self = new Ped();
		}
		return self;
	}

	/**
	 * DES运算
	 * 
	 * @param keyType
	 *            密钥类型，同DES_COMPUTATATION_KEY_TYPE_*
	 * @param keyIndex
	 *            密钥索引 1-100
	 * @param desType
	 *            算法类型，同DES_TYPE_*
	 * @param algorithmMode
	 *            算法模式，同DES_ALGORITHM_MODE_*
	 * @param data
	 *            运算数据
	 * @throws SDKException
	 *             参数错误
	 * @return 运算结果
	 */
	public byte[] DESComputation(byte keyType, byte keyIndex, byte desType, byte algorithmMode, byte[] data)
			throws PINPADException, SDKException {
		// Only the key index is range-checked; keyType, desType, algorithmMode and data pass
		// straight to CmdPed.
		if (keyIndex < 1 || keyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		return CmdPed.getInstance().DESComputation(keyType, keyIndex, desType, algorithmMode, data);
	}
	
	/**
	 * 使用WorkKey加密数据
	 * 
	 * @param keyIndex
	 *            WorkKey索引
	 * @param keyType
	 *            密钥类型
	 * @param desType
	 *            DES类型
	 * @param algorithmMode
	 *            DES算法：0-加密 1-解密
	 * @param desData
	 *            加密数据或加密后数据
	 * @param iv
	 *            初始向量
	 * 
	 * @throws SDKException
	 *             参数错误
	 * 
	 * @return 加密(解密)数据
	 */
	public byte[] desEncByWKey(byte keyIndex, byte keyType, byte desType, byte algorithmMode,
			byte[] desData, byte[] iv) throws SDKException, PINPADException {
		if (keyIndex < 1 || keyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// Same as the seven-argument overload with no GCM/CBC parameters, sent as null.
		return CmdPed.getInstance().desEncByWKey(keyIndex, keyType, desType,
				algorithmMode, desData, iv, null);
	}
	
	/**
	 * 使用WorkKey加密数据
	 * 
	 * @param keyIndex
	 *            WorkKey索引
	 * @param keyType
	 *            密钥类型
	 * @param desType
	 *            DES类型
	 * @param algorithmMode
	 *            DES算法：0-加密 1-解密
	 * @param desData
	 *            加密数据或加密后数据
	 * @param iv
	 *            初始向量
	 * @param gcmCbcEncryptParams
	 *            GCM/CBC加密参数
	 * 
	 * @throws SDKException
	 *             参数错误
	 * 
	 * @return 加密(解密)数据
	 */
	public byte[] desEncByWKey(byte keyIndex, byte keyType, byte desType, byte algorithmMode,
                               byte[] desData, byte[] iv, byte[] gcmCbcEncryptParams) throws SDKException, PINPADException {
		if (keyIndex < 1 || keyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		return CmdPed.getInstance().desEncByWKey(keyIndex, keyType, desType,
				algorithmMode, desData, iv, gcmCbcEncryptParams);
	}

	/**
	 * 计算密钥的校验值
	 * 
	 * @return 用密钥加密全0数据的结果，前8个字节为校验值；密钥长度不为16或32个字符时返回null
	 * @param keyData
	 *            密钥数据，16进制字符串
	 */
	public byte[] calculateKeyCheckValue(String keyData) {
		byte[] a = new byte[8];
		if (keyData == null) {
			return null;
		}
		// A 16-hex-char key is 8 bytes and is applied with single DES to one zero block; a 32-char
		// key is 16 bytes and goes through EncryptUtil.TDES_DOUBLE. Any other length gives null.
		if (keyData.length() == 16) {
			byte[] k = StringUtil.hexStr2Bytes(keyData);
			byte[] d = StringUtil.hexStr2Bytes("0000000000000000");
			byte[] r = DESUtil.encrypt(d, k);
			System.arraycopy(r, 0, a, 0, 8);
			// The whole encryption result is returned; updateMasterKey hex-encodes it and compares
			// it with the device value, or passes it to loadMKey as the kcv.
			return r;
		} else if (keyData.length() == 32) {
			byte[] k = StringUtil.hexStr2Bytes(keyData);
			byte[] d = StringUtil.hexStr2Bytes("0000000000000000");
			byte[] r = EncryptUtil.TDES_DOUBLE(d, k);
			System.arraycopy(r, 0, a, 0, 8);
			return r;
		} else {
			return null;
		}
	}
	
	/**
	 * 计算MAC
	 * @param keyIndex 索引  1-100
	 * @param macMode 算法模式
	 * @param PANData PAN数据
	 * @param data 原始数据
	 * @param paddingMode 填充模式
	 * @param iv 初始值
	 * @return 计算结果
	 * @throws SDKException
	 * @throws PINPADException
	 */
	public MACResult calculateMAC(byte keyIndex, byte macMode, String PANData,
                                  byte[] data, byte paddingMode, byte[] iv) throws SDKException, PINPADException {
		if (keyIndex < 1 || keyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// Delegates with macKeyType 1, the value of MAC_KEY_TYPE_DES.
		return calculateMAC(keyIndex, macMode, PANData,
				data, paddingMode, iv, (byte) 1);
	}
	/**
	 * 加载主密钥
	 * 
	 * @param kekType KEK类型
	 * @param keyIndex 主密钥索引 1-100
	 * @param keyData 密钥数据，16进制字符串
	 * @param decryptionKeyIndex 解密密钥索引 1-100
	 * @param keyType 密钥类型
	 * @param kcv KCV，16进制字符串，可为空
	 * @param isTmsKey 是否为TMS密钥
	 * @return true-成功 false-kcv校验失败
	 * @throws SDKException
	 * @throws PINPADException
	 */
	public boolean loadMKey(byte kekType, byte keyIndex, String keyData,
			int decryptionKeyIndex, int keyType, String kcv, boolean isTmsKey)
			throws SDKException, PINPADException {
		// Both the target and the decrypting key index must be 1-100 before anything reaches the
		// device.
		if (keyIndex < 1 || keyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		if (decryptionKeyIndex < 1 || decryptionKeyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		byte[] bkcv = null;
		// A null or empty kcv sends no check value and skips the comparison below.
		if (!TextUtils.isEmpty(kcv)) {
			bkcv = StringUtil.hexStr2Bytes(kcv);
		}
		byte[] kcvresult = CmdPed.getInstance().loadMasterKey(kekType, keyIndex,
				(byte) decryptionKeyIndex, isTmsKey, keyType,
				StringUtil.hexStr2Bytes(keyData), bkcv);
		// Without a kcv the load counts as successful once CmdPed returns without throwing, and
		// the returned bytes are not inspected.
		if (TextUtils.isEmpty(kcv)) {
			return true;
		}
		// Only as many leading bytes as the kcv supplies are compared. For example, kcv "A1B2C3"
		// gives len 3, so bytes 0-2 of kcvresult must equal A1 B2 C3. kcvresult must hold at least
		// len bytes or arraycopy throws IndexOutOfBoundsException.
		int len = kcv.length() / 2;
		byte[] dstkcv = new byte[len];
		System.arraycopy(kcvresult, 0, dstkcv, 0, len);
		if (Arrays.equals(dstkcv, StringUtil.hexStr2Bytes(kcv))) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 加载密文主密钥
	 * @param kekType KEK类型
	 * @param keyIndex 主密钥索引 1-100
	 * @param keyData 密钥数据，16进制字符串
	 * @param decryptionKeyIndex 解密密钥索引 1-100
	 * @param kcv KCV，16进制字符串，可为空
	 * @param isTmsKey 是否为TMS密钥
	 * @return true-成功 false-kcv校验失败
	 * @throws SDKException
	 * @throws PINPADException
	 */
	public boolean loadEncryptMKey(byte kekType, byte keyIndex, String keyData,
			int decryptionKeyIndex, String kcv, boolean isTmsKey)
			throws SDKException, PINPADException {
		// Fixes keyType to 1, the value of KEY_TYPE_ENCTYPTED_KEY, and otherwise behaves like
		// loadMKey, including its index checks and kcv comparison.
		return loadMKey(kekType, keyIndex, keyData, decryptionKeyIndex, 1, kcv, isTmsKey);
	}

	/**
	 * 加载密钥加密密钥（KEK）
	 * @param kekType KEK类型
	 * @param keyIndex 密钥索引 1-100
	 * @param keyData 密钥数据
	 * @param kcv 密钥校验值
	 * @throws SDKException 传入参数有误
	 * @throws PINPADException 密码键盘内部错误
	 */
	public boolean loadKEK(byte kekType, byte keyIndex, byte[] keyData, byte[] kcv)
			throws PINPADException, SDKException {
		if (keyIndex < 1 || keyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// Unlike the master key loaders, this passes the kcv bytes through and returns the
		// device's own boolean, with no local comparison.
		return CmdPed.getInstance().loadKEK(kekType, keyIndex, keyData, kcv);
	}

	/**
     * 主密钥用传输密钥解密
	 * @param keyIndex  主密钥索引
	 * @param isTmsKey  未使用
	 * @param keyData 加密数据（传输密钥加密主密钥）
	 * @param kcv KCV，16进制字符串
	 * @return TMK加载结果，true-成功
	 * @throws SDKException 传参错误
	 * @throws PINPADException 密码键盘异常
	 */
	public boolean loadTMK(byte keyIndex, boolean isTmsKey, String keyData, String kcv)
			throws SDKException, PINPADException {
		// Uses the transfer-key KEK type with decrypting index 1 and keyType 2; false is sent in
		// place of isTmsKey.
		return loadMKey(KEK_TYPE_TRANS_ENCTYPT_MASTER, keyIndex, keyData, 1, 2, kcv,
				false);
	}

	/**
	 * 加载主密钥，不校验KCV
	 * 
	 * @param keyIndex
	 * @param keyData
	 * @param isTmsKey
	 * @return
	 * @throws SDKException
	 * @throws PINPADException
	 */
	public boolean loadMKey(byte keyIndex, String keyData, boolean isTmsKey)
			throws SDKException, PINPADException {
		// KEK type 2 (KEK_TYPE_MASTER_ENCTYPT_MASTER), decrypting index 1, keyType 2 and no kcv,
		// so the result is true whenever the device call does not throw.
		return loadMKey(
				(byte) 2,
				keyIndex,
				keyData,
				1,
				2,
				null,
				isTmsKey);
	}

	/**
	 * Loads a work key under the key at decryptionKeyIndex. A non-null kcv is hex-decoded and
	 * sent, while the local comparison runs only for a non-empty kcv, matching its leading
	 * kcv.length()/2 bytes as loadMKey does.
	 */
	public boolean loadWorkKeyByIdx(byte keyIndex, byte keyType,
                                    byte decryptionKeyIndex, byte decryptionKeyType, String keyData, String kcv)
			throws SDKException, PINPADException {
		if (keyIndex < 1 || keyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		if (decryptionKeyIndex < 1 || decryptionKeyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		byte[] bkcv = null;
		if (kcv != null) {
			bkcv = StringUtil.hexStr2Bytes(kcv);
		}
		byte[] kcvresult = CmdPed.getInstance().loadWorkKey(keyType, keyIndex,
				decryptionKeyIndex, decryptionKeyType, StringUtil.hexStr2Bytes(keyData), bkcv);
		if (TextUtils.isEmpty(kcv)) {
			return true;
		}
		int len = kcv.length() / 2;
		byte[] dstkcv = new byte[len];
		System.arraycopy(kcvresult, 0, dstkcv, 0, len);
		if (Arrays.equals(dstkcv, StringUtil.hexStr2Bytes(kcv))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean loadWorkKeyByIdx(byte keyIndex, byte keyType,
			byte decryptionKeyIndex, String keyData, String kcv)
			throws SDKException, PINPADException {
		// Defaults decryptionKeyType to 0.
		return loadWorkKeyByIdx(keyIndex, keyType, decryptionKeyIndex, (byte) 0, keyData, kcv);
	}

	/**
	 * 加载工作密钥，解密密钥类型固定为1
	 * @param keyIndex 工作密钥索引 1-100
	 * @param keyType 工作密钥类型
	 * @param decryptionKeyIndex 解密密钥索引 1-100
	 * @param keyData 密钥数据，16进制字符串
	 * @param kcv KCV，16进制字符串，可为空
	 * @return true-成功 false-kcv校验失败
	 * @throws SDKException 传入参数有误
	 * @throws PINPADException 密码键盘内部错误
	 */
	public boolean loadTWK(byte keyIndex, byte keyType, byte decryptionKeyIndex, String keyData, String kcv)
			throws SDKException, PINPADException {
		// Same flow as loadWorkKeyByIdx, with decryptionKeyType fixed to 1.
		if (keyIndex < 1 || keyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		if (decryptionKeyIndex < 1 || decryptionKeyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		byte[] bkcv = null;
		if (kcv != null) {
			bkcv = StringUtil.hexStr2Bytes(kcv);
		}
		byte[] kcvresult = CmdPed.getInstance().loadWorkKey(keyType, keyIndex,
				decryptionKeyIndex, (byte) 1, StringUtil.hexStr2Bytes(keyData), bkcv);
		if (TextUtils.isEmpty(kcv)) {
			return true;
		}
		int len = kcv.length() / 2;
		byte[] dstkcv = new byte[len];
		System.arraycopy(kcvresult, 0, dstkcv, 0, len);
		if (Arrays.equals(dstkcv, StringUtil.hexStr2Bytes(kcv))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 加载明文的密钥加密密钥（KEK）
	 *@param keyIndex 密钥索引 1-100
	 * @param keyData 密钥数据
	 * @param kcv 密钥校验值
	 * @throws SDKException 传入参数有误
	 * @throws PINPADException 密码键盘内部错误
	 * @return true：加载成功 false：kcv校验失败
	 */
	public boolean loadPlainKEK(byte keyIndex, byte[] keyData, byte[] kcv)
			throws SDKException, PINPADException {
		if (keyIndex < 1 || keyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		if(keyData == null || keyData.length <= 0){
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// Type 3 is the value of KEK_TYPE_TRANS_ENCTYPT_TRANS. A kcv shorter than 4 bytes is
		// rejected before the key is sent.
		if(kcv != null && kcv.length < 4){
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// Sends the key as a master-key load with decrypting index 1, isTmsKey false and keyType
		// 2.
		byte[] kcvresult = CmdPed.getInstance().loadMasterKey((byte)3, (byte)keyIndex, (byte)1, false, 2, keyData, kcv);
		if(kcv == null){
			return true;
		}
		// Only the first 4 bytes count: an 8-byte kcv is matched on its first half against the
		// first 4 bytes the device returned, and any further kcv bytes are ignored.
		byte[] dstkcv = new byte[4];
		System.arraycopy(kcv, 0, dstkcv, 0, 4);
		byte[] srckcv = new byte[4];
		System.arraycopy(kcvresult, 0, srckcv, 0, 4);
		if (Arrays.equals(srckcv, dstkcv)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
     * 加载工作密钥
     * 
	 * @param keyIndex
	 *            密钥索引
	 * @param keyType
	 *            密钥类型，DATA密钥还是PIN密钥还是MAC密钥
	 * @param workKey
	 *            待灌入密钥，16进制字符串<br>
	 * @param vkcv
	 *            KCV校验码，若不需要校验key则传入null<br>
	 * @throws SDKException
	 *             传入参数有误
	 * @throws PINPADException
	 *             密码键盘内部错误
	 * @return true：加载成功 false：kcv校验失败
	 */
	public boolean loadWorkKey(byte keyIndex, byte keyType, String workKey,
                               String vkcv) throws SDKException, PINPADException {
		// keyIndex is sent both as the work key index and as the decrypting key index, with
		// decryptionKeyType 0.
		if (keyIndex < 1 || keyIndex > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		byte[] bkcv = null;
		if (vkcv != null) {
			bkcv = StringUtil.hexStr2Bytes(vkcv);
		}
		byte[] kcvresult = CmdPed.getInstance().loadWorkKey(keyType, keyIndex,
				keyIndex, (byte) 0, StringUtil.hexStr2Bytes(workKey), bkcv);
		// Only null skips the check here; otherwise the first vkcv.length()/2 returned bytes must
		// equal the decoded vkcv.
		if (vkcv == null) {
			return true;
		}
		int len = vkcv.length() / 2;
		byte[] dstkcv = new byte[len];
		System.arraycopy(kcvresult, 0, dstkcv, 0, len);
		if (Arrays.equals(dstkcv, StringUtil.hexStr2Bytes(vkcv))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 加载主密钥
	 * @param params 灌入密钥参数 
	 * @throws SDKException 传入参数有误,密钥索引不在1-100之间
	 * @throws PINPADException 密码键盘内部错误
	 * @return true：加载成功 false：kcv校验失败
	 */
	public boolean loadMasterKey(KeyParams params)
			throws SDKException, PINPADException {
		// Reads every setting from KeyParams; besides the loadMKey arguments it also sends the
		// hex-decoded CBC initial value.
		if (params.getKeyIndex() < 1 || params.getKeyIndex() > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		if (params.getDecryptionKeyIndex() < 1 || params.getDecryptionKeyIndex() > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		byte[] bkcv = null;
		if (!TextUtils.isEmpty(params.getKcv())) {
			bkcv = StringUtil.hexStr2Bytes(params.getKcv());
		}
		byte[] kcvresult = CmdPed.getInstance().loadMasterKey(params.getKekType(), params.getKeyIndex(),
				params.getDecryptionKeyIndex(), params.isTmsKey(), params.getKeyType(),
				StringUtil.hexStr2Bytes(params.getKeyData()), bkcv, StringUtil.hexStr2Bytes(params.getCbcInitialValue()));
		// Same kcv rule as loadMKey: empty or null means success without comparison, otherwise
		// leading bytes are matched.
		if (TextUtils.isEmpty(params.getKcv())) {
			return true;
		}
		int len = params.getKcv().length() / 2;
		byte[] dstkcv = new byte[len];
		System.arraycopy(kcvresult, 0, dstkcv, 0, len);
		if (Arrays.equals(dstkcv, StringUtil.hexStr2Bytes(params.getKcv()))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 加载工作密钥
	 * @param params 灌入密钥参数 
	 * @throws SDKException 传入参数有误,密钥索引不在1-100之间
	 * @throws PINPADException 密码键盘内部错误
	 * @return true：加载成功 false：kcv校验失败
	 */
	public boolean loadWorkKey(KeyParams params)
			throws SDKException, PINPADException {
		// Mirrors loadMasterKey and adds the decrypting key type. A non-null kcv is sent even if
		// empty, while the comparison runs only for a non-empty one.
		if (params.getKeyIndex() < 1 || params.getKeyIndex() > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		if (params.getDecryptionKeyIndex() < 1 || params.getDecryptionKeyIndex() > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		byte[] bkcv = null;
		if (params.getKcv() != null) {
			bkcv = StringUtil.hexStr2Bytes(params.getKcv());
		}
		byte[] kcvresult = CmdPed.getInstance().loadWorkKey(params.getKeyType(), params.getKeyIndex(), params.getDecryptionKeyIndex(), 
				params.getDecryptionKeyType(), StringUtil.hexStr2Bytes(params.getKeyData()), bkcv, StringUtil.hexStr2Bytes(params.getCbcInitialValue()));
		if (TextUtils.isEmpty(params.getKcv())) {
			return true;
		}
		int len = params.getKcv().length() / 2;
		byte[] dstkcv = new byte[len];
		System.arraycopy(kcvresult, 0, dstkcv, 0, len);
		if (Arrays.equals(dstkcv, StringUtil.hexStr2Bytes(params.getKcv()))) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
     * 格式化密钥区，清空原有密钥
	 *             
	 * @throws SDKException
	 * @throws PINPADException
	 */
	public boolean formatKeyArea() throws PINPADException, SDKException {
		// Returns CmdPed's result unchanged; no field here tracks which keys exist.
		return CmdPed.getInstance().formatKeyArea();
	}

	/**
	 * 明文DES密钥加载
	 * 
	 * @param index 密钥索引 1-100
	 * @param data 密钥内容，16进制字符串
	 * @throws SDKException 参数错误
	 * @throws PINPADException 密码键盘内部错误
	 */
	public boolean loadPlainDesKey(byte index, String data)
            throws SDKException, PINPADException {
    	if (index < 1 || index > 100) {
    		throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
    	}
    	// The hex string is decoded here and the key goes to the device as plain data.
    	return CmdPed.getInstance().loadPlainDesKey(index, StringUtil.hexStr2Bytes(data));
    }

  	/**
  	 * 打开密码键盘
  	 * @param context 上下文
	 * @param keyIndex 索引1-100
	 * @param param 参数设置
	 * @param listener 密码键盘回调
	 * @throws SDKException 传入参数有误
  	 */
	public void startPinInput(Context context, int keyIndex, Bundle param, OperationPinListener listener) throws SDKException {
		// A Bundle is required because the defaults below are written into it, which modifies the
		// caller's Bundle in place.
		if (param == null) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		if(param != null){
			// "encrypted" copies "isOnline" when present and is true otherwise, so a request with
			// encrypted false must set isOnline to false.
			if(param.containsKey("isOnline")){
				param.putBoolean("encrypted", param.getBoolean("isOnline"));
			}else{
				param.putBoolean("encrypted", true);
			}

			// pinAlgMode defaults to 0 when absent.
			if(!param.containsKey("pinAlgMode")){
				param.putInt("pinAlgMode", 0);
			}
            //keysType:0 mk/sk 1 dukpt 2 fix 3 国密  6 AES
			//默认使用MK/SK体系
			if(!param.containsKey("keysType")){
				param.putInt("keysType",KEYS_TYPE_MK_SK);
			}
		}
		
		// These fields must be set before bindService, because onServiceConnected reads them on a
		// later callback. A second call before the first session ends overwrites them.
		this.context = context;
		this.mPinKeyIndex = keyIndex;
		this.param = param;
		this.listener = listener;
		
		Intent intent = new Intent(ACTION);
	    intent.setPackage("com.evretec.pinservice");
	    // Binding is asynchronous and entry starts only in onServiceConnected. A false bindRes is
	    // only logged, and the listener hears nothing from this path.
	    boolean bindRes = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	    Log.d("bindRes-----:"+bindRes);
	}

	public boolean cancelPinRequest() throws RemoteException {
		// Returns false when no PinPad is connected, that is before onServiceConnected or after
		// unBind or disconnection.
		if (mPadinPad != null) {
			return mPadinPad.cancelPinRequest();
		}
	    return false;
	}

	/**
	 * 以TDES方式删除主密钥
	 * @param index 使用的密码键盘模块主密钥索引
	 * @return true 成功 false 失败
	 * @throws PINPADException
	 * @throws SDKException
	 */
	public boolean deleteMasterKey(byte index) throws PINPADException, SDKException {
		if (index < 1 || index > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// Defaults the deletion key type to DELETE_KEY_TYPE_DES.
		return deleteMasterKey(index, DELETE_KEY_TYPE_DES);
	}
	

    /**
     * 删除主密钥
     * @param index 使用的密码键盘模块主密钥索引
     * @param keyType 密钥类型
     * @return true 成功 false 失败
     * @throws PINPADException
     */
    public boolean deleteMasterKey(byte index, byte keyType) throws PINPADException, SDKException {
		if (index < 1 || index > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
    	return CmdPed.getInstance().deleteMasterKey(index, keyType);
    }

	/**
	 * 计算密钥的KCV校验值
	 * @param keyIdx 密钥索引 1-100
	 * @param keyType 密钥类型
	 * @return KCV校验值
	 * @throws SDKException
	 * @throws PINPADException
	 */
	public byte[] calculateWKeyKCV(byte keyIdx, byte keyType) throws SDKException, PINPADException {
		if (keyIdx < 1 || keyIdx > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// Returns the device's check value for the stored key; isKeyExist treats a non-null result
		// as the key being present.
		return CmdPed.getInstance().calculateWKeyKCV(keyIdx, keyType);
	}

	/**
	 * 密钥注入后，返回密钥的KCV校验值，不检查索引范围<br>
	 * @param keyIdx 密钥索引
	 * @param keyType 密钥类型
	 * @return 密钥的KCV校验值
	 * @throws SDKException
	 * @throws PINPADException
	 */
	public byte[] calculateKeyKCV(byte keyIdx, byte keyType) throws SDKException, PINPADException {
		// Same call as calculateWKeyKCV without the 1-100 check, so indexes outside that range
		// reach the device.
		return CmdPed.getInstance().calculateWKeyKCV(keyIdx,keyType);
	}

	/**
	 * 加密PIN
	 * @param mKeyIdx 密钥索引 1-100
	 * @param keysType 密钥体系
	 * @param panFlag PAN标志
	 * @param PANData PAN数据
	 * @param data 待加密数据
	 * @return 加密结果
	 * @throws SDKException
	 * @throws PINPADException
	 */
	public String encryptPIN(int mKeyIdx, int keysType, int panFlag, byte[] PANData, String data)
			throws SDKException, PINPADException {
		// Delegates with a null iv.
		return encryptPIN((byte) mKeyIdx, (byte) keysType, (byte) panFlag, PANData, data, null);
	}

	public String encryptPIN(int mKeyIdx, int keysType, int panFlag, byte[] PANData, String data, byte[] iv)
			throws SDKException, PINPADException {
		if (mKeyIdx < 1 || mKeyIdx > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// Defaults desType to DES_TYPE_3DES.
		return encryptPIN((byte) mKeyIdx, (byte) keysType, (byte) panFlag, PANData, data, iv, DES_TYPE_3DES);
	}

	public String encryptPIN(int mKeyIdx, int keysType, int panFlag, byte[] PANData, String data, byte[] iv,
			byte desType) throws SDKException, PINPADException {
		Log.d("TAG", "mKeyIdx:" + mKeyIdx + "  keysType:" + keysType + "  panFlag:" + panFlag + "   desType:" + desType);
		if (mKeyIdx < 1 || mKeyIdx > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		// CmdPed returns an array and only element 0 is handed back here, while encryptPin
		// (lower-case) returns all of it.
		return CmdPed.getInstance().encryptPIN((byte) mKeyIdx, (byte) keysType, (byte) panFlag, PANData, data, iv, desType)[0];
	}

	/**
	 * 加密PIN，返回设备返回的全部结果
	 */
	public String[] encryptPin(int mKeyIdx, int keysType, int panFlag, byte[] PANData, String data, byte[] iv,
			byte desType) throws SDKException, PINPADException {
		Log.d("TAG", "mKeyIdx:" + mKeyIdx + "  keysType:" + keysType + "  panFlag:" + panFlag + "   desType:" + desType);
		if (mKeyIdx < 1 || mKeyIdx > 100) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}
		return CmdPed.getInstance().encryptPIN((byte) mKeyIdx, (byte) keysType, (byte) panFlag, PANData, data, iv, desType);
	}
	
	/**
	 * 产生指定长度的随机数
	 * @param byRandLen 随机数长度
	 * @return 随机数（长度byRandLen）
	 * @throws SDKException
	 */
	public byte[] getRandom(int byRandLen) throws SDKException {
		// byRandLen is cast to byte, so lengths above 127 wrap: 200 becomes -56.
		return CmdPed.getInstance().getRandom((byte)byRandLen);
	}
	
	/**
	 * 产生指定长度的随机数
	 * @param byRandLen 随机数长度
	 * @return 随机数（长度byRandLen）
	 * @throws SDKException
	 */
	public byte[] getRandom(byte byRandLen) throws SDKException {
		return CmdPed.getInstance().getRandom(byRandLen);
	}
	
	/**
	 * 触摸屏密码键盘
	 * @param mode 模式
	 * @param len 长度
	 * @param data 输入参数
	 * @throws SDKException
	 * @throws PINPADException
	 */
	public byte[] touchScreenPinpad(byte mode, int len, byte[] data) throws SDKException, PINPADException {
		// len is cast to byte before sending, so values above 127 wrap negative.
		return CmdPed.getInstance().touchScreenPinpad(mode, (byte) len, data);
	}
	
	/**
	 * 获取安全键盘状态
	 */
	public byte[] getTouchScreenState() throws SDKException{
		return CmdPed.getInstance().getTouchScreenState();
	}


	public boolean isKeyExist(int keyType, int keyIndex) {
		try {
			// An out-of-range index is thrown and caught inside this method, so it yields false
			// like any device error.
			if (keyIndex < 1 || keyIndex > 100) {
				throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
			}
			return calculateWKeyKCV((byte) keyIndex,(byte) keyType) != null;
		} catch (SDKException e) {
			e.printStackTrace();
		} catch (PINPADException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 是否支持安全键盘<br>
	 */
    @Deprecated
	public boolean isSupportSafePinPad() {
		try {
			String st = TerminalManager.getInstance().getDeviceInfo()
					.getFirmwareVersion();
			// Takes the text between the first "V" and the first " (" and compares it as a float
			// with 0.1. For example, "ABC V1.5 (x)" gives "1.5" and so true.
			String s_ver = st.substring(st.indexOf("V") + 1,st.indexOf(" ("));
			return Float.valueOf(s_ver) >= 0.1;
		} catch (SDKException e) {
			e.printStackTrace();
			return false;
		}
	}
    
    
    /**
     * State for one asynchronous PIN entry, written by startPinInput and the service connection
     * and read by the input callbacks.
     */
    private int mPinKeyIndex;
    private Bundle param;
    private OperationPinListener listener;
    private Context context;
    private DeviceServiceEngine engine;
    private PinPad mPadinPad = null;
    /**
     * True only between a successful onServiceConnected and unBind or disconnection; unBind checks
     * it so the service is unbound at most once per binding.
     */
    private boolean isBinded = false;
    /**
     * Key whose check value updateMasterKey uses when the device reports
     * PINPAD_CODE_ERR_ORIGIN_KEY_EXIST.
     */
    private final byte[] DEFAULT_MASTER_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Runs from onServiceConnected once mPadinPad is set; the key index is narrowed to byte for
     * the remote call.
     */
    private void doStartPinInputAfterConnected() {
        try {
            mPadinPad.inputOnlinePin((byte)mPinKeyIndex, param, new PinPadInputListener.Stub() {
                @Override
                public void onInput(int len, int key) throws RemoteException {
                    // Key presses are forwarded without unbinding, since entry continues.
                    listener.onInput(len, key);
                }

                @Override
                public void onConfirm(byte[] data, boolean isNonePin) throws RemoteException {
                	// Confirm, cancel and error each end the session, so each unbinds before
                	// notifying the caller's listener.
                	unBind();
                    listener.onConfirm(data, isNonePin);
                }

                @Override
                public void onCancel() throws RemoteException {
                	unBind();
                    listener.onCancel();
                }

                @Override
                public void onError(int errorCode) throws RemoteException {
                	unBind();
                    listener.onError(errorCode);
                }
                
            }, new PinServiceListener.Stub() {
            	// Lets the remote service have this process encrypt the PIN; any SDK or PIN pad
            	// error is printed and the service receives null.
            	@Override
            	public String encryptPIN(int mKeyIdx, int keysType,
            			int panFlag, byte[] PANData, String data) throws RemoteException {
            		try {
						return Ped.getInstance().encryptPIN(mKeyIdx, keysType, panFlag, PANData, data);
					} catch (SDKException | PINPADException e) {
						e.printStackTrace();
					}
            		return null;
            	}
            	@Override
            	public boolean takeoverTouchScreen(byte[] takeoverCmd, int keyIndex, byte keySys) throws RemoteException {
            		try {
						return Ped.getInstance().takeoverTouchScreen(takeoverCmd, keyIndex, keySys);
					} catch (SDKException e) {
						e.printStackTrace();
					}
            		return false;
            	}
            	@Override
            	public byte[] getTouchScreenState() throws RemoteException {
					try {
						return Ped.getInstance().getTouchScreenState();
					} catch (SDKException e) {
						e.printStackTrace();
					}
            		return null;
            	}
            	@Override
            	public boolean releaseTouchScreen() throws RemoteException {
					try {
						return Ped.getInstance().releaseTouchScreen();
					} catch (SDKException e) {
						e.printStackTrace();
					}
            		return false;
            	}
            });
        } catch (RemoteException e) {
            // If the remote call itself fails, the session is torn down and the listener gets
            // ERROR_CODE_OTHER.
            e.printStackTrace();
            unBind();
            listener.onError(KeyBoardConstant.ERROR_CODE_OTHER);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface wraps the raw binder so the service's methods can be called.
            engine = DeviceServiceEngine.Stub.asInterface(iBinder);
            Log.e("TAG", "engine:"+engine);
            try {
                mPadinPad = engine.getPinPad();
            } catch (RemoteException e) {
                e.printStackTrace();
                // isBinded is still false at this point, so unBind() would do nothing; the binding
                // is released directly instead.
                context.unbindService(serviceConnection);
                listener.onError(KeyBoardConstant.ERROR_CODE_OTHER);
                return;
            }
            Log.e("TAG", "mPadinPad:"+mPadinPad);
           
            // Marked bound before input starts, so the unBind calls in the input callbacks release
            // this binding.
            isBinded = true;
            doStartPinInputAfterConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After this, cancelPinRequest returns false and unBind does nothing until a new
            // connection arrives.
            isBinded= false;
            mPadinPad = null;
        }
    };
    
    public void unBind() {
    	// The guard means repeated calls unbind only once, for example when both the failure path
    	// and a callback call it.
    	if(isBinded) {
    		Log.e("tag", "unBind-----");
    		context.unbindService(serviceConnection);
        	mPadinPad = null;
        	isBinded = false;
    	}
    }
	
	
    
    /**
     * MAC计算
     * @param keyIndex 密钥索引 1-100
     * @param macMode 算法模式
     * @param PANData PAN数据，16进制字符串
     * @param data 计算MAC数据
     * @param paddingMode 填充模式
     * @param iv 初始向量
     * @param macKeyType 密钥类型
     * @return MACResult:MAC计算结果
     * @throws SDKException
     * @throws PINPADException
     */
    public MACResult calculateMAC(byte keyIndex, byte macMode, String PANData,
                                  byte[] data, byte paddingMode, byte[] iv,
                                  byte macKeyType) throws SDKException, PINPADException {
        if (keyIndex < 1 || keyIndex > 100) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        // After the range check, CmdPed gets two fixed bytes (0 and 3) along with the caller's
        // values, and PANData is hex-decoded first.
        return CmdPed.getInstance().calculateMAC(keyIndex, (byte) 0, macMode, (byte) 3,
                StringUtil.hexStr2Bytes(PANData), data, paddingMode, iv, macKeyType);
    }
    
    public MACResult calculateMAC(byte keyIndex, byte macMode, String PANData,
                                  byte[] data, byte paddingMode) throws SDKException, PINPADException {
        // Chains to the six-argument form with a null iv, which in turn adds macKeyType 1.
        return calculateMAC(keyIndex, macMode, PANData, data, paddingMode, null);
    }

    public boolean releaseTouchScreen() throws SDKException {
        // Sends mode 0x01 with no command, key index 0 and key system 0xFF; takeoverTouchScreen
        // differs only in these arguments.
        return CmdPed.getInstance().switchTouchScreen(
                (byte) 0x01,
                null,
                (byte) 0x00,
                (byte) 0xFF);
    }

    public boolean takeoverTouchScreen(byte[] takeoverCmd, int keyIndex, byte keySys) throws SDKException {
        // Sends mode 0x00 with the caller's command, the key index narrowed to byte, and the key
        // system.
        return CmdPed.getInstance().switchTouchScreen(
                (byte) 0x00,
                takeoverCmd,
                (byte) keyIndex,
                keySys);

    }

	/**
	 * 切换中断安全键盘
	 * @param Mode：0关闭安全键盘超时接管 1打开安全键盘超时接管
	 */
	public boolean switchInterruptTouchScreen(int Mode) throws SDKException {
		// Mode is narrowed to byte and sent as is.
		return CmdPed.getInstance().switchInterruptTouchScreen((byte) Mode);
	}

	/**
	 * 校验原主密钥后更新主密钥
	 * @param keyIndex 主密钥索引
	 * @param oldKey 原主密钥
	 * @param newKey 新主密钥
	 * @return true：更新成功
	 */
	public boolean updateMasterKey(int keyIndex, byte[] oldKey, byte[] newKey) {
		// Returns false when either key is null, when the current or old check value is missing or
		// they differ, or when loading fails.
		if (oldKey != null && newKey != null) {
			byte[] currentKcv = null;
			byte index = (byte) keyIndex;
			try {
				// keyType 5 is the value of KEY_TYPE_MASTER_KEY; any SDKException leaves
				// currentKcv null, which ends in false.
				currentKcv = calculateWKeyKCV(index, (byte) 5);
			} catch (PINPADException e) {
				e.printStackTrace();
				// 返回该错误码时按默认主密钥计算校验值
				if (PINPADException.PINPAD_CODE_ERR_ORIGIN_KEY_EXIST[0].equals(e.getErrCode())) {
					currentKcv = calculateKeyCheckValue(StringUtil.byte2HexStr(DEFAULT_MASTER_KEY));
				}
			} catch (SDKException e) {
				e.printStackTrace();
			}
			// oldKey's check value is null unless oldKey is 8 or 16 bytes (16 or 32 hex chars),
			// and Arrays.equals needs the device value to match it in both length and content.
			byte[] oldKcv = calculateKeyCheckValue(StringUtil.byte2HexStr(oldKey));
			if (currentKcv != null && oldKcv != null && Arrays.equals(currentKcv, oldKcv)) {
				try {
					// Loads newKey with KEK type 1, decrypting index 1 and keyType 2, passing
					// newKey's own check value as the kcv. An 8-byte result becomes 16 hex chars,
					// so loadMKey compares 8 returned bytes.
					return loadMKey((byte) 1, index, StringUtil.byte2HexStr(newKey), 1, 2,
							StringUtil.byte2HexStr(calculateKeyCheckValue(StringUtil.byte2HexStr(newKey))), false);
				} catch (SDKException e) {
					e.printStackTrace();
					return false;
				} catch (PINPADException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

}
