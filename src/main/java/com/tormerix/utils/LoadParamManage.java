/*
 * Parses TLV-encoded terminal parameter records and loads them into the EMV core: application
 * entries go into PosEmvAppList, public keys into PosEmvCapk or PosEmvSmCapk, and BIN entries into
 * the exception file list. Each TLV loader walks its buffer with AppUtil.TLVParse and copies each
 * value into a fresh struct according to its tag. It then hands the struct to the shared
 * PosEmvCoreManager and, when overseas cards are supported, to PiccParam as well. getInstance must
 * run first, because only it sets up the core manager that the instance methods call. writeAid and
 * writeCapk feed built-in hex strings from CUPParam through the same loaders, and the delete
 * methods remove entries from the core.
 */
package com.tormerix.utils;

import com.tormerix.define.Property;
import com.tormerix.log.LogUtil;
import com.bw.jni.PiccParam;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvSmCapk;

public class LoadParamManage {
	/**
	 * Shared by every instance, and set and initialised only inside getInstance.
	 */
	private static PosEmvCoreManager mPosEmv = null;
	private static LoadParamManage loadParam = null;

	/**
	 * Lazily creates the single instance. On the first call it also fetches the default core
	 * manager and runs EmvEnvInit on it, so later calls skip initialisation.
	 */
	public static LoadParamManage getInstance() {
		if (loadParam == null) {
			loadParam = new LoadParamManage();
		}
		if (mPosEmv == null) {
			mPosEmv = PosEmvCoreManager.getDefault();
			mPosEmv.EmvEnvInit();
		}
		return loadParam;
	}

	/**
	 * Builds one application entry from the first AIDLen bytes of emvParam. Returns -1 on a
	 * malformed or oversized field, otherwise the core's result from EmvAddTermSptApp. Each
	 * capability array is used only when it is exactly three bytes long; null or any other length
	 * leaves Capability untouched.
	 */
	public int LoadAIDParam(byte[] emvParam, int AIDLen, byte[] capability, byte[] capability_CONTACTLESS) {

		LogUtil.si(getClass(), "AID[" + AIDLen + "]" + BCDHelper.hex2DebugHexString(emvParam, AIDLen));
		short[] tagInfo;

		PosEmvAppList aidParam = new PosEmvAppList();

		// TLVParse returns {tag, value offset, value length}. i jumps to the value and then past
		// it, so each iteration consumes one TLV element.
		for (int i = 0; i < AIDLen;) {
			LogUtil.si(getClass(), "TLVParse start i=" + i);

			tagInfo = AppUtil.TLVParse(emvParam, i);
			LogUtil.si(getClass(), "tagInfo.length=" + (tagInfo == null ? "null" : tagInfo.length));
			// Rejects a parse failure, or a value that would run past the end of emvParam, before
			// anything is copied. Nothing is registered in that case.
			if ((tagInfo == null || tagInfo.length != 3) || (emvParam.length < tagInfo[1] + tagInfo[2])) {
				return -1;
			}
			i = tagInfo[1];

			LogUtil.si(getClass(), "TLVParse tagInfo[0]=" + StringUtil.toHexString(AppUtil.shortToByte2(tagInfo[0]), false) + " tagInfo[1]=" + tagInfo[1] + " tagInfo[2]=" + tagInfo[2]);

			byte[] buffer = new byte[tagInfo[2]];
			System.arraycopy(emvParam, i, buffer, 0, buffer.length);

			LogUtil.si(getClass(), "TLVParse buffer[" + StringUtil.toHexString(buffer) + "]");

			switch (tagInfo[0]) {
			case (short) 0x9f06:
				if (!copyField(buffer, aidParam.AID, 0)) {
					return -1;
				}
				aidParam.AidLen = (byte) buffer.length;
				break;
			case (short) 0x9f1b:
				// The BCD digits become a decimal string and the value is clamped to int. For
				// example, bytes 00 00 01 00 00 give "0000010000", which is 10000, while twelve 9
				// digits exceed Integer.MAX_VALUE and store 2147483647. A NumberFormatException
				// from parseLong is not caught here.
				String floorLimit = BCDHelper.bcdToString(buffer, 0, buffer.length);
				long limit = Long.parseLong(floorLimit, 10);
				if (limit > Integer.MAX_VALUE) {
					aidParam.FloorLimit = Integer.MAX_VALUE;
				} else {
					aidParam.FloorLimit = (int) limit;
				}
				LogUtil.si(getClass(), "[0x9F1B]" + aidParam.FloorLimit);
				break;
			case (short) 0xdf15:
				String Threshold = BCDHelper.bcdToString(buffer, 0, buffer.length);
				limit = Long.parseLong(Threshold, 10);
				if (limit > Integer.MAX_VALUE) {
					aidParam.Threshold = Integer.MAX_VALUE;
				} else {
					aidParam.Threshold = (int) limit;
				}
				LogUtil.si(getClass(), "[0xDF15]" + aidParam.Threshold);
				break;
			case (short) 0xdf16:
				String MaxTargetPer = BCDHelper.bcdToString(buffer, 0, buffer.length);
				// Byte.parseByte accepts only values up to 127 here; a larger decimal value throws
				// NumberFormatException.
				aidParam.MaxTargetPer = Byte.parseByte(MaxTargetPer, 10);
				break;
			case (short) 0xdf17:
				String TargetPer = BCDHelper.bcdToString(buffer, 0, buffer.length);
				aidParam.TargetPer = Byte.parseByte(TargetPer, 10);
				break;
			case (short) 0xdf18:
				// Only the first value byte is kept.
				aidParam.OnlinePinSpt = buffer[0];
				break;
			case (short) 0xdf19:
				// The presence flag is set before parsing, so the limit counts as supplied even
				// when its value is 0.
				aidParam.IfContactlessOfflineTransMoneyLimitExist = 1;
				String OfflineTransMoneyLimit = BCDHelper.bcdToString(buffer, 0, buffer.length);
				limit = Long.parseLong(OfflineTransMoneyLimit, 10);
				if (limit > Integer.MAX_VALUE) {
					aidParam.ContactlessOfflineTransMoneyLimit = Integer.MAX_VALUE;
				} else {
					aidParam.ContactlessOfflineTransMoneyLimit = (int) limit;
				}
				LogUtil.si(getClass(), "[0xDF19]" + aidParam.ContactlessOfflineTransMoneyLimit);
				break;
			case (short) 0xdf20:
				aidParam.IfContactlessTransMoneyLimitExist = 1;
				String ContactlessTransMoneyLimit = BCDHelper.bcdToString(buffer, 0, buffer.length);
				limit = Long.parseLong(ContactlessTransMoneyLimit, 10);
				if (limit > Integer.MAX_VALUE) {
					aidParam.ContactlessTransMoneyLimit = Integer.MAX_VALUE;
				} else {
					aidParam.ContactlessTransMoneyLimit = (int) limit;
				}
				LogUtil.si(getClass(), "[0xDF20]" + aidParam.ContactlessTransMoneyLimit);
				break;

			case (short) 0xdf21:
				aidParam.IfTermDoCvmMoneyLimitExist = 1;
				String TermDoCvmMoneyLimit = BCDHelper.bcdToString(buffer, 0, buffer.length);
				limit = Long.parseLong(TermDoCvmMoneyLimit, 10);
				if (limit > Integer.MAX_VALUE) {
					aidParam.TermDoCvmMoneyLimit = Integer.MAX_VALUE;
				} else {
					aidParam.TermDoCvmMoneyLimit = (int) limit;
				}
				LogUtil.si(getClass(), "[0xDF21]" + aidParam.TermDoCvmMoneyLimit);
				break;

			case (short) 0x9f08:
			// Both tags write the same Version field, so whichever appears later in the buffer
			// wins.
			case (short) 0x9f09:
				if (!copyField(buffer, aidParam.Version, 0)) {
					return -1;
				}
				break;
			case (short) 0xdf11:
				if (!copyField(buffer, aidParam.TACDefault, 0)) {
					return -1;
				}
				break;
			case (short) 0xdf12:
				if (!copyField(buffer, aidParam.TACOnline, 0)) {
					return -1;
				}
				break;
			case (short) 0xdf13:
				if (!copyField(buffer, aidParam.TACDenial, 0)) {
					return -1;
				}
				break;
			case (short) 0xdf14:
				// The DOL body starts at index 1 because index 0 holds its length, which is
				// written just below. A value longer than dDOL.length - 1 fails.
				if (!copyField(buffer, aidParam.dDOL, 1)) {
					return -1;
				}
				aidParam.dDOL[0] = (byte) buffer.length;
				break;
			case (short) 0xdf01:
				aidParam.SelFlag = buffer[0];
				break;

			case (short) 0x9f7b:
				String ScrspIssLimit = BCDHelper.bcdToString(buffer, 0, buffer.length);
				// This tag also switches on the three EC flags; only the limit itself comes from
				// the value.
				aidParam.ucECTSIFlg = 0x01;
				aidParam.ucECTSIVal = 0x01;
				aidParam.ucECTTLFlg = 0x01;
				long EcTermLimit = Long.parseLong(ScrspIssLimit, 10);

				if (EcTermLimit > Integer.MAX_VALUE) {
					aidParam.ulECTTLVal = Integer.MAX_VALUE;
				} else {
					aidParam.ulECTTLVal = (int) EcTermLimit;
				}
				LogUtil.si(getClass(), "[0x9F7B]" + aidParam.ulECTTLVal);
				break;
			default:
				break;

			}
			// Recomputed from tagInfo because i was moved to the value offset above. Tags that
			// fall to default are skipped by this same step.
			i = tagInfo[1] + tagInfo[2];
			LogUtil.si(getClass(), "TLVParse end i=" + i);
		}

		LogUtil.se(getClass(), "save aidParam");
		// Fixed checks and a minimum limit applied to every entry, whatever the buffer held.
		aidParam.RandTransSel = 0x01;
		aidParam.VelocityCheck = 0x01;
		aidParam.FloorLimitCheck = 0x01;
		aidParam.TermLeastTransLimit = 10000;
		
		// Marked as initialised once the buffer parses, regardless of what the core later returns.
		GlobalTransData.getInstance().setAidInit(true);
		// The contactless registration gets capability_CONTACTLESS and is passed to PiccAddAid
		// before the contact capability is written. As a result, the two kernels receive different
		// Capability settings from one struct.
		if (Property.getInstance().isIfSupportOverseaCards()) {
			if (capability_CONTACTLESS != null && capability_CONTACTLESS.length == 3) {
				if (Property.getInstance().ifSupportSetAidCapability()) {
					aidParam.useTC = 1;
					System.arraycopy(capability_CONTACTLESS, 0, aidParam.Capability, 0, 3);
					LogUtil.se(getClass(), "appParam.useTC:" + aidParam.useTC);
					LogUtil.se(getClass(), "appParam.Capability:" + BCDHelper.bcdToString(aidParam.Capability, 0, aidParam.Capability.length));
				}
			}

			LogUtil.se(getClass(), "aid结构数据:" + aidParam.toString());
			PiccParam.getInstance().PiccAddAid(aidParam);
		}
		// useTC is cleared after the contactless registration, so the contact entry uses a
		// capability only when a valid three-byte one is supplied below.
		if (Property.getInstance().ifSupportSetAidCapability()) {
			aidParam.useTC = 0;
		}
		if (capability != null && capability.length == 3) {
			if (Property.getInstance().ifSupportSetAidCapability()) {
				aidParam.useTC = 1;
				System.arraycopy(capability, 0, aidParam.Capability, 0, 3);
				LogUtil.se(getClass(), "appParam.useTC:" + aidParam.useTC);
				LogUtil.se(getClass(), "appParam.Capability:" + BCDHelper.bcdToString(aidParam.Capability, 0, aidParam.Capability.length));
			}
		}

		// Contact kernel registration; its return value becomes the method's result.
		return mPosEmv.EmvAddTermSptApp(aidParam);
	}

	/**
	 * 写入出境AID专用，不带第二组AID（兼容处理使用）
	 */
	public int LoadContactlessAIDParam(byte[] emvParam, int AIDLen, byte[] capability_CONTACTLESS) {

		LogUtil.si(getClass(), "AID[" + AIDLen + "]" + BCDHelper.hex2DebugHexString(emvParam, AIDLen));
		short[] tagInfo;

		PosEmvAppList aidParam = new PosEmvAppList();

		// Same TLV walk and tag mapping as LoadAIDParam, with the same offsets and clamping.
		for (int i = 0; i < AIDLen;) {
			LogUtil.si(getClass(), "TLVParse start i=" + i);

			tagInfo = AppUtil.TLVParse(emvParam, i);
			LogUtil.si(getClass(), "tagInfo.length=" + (tagInfo == null ? "null" : tagInfo.length));
			if ((tagInfo == null || tagInfo.length != 3) || (emvParam.length < tagInfo[1] + tagInfo[2])) {
				return -1;
			}
			i = tagInfo[1];

			LogUtil.si(getClass(), "TLVParse tagInfo[0]=" + StringUtil.toHexString(AppUtil.shortToByte2(tagInfo[0]), false) + " tagInfo[1]=" + tagInfo[1] + " tagInfo[2]=" + tagInfo[2]);

			byte[] buffer = new byte[tagInfo[2]];
			System.arraycopy(emvParam, i, buffer, 0, buffer.length);

			LogUtil.si(getClass(), "TLVParse buffer[" + StringUtil.toHexString(buffer) + "]");

			switch (tagInfo[0]) {
			case (short) 0x9f06:
				if (!copyField(buffer, aidParam.AID, 0)) {
					return -1;
				}
				aidParam.AidLen = (byte) buffer.length;
				break;
			case (short) 0x9f1b:
				String floorLimit = BCDHelper.bcdToString(buffer, 0, buffer.length);
				long limit = Long.parseLong(floorLimit, 10);
				if (limit > Integer.MAX_VALUE) {
					aidParam.FloorLimit = Integer.MAX_VALUE;
				} else {
					aidParam.FloorLimit = (int) limit;
				}
				LogUtil.si(getClass(), "[0x9F1B]" + aidParam.FloorLimit);
				break;
			case (short) 0xdf15:
				String Threshold = BCDHelper.bcdToString(buffer, 0, buffer.length);
				limit = Long.parseLong(Threshold, 10);
				if (limit > Integer.MAX_VALUE) {
					aidParam.Threshold = Integer.MAX_VALUE;
				} else {
					aidParam.Threshold = (int) limit;
				}
				LogUtil.si(getClass(), "[0xDF15]" + aidParam.Threshold);
				break;
			case (short) 0xdf16:
				String MaxTargetPer = BCDHelper.bcdToString(buffer, 0, buffer.length);
				aidParam.MaxTargetPer = Byte.parseByte(MaxTargetPer, 10);
				break;
			case (short) 0xdf17:
				String TargetPer = BCDHelper.bcdToString(buffer, 0, buffer.length);
				aidParam.TargetPer = Byte.parseByte(TargetPer, 10);
				break;
			case (short) 0xdf18:
				aidParam.OnlinePinSpt = buffer[0];
				break;
			case (short) 0xdf19:
				aidParam.IfContactlessOfflineTransMoneyLimitExist = 1;
				String OfflineTransMoneyLimit = BCDHelper.bcdToString(buffer, 0, buffer.length);
				limit = Long.parseLong(OfflineTransMoneyLimit, 10);
				if (limit > Integer.MAX_VALUE) {
					aidParam.ContactlessOfflineTransMoneyLimit = Integer.MAX_VALUE;
				} else {
					aidParam.ContactlessOfflineTransMoneyLimit = (int) limit;
				}
				LogUtil.si(getClass(), "[0xDF19]" + aidParam.ContactlessOfflineTransMoneyLimit);
				break;
			case (short) 0xdf20:
				aidParam.IfContactlessTransMoneyLimitExist = 1;
				String ContactlessTransMoneyLimit = BCDHelper.bcdToString(buffer, 0, buffer.length);
				limit = Long.parseLong(ContactlessTransMoneyLimit, 10);
				if (limit > Integer.MAX_VALUE) {
					aidParam.ContactlessTransMoneyLimit = Integer.MAX_VALUE;
				} else {
					aidParam.ContactlessTransMoneyLimit = (int) limit;
				}
				LogUtil.si(getClass(), "[0xDF20]" + aidParam.ContactlessTransMoneyLimit);
				break;

			case (short) 0xdf21:
				aidParam.IfTermDoCvmMoneyLimitExist = 1;
				String TermDoCvmMoneyLimit = BCDHelper.bcdToString(buffer, 0, buffer.length);
				limit = Long.parseLong(TermDoCvmMoneyLimit, 10);
				if (limit > Integer.MAX_VALUE) {
					aidParam.TermDoCvmMoneyLimit = Integer.MAX_VALUE;
				} else {
					aidParam.TermDoCvmMoneyLimit = (int) limit;
				}
				LogUtil.si(getClass(), "[0xDF21]" + aidParam.TermDoCvmMoneyLimit);
				break;

			case (short) 0x9f08:
			case (short) 0x9f09:
				if (!copyField(buffer, aidParam.Version, 0)) {
					return -1;
				}
				break;
			case (short) 0xdf11:
				if (!copyField(buffer, aidParam.TACDefault, 0)) {
					return -1;
				}
				break;
			case (short) 0xdf12:
				if (!copyField(buffer, aidParam.TACOnline, 0)) {
					return -1;
				}
				break;
			case (short) 0xdf13:
				if (!copyField(buffer, aidParam.TACDenial, 0)) {
					return -1;
				}
				break;
			case (short) 0xdf14:
				if (!copyField(buffer, aidParam.dDOL, 1)) {
					return -1;
				}
				aidParam.dDOL[0] = (byte) buffer.length;
				break;
			case (short) 0xdf01:
				aidParam.SelFlag = buffer[0];
				break;

			case (short) 0x9f7b:
				String ScrspIssLimit = BCDHelper.bcdToString(buffer, 0, buffer.length);
				aidParam.ucECTSIFlg = 0x01;
				aidParam.ucECTSIVal = 0x01;
				aidParam.ucECTTLFlg = 0x01;
				long EcTermLimit = Long.parseLong(ScrspIssLimit, 10);

				if (EcTermLimit > Integer.MAX_VALUE) {
					aidParam.ulECTTLVal = Integer.MAX_VALUE;
				} else {
					aidParam.ulECTTLVal = (int) EcTermLimit;
				}
				LogUtil.si(getClass(), "[0x9F7B]" + aidParam.ulECTTLVal);
				break;
			default:
				break;

			}
			i = tagInfo[1] + tagInfo[2];
			LogUtil.si(getClass(), "TLVParse end i=" + i);
		}

		LogUtil.se(getClass(), "save aidParam");
		aidParam.RandTransSel = 0x01;
		aidParam.VelocityCheck = 0x01;
		aidParam.FloorLimitCheck = 0x01;
		aidParam.TermLeastTransLimit = 10000;
		GlobalTransData.getInstance().setAidInit(true);
		// Unlike LoadAIDParam, only the contactless side is registered here; no contact entry is
		// added.
		if (Property.getInstance().isIfSupportOverseaCards()) {
			if (capability_CONTACTLESS != null && capability_CONTACTLESS.length == 3) {
				if (Property.getInstance().ifSupportSetAidCapability()) {
					aidParam.useTC = 1;
					System.arraycopy(capability_CONTACTLESS, 0, aidParam.Capability, 0, 3);
					LogUtil.se(getClass(), "appParam.useTC:" + aidParam.useTC);
					LogUtil.se(getClass(), "appParam.Capability:" + BCDHelper.bcdToString(aidParam.Capability, 0, aidParam.Capability.length));
				}
			}

			LogUtil.se(getClass(), "aid结构数据:" + aidParam.toString());
			PiccParam.getInstance().PiccAddAid(aidParam);
		}

		// Returns 0 after a successful parse, whether or not the contactless registration
		// happened.
		return 0;
	}

	/**
	 * Registers a ready-made struct directly with the contact kernel, skipping parsing, the fixed
	 * defaults, the init flag and the PiccParam path.
	 */
	public int LoadAIDParam(PosEmvAppList aidParam) {

		return mPosEmv.EmvAddTermSptApp(aidParam);
	}

	/**
	 * Builds a public key entry from the first CAPKLen bytes of emvParam. Returns -1 on a
	 * malformed field, otherwise EmvAddCapk's result. When the algorithm indicator value is 0x04,
	 * LoadSm4CAPKParam reparses the whole buffer and its result is returned instead.
	 */
	public int LoadCAPKParam(byte[] emvParam, int CAPKLen) {
		LogUtil.si(getClass(), "CAPK[" + CAPKLen + "]" + BCDHelper.hex2DebugHexString(emvParam, CAPKLen));
		short[] tagInfo;
		PosEmvCapk capkParam = new PosEmvCapk();
		PosEmvCapk capkParamTmp = new PosEmvCapk();

		for (int i = 0; i < CAPKLen;) {
			tagInfo = AppUtil.TLVParse(emvParam, i);
			LogUtil.si(getClass(), "tagInfo.length=" + (tagInfo == null ? "null" : tagInfo.length));
			if ((tagInfo == null || tagInfo.length != 3) || (emvParam.length < tagInfo[1] + tagInfo[2])) {
				return -1;
			}
			i = tagInfo[1];

			LogUtil.si(getClass(), "TLVParse tagInfo[0]=" + StringUtil.toHexString(AppUtil.shortToByte2(tagInfo[0]), false) + " tagInfo[1]=" + tagInfo[1] + " tagInfo[2]=" + tagInfo[2]);

			byte[] buffer = new byte[tagInfo[2]];
			System.arraycopy(emvParam, i, buffer, 0, buffer.length);

			LogUtil.si(getClass(), "TLVParse buffer[" + StringUtil.toHexString(buffer) + "]");

			switch (tagInfo[0]) {
			case (short) 0x9f06:
				if (!copyField(buffer, capkParam.RID, 0)) {
					return -1;
				}
				break;
			case (short) 0x9f22:
				capkParam.KeyID = buffer[0];
				break;
			case (short) 0xdf07:
				capkParam.ArithInd = buffer[0];
				// SM algorithm keys are loaded through the SM CAPK path
				if (capkParam.ArithInd == 0x04) {
					// Restarts from offset 0 on the full buffer, dropping the fields gathered so
					// far. The PiccParam registration below is skipped on this path.
					return LoadSm4CAPKParam(emvParam, CAPKLen);

				}
				break;
			case (short) 0xdf06:
				capkParam.HashInd = buffer[0];
				break;
			case (short) 0xdf05:
				// An 8-byte value is read as ASCII digits: the first two are dropped and the last
				// six are packed into 3 BCD bytes, so digits d1..d8 yield bytes d3d4 d5d6 d7d8. A
				// 4-byte value drops its first byte and copies the other three unchanged. Any
				// other length leaves ExpDate as it was.
				if (tagInfo[2] == 8) {
					byte[] rand_time = new byte[6];
					System.arraycopy(buffer, 2, rand_time, 0, 6);
					byte[] exp_bcd_time = BCDASCII.fromASCIIToBCD(rand_time, 0, 6, false);
					System.arraycopy(exp_bcd_time, 0, capkParam.ExpDate, 0, exp_bcd_time.length);
				} else if (tagInfo[2] == 4) {
					byte[] rand_time = new byte[3];
					System.arraycopy(buffer, 1, rand_time, 0, 3);
					System.arraycopy(rand_time, 0, capkParam.ExpDate, 0, rand_time.length);
				}
				break;

			case (short) 0xdf04:
				if (!copyField(buffer, capkParam.Exponent, 0)) {
					return -1;
				}
				capkParam.ExponentLen = buffer.length;
				break;
			case (short) 0xdf02:
				// The modulus must fit both the 248-byte ceiling and the Modul array; ModulLen
				// records the actual byte count.
				if (buffer.length > 248 || buffer.length > capkParam.Modul.length) {
					return -1;
				}
				capkParam.ModulLen = buffer.length;
				System.arraycopy(buffer, 0, capkParam.Modul, 0, buffer.length);
				break;

			case (short) 0xdf03:
				if (!copyField(buffer, capkParam.CheckSum, 0)) {
					return -1;
				}
				break;

			default:
				break;

			}
			i = tagInfo[1] + tagInfo[2];
			LogUtil.si(getClass(), "TLVParse end i=" + i);
		}
		// Set only after a full parse, and before either registration.
		GlobalTransData.getInstance().setCapkInit(true);
		if (Property.getInstance().isIfSupportOverseaCards()) {

			LogUtil.se(getClass(), "capk结构数据:" + capkParam.toString());
			PiccParam.getInstance().PiccAddCapk(capkParam);
		}

		return mPosEmv.EmvAddCapk(capkParam);
	}

	/**
	 * Registers a ready-made key struct directly with the core, skipping parsing, the init flag
	 * and the PiccParam path.
	 */
	public int LoadCAPKParam(PosEmvCapk capkParam) {

		return mPosEmv.EmvAddCapk(capkParam);
	}

	/**
	 * Same TLV walk as LoadCAPKParam, but fills a PosEmvSmCapk and registers it with EmvAddSmCapk.
	 * ArithInd is stored without redirecting, so this path never loops back, and the key is not
	 * passed to PiccParam.
	 */
	public int LoadSm4CAPKParam(byte[] emvParam, int sm4CapkLen) {
		LogUtil.si(getClass(), "LoadSm4CAPKParam[" + sm4CapkLen + "]" + BCDHelper.hex2DebugHexString(emvParam, sm4CapkLen));
		short[] tagInfo;
		PosEmvSmCapk capkParam = new PosEmvSmCapk();
		PosEmvSmCapk capkParamTmp = new PosEmvSmCapk();

		for (int i = 0; i < sm4CapkLen;) {
			tagInfo = AppUtil.TLVParse(emvParam, i);
			LogUtil.si(getClass(), "tagInfo.length=" + (tagInfo == null ? "null" : tagInfo.length));
			if ((tagInfo == null || tagInfo.length != 3) || (emvParam.length < tagInfo[1] + tagInfo[2])) {
				return -1;
			}
			i = tagInfo[1];

			LogUtil.si(getClass(), "TLVParse tagInfo[0]=" + StringUtil.toHexString(AppUtil.shortToByte2(tagInfo[0]), false) + " tagInfo[1]=" + tagInfo[1] + " tagInfo[2]=" + tagInfo[2]);

			byte[] buffer = new byte[tagInfo[2]];
			System.arraycopy(emvParam, i, buffer, 0, buffer.length);

			LogUtil.si(getClass(), "TLVParse buffer[" + StringUtil.toHexString(buffer) + "]");

			switch (tagInfo[0]) {
			case (short) 0x9f06:
				if (!copyField(buffer, capkParam.RID, 0)) {
					return -1;
				}
				break;
			case (short) 0x9f22:
				capkParam.KeyID = buffer[0];
				break;
			case (short) 0xdf07:
				capkParam.ArithInd = buffer[0];

				break;
			case (short) 0xdf06:
				capkParam.HashInd = buffer[0];
				break;
			case (short) 0xdf05:
				if (tagInfo[2] == 8) {
					byte[] rand_time = new byte[6];
					System.arraycopy(buffer, 2, rand_time, 0, 6);
					byte[] exp_bcd_time = BCDASCII.fromASCIIToBCD(rand_time, 0, 6, false);
					System.arraycopy(exp_bcd_time, 0, capkParam.ExpDate, 0, exp_bcd_time.length);
				} else if (tagInfo[2] == 4) {
					byte[] rand_time = new byte[3];
					System.arraycopy(buffer, 1, rand_time, 0, 3);
					System.arraycopy(rand_time, 0, capkParam.ExpDate, 0, rand_time.length);
				}
				break;

			case (short) 0xdf04:
				if (!copyField(buffer, capkParam.Exponent, 0)) {
					return -1;
				}
				capkParam.ExponentLen = buffer.length;
				break;
			case (short) 0xdf02:
				// public key is the X and Y coordinates, 32 bytes each
				if (buffer.length != 64) {
					return -1;
				}
				System.arraycopy(buffer, 0, capkParam.Px, 0, 32);
				System.arraycopy(buffer, 32, capkParam.Py, 0, 32);
				break;

			case (short) 0xdf03:
				if (!copyField(buffer, capkParam.checkSum, 0)) {
					return -1;
				}
				break;

			default:
				break;

			}
			i = tagInfo[1] + tagInfo[2];
			LogUtil.si(getClass(), "TLVParse end i=" + i);
		}
		// This init flag is shared with LoadCAPKParam, so it does not tell which kind of key was
		// loaded.
		GlobalTransData.getInstance().setCapkInit(true);

		return mPosEmv.EmvAddSmCapk(capkParam);
	}


	/**
	 * Parses issuerLen bytes of records and adds each as a 12-byte exception entry. Each record is
	 * two ASCII decimal digits giving a length, followed by that many ASCII hex digits. Returns -1
	 * when a record runs past emvParam or does not fit, and entries added before that stay added.
	 * firstLoadBIN clears the existing list first, so a full reload starts empty.
	 */
	public int LoadBINParam(byte[] emvParam, int issuerLen, boolean firstLoadBIN) {
		int index = 0;
		int i = 1;

		if (firstLoadBIN) {

			mPosEmv.EmvDelAllExceptionFile();
		}
		while (index < issuerLen) {

			if (index + 2 > emvParam.length) {
				return -1;
			}
			byte[] binlen = new byte[2];
			System.arraycopy(emvParam, index, binlen, 0, 2);
			// For example, "06" gives 6. Integer.parseInt throws NumberFormatException if the two
			// bytes are not decimal digits.
			int len = Integer.parseInt(new String(binlen, 0, 2));
			index += 2;

			if (len < 0 || len > emvParam.length - index) {
				return -1;
			}
			byte[] BIN = new byte[len];
			System.arraycopy(emvParam, index, BIN, 0, len);

			LogUtil.si(getClass(), "binlen: " + BCDHelper.hex2DebugHexString(binlen, 2));
			LogUtil.si(getClass(), "BIN[" + len + "]" + BCDHelper.hex2DebugHexString(BIN, len));

			index += len;

			byte[] bin = new byte[12];
			// The digit count passed for packing is rounded down to even. For example, record
			// "06123456" packs 123456 into 12 34 56 and stores 3 in bin[11]. With len 7, 6 is
			// passed and bin[11] is still 3.
			byte[] recvbin = BCDHelper.stringToBcd(new String(BIN), (BIN.length / 2) * 2);
			// At most 11 packed bytes fit, since bin[11] is reserved for the length byte.
			if (recvbin.length > bin.length - 1) {
				return -1;
			}
			System.arraycopy(recvbin, 0, bin, 0, recvbin.length);
			bin[11] = (byte) (len / 2);

			// The core's return value is not checked, so the loop moves on to the next record
			// either way.
			mPosEmv.EmvAddExceptionFile(bin);

			LogUtil.si(getClass(), "index = " + index);

			i++;
		}

		return 0;
	}

	public void DelExceptionFile() {

		mPosEmv.EmvDelAllExceptionFile();
	}

	/**
	 * Clears every public key and then every application; only the result of the application
	 * deletion is returned.
	 */
	public int DeleteAllTerParamFile() {

		mPosEmv.EmvDelAllCapk();
		return mPosEmv.EmvDelAllTermSptApp();
	}

	/**
	 * Each CUPParam entry is a hex string packed into ceil(length/2) bytes; for example, 5
	 * characters give 3 bytes. Each is loaded with no capability overrides. Per-entry results are
	 * not checked, so a failing entry does not stop the rest.
	 */
	public void writeAid() {
		LogUtil.si(getClass(), "writeAid() >> ");

		byte[] buffer;
		LoadParamManage loadparam = LoadParamManage.getInstance();
		for (int i = 0; i < CUPParam.aid_data.length; i++) {
			String aid = CUPParam.aid_data[i];
			int len = aid.length() / 2 + aid.length() % 2;
			buffer = new byte[len];
			BCDASCII.fromASCIIToBCD(aid.getBytes(), 0, aid.length(), buffer, 0, false);
			LogUtil.si(getClass(), "AID[" + i + "]" + BCDASCII.bytesToHexString(buffer, len));
			loadparam.LoadAIDParam(buffer, len, null, null);
		}
		LogUtil.si(getClass(), " END writeAid() %%%%%");
	}

	/**
	 * Same packing as writeAid, feeding each CUPParam key through LoadCAPKParam, which may
	 * redirect to the SM path.
	 */
	public void writeCapk() {
		LogUtil.si(getClass(), "writeCapk() >> ");

		byte[] buffer;
		LoadParamManage loadparam = LoadParamManage.getInstance();

		for (int i = 0; i < CUPParam.ca_data.length; i++) {
			String capk = CUPParam.ca_data[i];
			int len = capk.length() / 2 + capk.length() % 2;
			buffer = new byte[len];
			BCDASCII.fromASCIIToBCD(capk.getBytes(), 0, capk.length(), buffer, 0, false);
			LogUtil.si(getClass(), "CAPK[" + i + "]" + BCDASCII.bytesToHexString(buffer, len));
			loadparam.LoadCAPKParam(buffer, len);
		}
		LogUtil.si(getClass(), " END writeCapk() %%%%%");
	}

	public void DeleteAid(String aid) {
		LogUtil.si(getClass(), " DeleteAid " + aid);
		// The full hex string length is passed as the digit count, and the packed byte length goes
		// to the core.
		byte[] aidb = BCDHelper.stringToBcd(aid, aid.length());

		mPosEmv.EmvDelTermSptApp(aidb, aidb.length);
	}

	public void DeleteCapk(byte keyid, String capk) {
		LogUtil.si(getClass(), " DeleteCapk " + keyid);
		LogUtil.si(getClass(), " DeleteCapk " + capk);

		// The key to remove is identified by keyid together with the packed capk bytes.
		byte[] capkb = BCDHelper.stringToBcd(capk, capk.length());

		mPosEmv.EmvDelCapk(keyid, capkb);
	}

	/**
	 * Copies src into dst starting at dstPos only when it fits in the remaining space. For
	 * example, 3 bytes into a 4-byte array at position 1 succeed and 4 bytes fail. On failure dst
	 * is left untouched.
	 */
	private static boolean copyField(byte[] src, byte[] dst, int dstPos) {
		if (src.length > dst.length - dstPos) {
			return false;
		}
		System.arraycopy(src, 0, dst, dstPos, src.length);
		return true;
	}

}
