package com.evretec.smartposapi.emv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evretec.device.EmvCard;
import com.evretec.device.SecureChip;
import com.evretec.smartposapi.DeviceMaster;
import com.evretec.utils.StringUtil;
import com.evretec.utils.TlvUtil;
import com.lordador.ClssKernel;
import com.welbera.middleware.emvl2lib.EmvAid;
import com.welbera.middleware.emvl2lib.EmvAidCandidate;
import com.welbera.middleware.emvl2lib.EmvCallbackGetPinResult;
import com.welbera.middleware.emvl2lib.EmvCapk;
import com.welbera.middleware.emvl2lib.EmvRsaPubkey;
import com.welbera.middleware.emvl2lib.EmvRiskManageResult;
import com.welbera.middleware.emvl2lib.EmvStartProcessParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EmvL2Test {
    private static final String VISA_AID = "9F0607A0000000031010";
    private final List<Integer> results = new ArrayList<>();
    private EmvL2 emv;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceMaster.getInstance().init(app);
        emv = EmvL2.getInstance(app, app.getPackageName());
        assertEquals(0, emv.init());
        assertEquals(0, emv.clearAids());
        assertEquals(0, emv.addAids(new String[]{VISA_AID}));
    }

    @After
    public void removeCard() {
        SecureChip.getInstance().insertCard(null);
    }

    @Test
    public void anInsertedCardIsApprovedOnlineAndItsCryptogramIsReadBackAsTlv() {
        EmvCard card = new EmvCard(StringUtil.hexStr2Bytes("A0000000031010"), "VISA CREDIT",
                "4761739001010119", "271231", "TEST/CARDHOLDER", StringUtil.hexStr2Bytes("00112233445566778899AABBCCDDEEFF"));
        SecureChip.getInstance().insertCard(card);

        emv.startProcess(purchase(1500), new Answers("00"));

        assertEquals(Collections.singletonList(13), results);
        Map<String, String> tlv = TlvUtil.tlvToMap(emv.getTLVData(TlvUtil.mapToTlv(Collections.singletonMap("DF35", "9F269F279F365A"))));
        assertEquals("40", tlv.get("9F27"));
        assertEquals(StringUtil.byte2HexStr(card.getLastCryptogram()), tlv.get("9F26"));
        assertEquals("0002", tlv.get("9F36"));
        assertArrayEquals(StringUtil.hexStr2Bytes("4761739001010119"), StringUtil.hexStr2Bytes(tlv.get("5A")));
    }

    @Test
    public void anIssuerRefusalDeclinesAndACardWithoutTheAidIsTerminated() {
        SecureChip.getInstance().insertCard(new EmvCard(StringUtil.hexStr2Bytes("A0000000031010"), "VISA",
                "4761739001010119", "271231", "A", new byte[16]));
        emv.startProcess(purchase(700), new Answers("05"));

        SecureChip.getInstance().insertCard(new EmvCard(StringUtil.hexStr2Bytes("A0000000041010"), "MC",
                "5413330089600010", "271231", "B", new byte[16]));
        emv.startProcess(purchase(700), new Answers("00"));

        assertEquals(java.util.Arrays.asList(14, 2), results);
    }

    @Test
    public void aidsAndAKeyGoIntoTheContactAndContactlessKernelsAndReadBack() throws Exception {
        assertEquals(0, emv.addAids(new EmvAid[]{aid("A0000000031010"), aid("A0000000041010")}));
        assertEquals(0, emv.addCapk(new EmvCapk(StringUtil.hexStr2Bytes("271231"), StringUtil.hexStr2Bytes("A000000003"),
                (byte) 0x92, new EmvRsaPubkey(new byte[176], new byte[]{3}), new byte[20])));

        assertEquals(2, emv.getAids().size());
        assertTrue(StringUtil.byte2HexStr(emv.getAids().get(1)).startsWith("9F0607A0000000041010"));
        assertTrue(StringUtil.byte2HexStr(emv.getCapks().get(0)).startsWith("9F0605A0000000039F220192"));
        // the contactless kernel gives back the partial match (DF01 00) that the AID was added with
        Field aidFile = EmvL2.class.getDeclaredField("aidFile");
        aidFile.setAccessible(true);
        String[] contactless = new ClssKernel().readAIDStringAll((String) aidFile.get(emv));
        assertTrue(contactless[contactless.length - 1].toUpperCase().contains("9F0607A0000000041010DF010100"));
    }

    private static EmvAid aid(String aid) {
        EmvAid a = new EmvAid(StringUtil.hexStr2Bytes(aid), (byte) 0, StringUtil.hexStr2Bytes("0096"));
        a.setTac(new byte[5], new byte[5], new byte[5]);
        a.setLimit(new byte[4], null, null, null, null);
        a.setRandomTransactionParam(new byte[4], (byte) 0, (byte) 0);
        a.setDDOL(StringUtil.hexStr2Bytes("9F3704"));
        return a;
    }

    private static EmvStartProcessParam purchase(long amount) {
        EmvStartProcessParam p = new EmvStartProcessParam();
        p.mTransAmt = amount;
        p.mChannelType = EmvL2.CONTACT_TYPE;
        p.mTransDate = StringUtil.hexStr2Bytes("20261217");
        p.mTransTime = StringUtil.hexStr2Bytes("101500");
        p.mTransCurrCode = StringUtil.hexStr2Bytes("0356");
        p.mSeqNo = 1;
        return p;
    }

    /** A cardholder who enters a PIN and an issuer that answers with the given code. */
    private class Answers implements SyncEmvCallback {
        private final String issuerCode;

        Answers(String issuerCode) {
            this.issuerCode = issuerCode;
        }

        public int accountTypeSelect() {
            return 0;
        }

        public int aidSelect(EmvAidCandidate[] candidates, int times) {
            return 0;
        }

        public int certConfirm(int certType, byte[] certData) {
            return 0;
        }

        public int confirmEC() {
            return 0;
        }

        public EmvCallbackGetPinResult getPin(int func, int hintType) {
            return new EmvCallbackGetPinResult(EmvCallbackGetPinResult.CV_PIN_SUCC, new byte[8]);
        }

        public int issuerReference(byte[] msg) {
            return 0;
        }

        public int lcdMsg(byte[] cardNumber, byte[] disPlayMsg, boolean isYesOrNo, int timeOut) {
            return 0;
        }

        public EmvOnlineResult onOnlineProc() {
            EmvOnlineResult r = new EmvOnlineResult();
            r.setResultCode(0);
            r.setField39(issuerCode.getBytes());
            return r;
        }

        public int panCofirm(byte[] pan) {
            return 0;
        }

        public void processResult(int processCode) {
            results.add(processCode);
        }

        public EmvRiskManageResult termRiskManager(byte[] pan, int search) {
            return new EmvRiskManageResult(0, 0);
        }
    }
}
