package com.mivanor.wisepad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bbpos.bbdevice.BBDeviceController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.CashSaleResponseData;
import com.mivanor.wisepad.sdk.data.HistoryData;
import com.mivanor.wisepad.sdk.data.HistoryResponseData;
import com.mivanor.wisepad.sdk.data.LoginResponseData;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.OTPResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.data.VoidTransactionResponseData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK's public calls, each through its own request code to the gateway stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class MSWisepadControllerTest {
    @Rule
    public GatewayStandIn gateway = new GatewayStandIn();

    private final Context context = RuntimeEnvironment.getApplication();
    private MSWisepadController controller;

    @Before
    public void setUp() throws Exception {
        controller = MSWisepadController.getSharedMSWisepadController(context,
                MSWisepadController.GATEWAY_ENVIRONMENT.PRODUCTION, MSWisepadController.NETWORK_SOURCE.WIFI, null);
        gateway.pointSdkAt(context);
    }

    private <T extends MSDataStore> T await(AtomicReference<MSDataStore> result) {
        return GatewayStandIn.await(result);
    }

    private LoginResponseData login(String password) {
        return gateway.login(controller, password);
    }

    private CardSaleResponseData cardSale(LoginResponseData login, String amount, String invoice) {
        return gateway.chipCardSale(controller, login, amount, invoice);
    }

    @Test
    public void loginOpensASessionOnlyWithTheRightPassword() {
        LoginResponseData refused = login("WRONGPASS");
        assertFalse(refused.getResponseStatus());
        assertEquals("invalid user id or password", refused.getResponseFailureReason());

        LoginResponseData login = login("PASSWORD");
        assertTrue(login.getResponseStatus());
        assertEquals("Metro", login.getFirstName());
        assertTrue(login.getReferenceId().startsWith("REF"));
        assertFalse(login.getSessionTokeniser().isEmpty());
    }

    @Test
    public void cashSaleIsApprovedWithTheGatewaysNumbers() {
        LoginResponseData login = login("PASSWORD");
        AtomicReference<MSDataStore> result = new AtomicReference<>();
        GatewayStandIn.allowNextRequest();
        controller.processCashSaleOnline(login.getReferenceId(), login.getSessionTokeniser(), "45.00", "TKT-7",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", result::set);
        CashSaleResponseData sale = await(result);

        assertTrue(sale.getResponseFailureReason(), sale.getResponseStatus());
        assertEquals("45.00", sale.getTrxAmount());
        assertEquals("TKT-7", sale.getInvoiceNo());
        assertEquals("MID000000000101", sale.getMID());
        assertEquals("45.00", sale.getReceiptData().totalAmount);
        assertFalse(sale.getVoucherNo().isEmpty());
    }

    @Test
    public void cashSaleWithAStaleSessionIsRefused() {
        AtomicReference<MSDataStore> result = new AtomicReference<>();
        GatewayStandIn.allowNextRequest();
        controller.processCashSaleOnline("REF1", "no-such-token", "45.00", "TKT-7",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", result::set);
        CashSaleResponseData sale = await(result);

        assertFalse(sale.getResponseStatus());
        assertEquals("invalid session, please login again", sale.getResponseFailureReason());
    }

    @Test
    public void cardSaleIsApproved() {
        CardSaleResponseData sale = cardSale(login("PASSWORD"), "120.00", "INV-1");

        assertTrue(sale.getResponseFailureReason(), sale.getResponseStatus());
        assertEquals("120.00", sale.getTrxAmount());
        assertEquals("TID00101", sale.getTID());
        assertFalse(sale.getAuthCode().isEmpty());
        assertEquals("XXXXXXXXXXXX1111", sale.getReceiptData().cardNo);
    }

    @Test
    public void swipedCardIsSoldWithTheNumbersTheReaderRead() {
        Hashtable<String, String> card = new Hashtable<>();
        card.put("maskedPAN", "522222XXXXXX4444");
        card.put("expiryDate", "2912");
        card.put("cardholderName", "A PASSENGER");
        card.put("encTrack2", "8C1F02A7");
        CardSaleResponseData sale = gateway.cardSale(controller, login("PASSWORD"), "40.00", "INV-4",
                BBDeviceController.CheckCardResult.MSR, card);

        assertTrue(sale.getResponseFailureReason(), sale.getResponseStatus());
        assertEquals("XXXXXXXXXXXX4444", sale.getReceiptData().cardNo);
        assertEquals("MASTER", sale.getReceiptData().cardType);
    }

    @Test
    public void appCardSaleWhileAnEarlierSaleAwaitsItsCheckIsRefusedAndFreesTheSdk() {
        AppPreferences.setKeyFour("TRX-PENDING");
        AtomicReference<MSDataStore> result = new AtomicReference<>();
        GatewayStandIn.allowNextRequest();
        controller.processCardSaleOnlineForApps("token", "device", "10.00", false, "PAY-1", "CLIENT-1",
                false, false, false, result::set);
        CardSaleResponseData sale = await(result);
        AppPreferences.setKeyFour("");

        assertFalse(sale.getResponseStatus());
        assertFalse(SdkSettings.debugEnabled);
    }

    @Test
    public void voidReversesTheSaleOnce() {
        LoginResponseData login = login("PASSWORD");
        CardSaleResponseData sale = cardSale(login, "80.00", "INV-2");

        AtomicReference<MSDataStore> first = new AtomicReference<>();
        controller.processVoidTransaction(login.getReferenceId(), login.getSessionTokeniser(), sale.getDate(), "80.00",
                "1111", sale.getStandId(), sale.getVoucherNo(), "", first::set);
        VoidTransactionResponseData voided = await(first);
        assertTrue(voided.getResponseFailureReason(), voided.getResponseStatus());
        assertEquals(sale.getStandId(), voided.getStanId());

        AtomicReference<MSDataStore> second = new AtomicReference<>();
        controller.processVoidTransaction(login.getReferenceId(), login.getSessionTokeniser(), sale.getDate(), "80.00",
                "1111", sale.getStandId(), sale.getVoucherNo(), "", second::set);
        VoidTransactionResponseData again = await(second);
        assertFalse(again.getResponseStatus());
        assertEquals("the sale is already voided", again.getResponseFailureReason());
    }

    @Test
    public void historyListsTheCardSales() {
        LoginResponseData login = login("PASSWORD");
        CardSaleResponseData sale = cardSale(login, "60.00", "INV-3");

        AtomicReference<MSDataStore> result = new AtomicReference<>();
        controller.getHistoryDetails("", "", MSWisepadController.SaleType.card, "", result::set);
        HistoryResponseData history = await(result);

        assertTrue(history.getResponseFailureReason(), history.getResponseStatus());
        assertEquals(1, history.getHistoryData().size());
        HistoryData row = history.getHistoryData().get(0);
        assertEquals("60.00", row.TrxAmount);
        assertEquals(sale.getStandId(), row.stanSale);
        assertEquals("1111", row.cardLastFourDigits);
    }

    @Test
    public void qrSaleIsPaidOnlyOnceThePayerPays() throws Exception {
        LoginResponseData login = login("PASSWORD");
        AtomicReference<MSDataStore> generated = new AtomicReference<>();
        controller.generateBQRCode(login.getReferenceId(), login.getSessionTokeniser(), "CUST0101", "35.00", "RCPT-9", "",
                "TKT-9", "RCPT-9", "route 12", "", "", "", "", "", "", "", 500, 500, generated::set);
        BQRResponseData qr = await(generated);
        assertTrue(qr.getResponseFailureReason(), qr.getResponseStatus());
        assertTrue(qr.getmQrCode().contains("am=35.00"));
        assertNotNull(qr.getmQrBitmap());

        AtomicReference<MSDataStore> unpaid = new AtomicReference<>();
        controller.getBQRSaleStatus(login.getReferenceId(), login.getSessionTokeniser(), qr.getmUPIId(), unpaid::set);
        BQRResponseData pending = await(unpaid);
        assertFalse(pending.getResponseStatus());
        assertEquals("payment not received yet", pending.getResponseFailureReason());

        gateway.payQr(qr.getmUPIId());
        AtomicReference<MSDataStore> paid = new AtomicReference<>();
        controller.getBQRSaleStatus(login.getReferenceId(), login.getSessionTokeniser(), qr.getmUPIId(), paid::set);
        BQRResponseData sale = await(paid);
        assertTrue(sale.getResponseFailureReason(), sale.getResponseStatus());
        assertFalse(sale.getRrno().isEmpty());
        assertEquals("35.00", sale.getmReceiptDataModel().totalAmount);
    }

    @Test
    public void cardSaleTooSoonAfterTheLoginReachesTheListenerAsRefused() {
        LoginResponseData login = login("PASSWORD");
        controller.setMultipelRequestTrxRespose(true);
        try {
            AtomicReference<MSDataStore> result = new AtomicReference<>();
            controller.processCardSaleOnline(login.getReferenceId(), login.getSessionTokeniser(), "50.00", "", "", "INV-5", "", "",
                    false, false, "", 0.0, 0.0, "", "", "", "", "", "", "", "", "", "", "", "", result::set);
            CardSaleResponseData refused = await(result);

            assertFalse(refused.getResponseStatus());
            assertEquals(105, refused.getErrorNo());
        } finally {
            controller.setMultipelRequestTrxRespose(false);
        }
    }

    @Test
    public void aCardSaleRefusedBeforeSendingIsAnsweredOnlyOnceWhenTheNextSaleEnds() {
        LoginResponseData login = login("PASSWORD");
        AtomicInteger answers = new AtomicInteger();
        AtomicReference<MSDataStore> result = new AtomicReference<>();
        GatewayStandIn.allowNextRequest();
        controller.processCardSaleOnline(login.getReferenceId(), "", "50.00", "", "", "INV-6", "", "", false, false, "", 0.0, 0.0,
                "", "", "", "", "", "", "", "", "", "", "", "", r -> {
                    answers.incrementAndGet();
                    result.set(r);
                });
        assertFalse(this.<CardSaleResponseData>await(result).getResponseStatus());

        assertTrue(cardSale(login, "50.00", "INV-6").getResponseStatus());
        assertEquals(1, answers.get());
    }

    @Test
    public void bankOtpWithoutASessionIsRefused() {
        AtomicReference<MSDataStore> result = new AtomicReference<>();
        controller.sendIPGBankOTP("REF1", "", result::set);
        OTPResponseData refused = await(result);

        assertFalse(refused.getResponseStatus());
        assertFalse(refused.getResponseFailureReason().isEmpty());
    }
}
