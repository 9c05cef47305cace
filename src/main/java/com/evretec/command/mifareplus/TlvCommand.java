/*
 * Exchanges TLV-encoded requests with the terminal. Each method fills a map of hex-string tags,
 * encodes it with TlvUtil.mapToTlv behind a two-byte length, sends a command whose first byte is
 * -97 (0x9F), and decodes the reply back into a tag map. Tag DF35 is passed to
 * throwErrIfTLVRespCodeNotSuccess, and then the result is taken from tag DF08 and decoded from
 * hex. exchangeTlv and writeTlv both use sub-code 1 with different tag contents, while readTlv
 * uses sub-code 2 with no parameters.
 */
package com.evretec.command.mifareplus;

import android.text.TextUtils;

import com.evretec.command.AbsCommand;
import com.evretec.exception.SDKException;
import com.evretec.utils.Log;
import com.evretec.utils.StringUtil;
import com.evretec.utils.TlvUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class TlvCommand extends AbsCommand {
	private static TlvCommand instance;
	public static byte TYPE_NONE = 0;
	public static byte TYPE_FIRST = 1;
	public static byte TYPE_SECOND = 2;
	public static byte TYPE_THIRD = 3;

	private TlvCommand() {
	}

	public static TlvCommand getInstance() {
		if (instance == null) {
			instance = new TlvCommand();
		}
		return instance;
	}

	public byte[] exchangeTlv(byte[] apduData, byte plusType) throws SDKException {
		byte[] cmd = { -97, 1 };

		Map<String, String> tlvMap = new HashMap();
		tlvMap.put("DF08", StringUtil.byte2HexStr(apduData));
		tlvMap.put("DF09", null);
		// Tags are hex strings: the APDU goes in DF08, plusType goes in DF0A as one byte, and DF0B
		// is fixed at 00000000.
		tlvMap.put("DF0A", StringUtil.byte2HexStr(plusType));
		tlvMap.put("DF0B", "00000000");

		byte[] tlvData = TlvUtil.mapToTlv(tlvMap);
		// The two extra bytes leave room for the length prefix written at offset 0, ahead of the
		// TLV data.
		byte[] param = new byte[tlvData.length + 2];
		appendLLVARBuffer(param, 0, tlvData);

		ResponseBuffer response = translate(cmd, param);

		// The first reply byte is a status; a nonzero status throws with its signed decimal value,
		// so 0xFF gives "-1".
		if (response.data[0] != 0) {
			throw new SDKException(String.valueOf(response.data[0]));
		}

		// The status byte is dropped and the length prefix cut off before the rest is hex-encoded
		// and parsed as TLV.
		byte[] respData = new byte[response.data.length - 1];
		System.arraycopy(response.data, 1, respData, 0, respData.length);
		byte[] hexRespData = cutOffLLVARLength(respData);
		tlvMap = TlvUtil.tlvToMap(StringUtil.byte2HexStr(hexRespData));

		String errCode = tlvMap.get("DF35");
		throwErrIfTLVRespCodeNotSuccess(errCode);

		String apduResp = tlvMap.get("DF08");
		return StringUtil.hexStr2Bytes(apduResp);
	}

	public byte[] writeTlv(byte[] token, byte level, byte saveLevel) throws SDKException {
		byte[] cmd = { -97, 1 };

		Map<String, String> tlvMap = new HashMap();
		tlvMap.put("DF08", StringUtil.byte2HexStr(token));
		tlvMap.put("DF09", StringUtil.byte2HexStr(level));
		tlvMap.put("DF0A", StringUtil.byte2HexStr(saveLevel));

		byte[] tlvBytes = TlvUtil.mapToTlv(tlvMap);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		appendLLVARBuffer(out, tlvBytes);

		ResponseBuffer response = translate(cmd, out.toByteArray());
		throwErrIfRespCodeNotSuccess(response);
		byte[] respData = fetchAsByteArray(response, -8192);

		Log.i("data:" + StringUtil.byte2HexStr(respData));

		tlvMap = TlvUtil.tlvToMap(respData);

		String errCode = tlvMap.get("DF35");
		Log.i("cdoe:" + errCode);

		throwErrIfTLVRespCodeNotSuccess(errCode);
		String apduResp = tlvMap.get("DF08");
		// A missing or empty DF08 returns an empty array rather than null.
		if (!TextUtils.isEmpty(apduResp)) {
			Log.i("apdu:" + apduResp);
			return StringUtil.hexStringToByte(apduResp);
		}
		return new byte[0];
	}

	public byte[] readTlv() throws SDKException {
		// Sub-code 2 takes no parameter block, and the reply is parsed exactly as in exchangeTlv.
		byte[] cmd = { -97, 2 };

		byte[] param = null;
		ResponseBuffer response = translate(cmd, param);

		if (response.data[0] != 0) {
			throw new SDKException(String.valueOf(response.data[0]));
		}

		byte[] respData = new byte[response.data.length - 1];
		System.arraycopy(response.data, 1, respData, 0, respData.length);
		byte[] hexRespData = cutOffLLVARLength(respData);
		Map<String, String> tlvMap = TlvUtil.tlvToMap(StringUtil.byte2HexStr(hexRespData));

		String errCode = tlvMap.get("DF35");
		throwErrIfTLVRespCodeNotSuccess(errCode);
		String apduResp = tlvMap.get("DF08");
		return StringUtil.hexStr2Bytes(apduResp);
	}
}
