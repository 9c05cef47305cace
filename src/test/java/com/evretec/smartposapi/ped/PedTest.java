package com.evretec.smartposapi.ped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.evretec.aidl.pinservice.DeviceServiceEngine;
import com.evretec.aidl.pinservice.OperationPinListener;
import com.evretec.aidl.pinservice.PinEntryService;
import com.evretec.aidl.pinservice.PinPad;
import com.evretec.smartposapi.DeviceMaster;
import com.evretec.utils.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PedTest {
    private static final String MASTER = "0123456789ABCDEFFEDCBA9876543210";
    private static final String PIN_KEY = "1111111111111111AAAAAAAAAAAAAAAA";
    private static final String PAN = "4761739001010119";

    private final Ped ped = Ped.getInstance();

    @Before
    public void loadKeys() throws Exception {
        DeviceMaster.getInstance().init(RuntimeEnvironment.getApplication());
        String masterKcv = hex(tdes(MASTER, new byte[8], Cipher.ENCRYPT_MODE)).substring(0, 8);
        assertTrue(ped.loadMKey(Ped.KEK_TYPE_UNENCTYPT_MASTER, (byte) 1, MASTER, 1,
                Ped.KEY_TYPE_UNENCTYPTED_KEY, masterKcv, false));
        String encPinKey = hex(tdes(MASTER, StringUtil.hexStr2Bytes(PIN_KEY), Cipher.ENCRYPT_MODE));
        String pinKcv = hex(tdes(PIN_KEY, new byte[8], Cipher.ENCRYPT_MODE)).substring(0, 8);
        assertTrue(ped.loadWorkKeyByIdx((byte) 1, Ped.WORK_KEY_TYPE_PIN_KEY, (byte) 1, encPinKey, pinKcv));
    }

    @Test
    public void theCardholdersPinComesBackAsAnIso0BlockUnderThePinKey() throws Exception {
        PinEntryService keypad = new PinEntryService();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(Ped.ACTION).setPackage("com.evretec.pinservice"),
                new ComponentName("com.evretec.pinservice", "PinService"), keypad);
        keypad.press("1234");
        final byte[][] confirmed = new byte[1][];
        final int[] keys = new int[1];
        Bundle param = new Bundle();
        param.putString("pan", PAN);

        ped.startPinInput(app, 1, param, new OperationPinListener() {
            public void onInput(int len, int key) {
                keys[0] = len;
            }

            public void onConfirm(byte[] data, boolean isNonePin) {
                confirmed[0] = data;
            }

            public void onCancel() {
            }

            public void onError(int errorCode) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, keys[0]);
        byte[] block = tdes(PIN_KEY, confirmed[0], Cipher.DECRYPT_MODE);
        byte[] panField = StringUtil.hexStr2Bytes("0000" + PAN.substring(3, 15));
        for (int i = 0; i < 8; i++) {
            block[i] ^= panField[i];
        }
        assertEquals("041234FFFFFFFFFF", hex(block));
    }

    @Test
    public void aWorkKeyWhoseCheckValueDiffersIsReportedAsNotLoaded() throws Exception {
        String encMacKey = hex(tdes(MASTER, StringUtil.hexStr2Bytes(PIN_KEY), Cipher.ENCRYPT_MODE));
        assertFalse(ped.loadWorkKeyByIdx((byte) 2, Ped.WORK_KEY_TYPE_MAC_KEY, (byte) 1, encMacKey, "00000000"));
    }

    @Test
    public void aPinPadTheServiceCannotHandOverEndsTheEntryWithAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(Ped.ACTION).setPackage("com.evretec.pinservice"),
                new ComponentName("com.evretec.pinservice", "PinService"), new DeviceServiceEngine.Stub() {
                    public PinPad getPinPad() throws RemoteException {
                        throw new RemoteException("service gone");
                    }
                });
        final int[] error = {0};
        Bundle param = new Bundle();
        param.putString("pan", PAN);

        ped.startPinInput(app, 1, param, new OperationPinListener() {
            public void onInput(int len, int key) {
            }

            public void onConfirm(byte[] data, boolean isNonePin) {
            }

            public void onCancel() {
            }

            public void onError(int errorCode) {
                error[0] = errorCode;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(KeyBoardConstant.ERROR_CODE_OTHER, error[0]);
    }

    private static byte[] tdes(String key, byte[] data, int mode) throws Exception {
        byte[] k = Arrays.copyOf(StringUtil.hexStr2Bytes(key), 24);
        System.arraycopy(k, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(mode, new SecretKeySpec(k, "DESede"));
        return c.doFinal(data);
    }

    private static String hex(byte[] b) {
        return StringUtil.byte2HexStr(b);
    }
}
