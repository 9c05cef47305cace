package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evretec.smartposapi.printer.PrinterDevice;
import com.mivanor.wisepad.sdk.GatewayStandIn;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.DutyStarted;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.TicketGenerationActivityT1;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.data.AppSharedPreferences;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * QR payment of a ticket: the ticket screen's pay button registers the payment with the back office
 * and opens MasterPayment, which logs in at the gateway through the card-payment SDK, shows the
 * ticket's QR code and, once the passenger has paid, hands the sale back; the ticket is saved and
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterPaymentTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();
    @Rule
    public GatewayStandIn gateway = new GatewayStandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ETMDatabase db = new ETMDatabase(app);

    /** A device with no gateway session yet (the settings object is kept for the process), the SDK pointed at the gateway stand-in. */
    @Before
    public void noGatewaySession() throws Exception {
        AppSharedPreferences.getAppSharedPreferencesInstance(app).clearAllPreferences();
        gateway.pointSdkAt(app);
    }

    @After
    public void tearOff() {
        PrinterDevice.getInstance().tearOff();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pay button registers the payment with the back office and opens MasterPayment for it. */
    static ShadowActivity.IntentForResult pay(TicketGenerationActivityT1 tickets) {
        tickets.findViewById(R.id.btn_upipay).performClick();
        BackOfficeStandIn.waitFor(() -> shadowOf(tickets).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(tickets).getNextStartedActivityForResult();
        assertEquals(MasterPayment.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(750, started.requestCode);
        return started;
    }

    /** MasterPayment opened; with no gateway session yet, it logs in and the user confirms. */
    static MasterPayment showQr(Intent started, boolean login) {
        GatewayStandIn.allowNextRequest();
        MasterPayment payment = Robolectric.buildActivity(MasterPayment.class, started).setup().get();
        if (login) {
            GatewayStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.customdlg_BTN_yes) != null);
            GatewayStandIn.allowNextRequest();
            ShadowDialog.getLatestDialog().findViewById(R.id.customdlg_BTN_yes).performClick();
        }
        GatewayStandIn.waitFor(() -> !payment.mBQRTrxId.isEmpty());
        return payment;
    }

    /** The status check; it ends with the sale handed back or with the failure dialog up. */
    private static void checkStatus(MasterPayment payment) {
        GatewayStandIn.allowNextRequest();
        payment.findViewById(R.id.bqr_LBL_check_status).performClick();
        GatewayStandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View approved = ShadowDialog.getLatestDialog().findViewById(R.id.lin_approved);
            return payment.isFinishing() || (approved != null && approved.getVisibility() == View.GONE);
        });
    }

    private static void handBack(TicketGenerationActivityT1 tickets, ShadowActivity.IntentForResult started, MasterPayment payment) {
        shadowOf(tickets).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idle();
    }

    private List<String> paymentRow() {
        Cursor row = db.getReadableDatabase().rawQuery("SELECT pay_mode, status, txn_rrNumber FROM payment_master", null);
        assertTrue(row.moveToFirst());
        return List.of(row.getString(0), row.getString(1), row.getString(2));
    }

    @Test
    public void aPaidQrSaleSavesAndPrintsTheTicket() throws Exception {
        TicketGenerationActivityT1 tickets = DutyStarted.fullTicketChosen();
        ShadowActivity.IntentForResult started = pay(tickets);
        assertEquals("15.0", started.intent.getStringExtra("amount"));
        MasterPayment payment = showQr(started.intent, true);

        gateway.payQr(payment.mBQRTrxId);
        checkStatus(payment);
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        handBack(tickets, started, payment);

        String rrn = ((BQRResponseData) shadowOf(payment).getResultIntent().getSerializableExtra("BQRresponseData"))
                .getmReceiptDataModel().rrNo;
        assertFalse(rrn.isEmpty());
        assertEquals(List.of("UPI", "true", rrn), paymentRow());
        assertEquals(1, db.getAllData("500101").getCount());
        assertFalse(PrinterDevice.getInstance().getPrinted().isEmpty());
    }

    @Test
    public void anUnpaidQrFailsThePaymentWithoutATicketAndTheNextPaymentKeepsTheGatewaySession() throws Exception {
        TicketGenerationActivityT1 tickets = DutyStarted.fullTicketChosen();
        ShadowActivity.IntentForResult started = pay(tickets);
        MasterPayment payment = showQr(started.intent, true);

        checkStatus(payment);
        assertEquals("payment not received yet", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.customdlg_BTN_yes).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertEquals("payment not received yet", shadowOf(payment).getResultIntent().getStringExtra("errMsg"));
        handBack(tickets, started, payment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(List.of("UPI", "false", ""), paymentRow());
        assertEquals(0, db.getAllData("500101").getCount());
        assertTrue(PrinterDevice.getInstance().getPrinted().isEmpty());

        MasterPayment again = showQr(started.intent, false);
        assertEquals("Already logged in", ShadowToast.getTextOfLatestToast());
        assertFalse(again.mBQRTrxId.equals(payment.mBQRTrxId));
    }

    @Test
    public void cancellingAsksFirstAndHandsBackACancelledPayment() throws Exception {
        ShadowActivity.IntentForResult started = pay(DutyStarted.fullTicketChosen());
        MasterPayment payment = showQr(started.intent, true);

        payment.findViewById(R.id.cancel_trxn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(payment.isFinishing());
        payment.findViewById(R.id.cancel_trxn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertEquals("transaction cancelled", shadowOf(payment).getResultIntent().getStringExtra("statusMessage"));
    }
}
