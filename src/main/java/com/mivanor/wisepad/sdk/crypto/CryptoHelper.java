/*
 * Wraps the given value under tag DF35 in a one-entry TLV map, converts it with TlvUtil.mapToTlv
 * and returns what the EmvL2 instance's getTLVData gives for it; any exception is logged and
 * yields null.
 */
package com.mivanor.wisepad.sdk.crypto;

import android.content.Context;

import com.mivanor.wisepad.sdk.util.ErrorLogger;
import com.evretec.smartposapi.emv2.EmvL2;
import com.evretec.utils.TlvUtil;

import java.util.HashMap;
import java.util.Map;

public class CryptoHelper {

    public static byte[] getTlvData(Context context, String packageName, String value) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("DF35", value);
            return EmvL2.getInstance(context, packageName).getTLVData(TlvUtil.mapToTlv(map));
        } catch (Exception e) {
            ErrorLogger.log("MSWIPE_SDK", e, true, true);
            e.printStackTrace();
            return null;
        }
    }

}
