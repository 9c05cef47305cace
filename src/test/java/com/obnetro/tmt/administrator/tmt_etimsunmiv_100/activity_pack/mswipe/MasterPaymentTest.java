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
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evretec.smartposapi.printer.PrinterDevice;
import com.mivanor.wisepad.sdk.GatewayStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.TicketGenerationActivityT1;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.data.AppSharedPreferences;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import com.mivanor.wisepad.sdk.data.BQRResponseData;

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
    private ETMDatabase db;

    /** A device with no gateway session yet (the settings object is kept for the process). */
    @Before
    public void noGatewaySession() {
        AppSharedPreferences.getAppSharedPreferencesInstance(app).clearAllPreferences();
    }

    @After
    public void tearOff() {
        PrinterDevice.getInstance().tearOff();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(RecyclerView list, int position) {
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A started trip on route 12 with its stages and fares; one full ticket from stage 1 to 3 chosen. */
    private TicketGenerationActivityT1 ticketChosen() {
        SessionManager session = new SessionManager(app);
        session.createLoginSession();
        session.createDeviceSyncSession();
        session.createWaybillData("88001", "500101", "101", "12", "", "", "", "TR101", "", "", "40", "", "12", "", "", "", "", "Depot", "");
        session.createTripSession("true", "0", "12");
        session.saveBusNo("MH04AB1001");
        session.createTripStart(true);
        db = new ETMDatabase(app);
        db.addRoute("1", "12", "Station", "स्टेशन", "1", "1", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addRoute("2", "12", "Gokhale Road", "गोखले रोड", "2", "2", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addRoute("3", "12", "Naupada", "नौपाडा", "3", "3", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addFare("1", "1", "10", "5", "", "", "15", "5", "", "20", "8", "8", "10", "10", "5", "8");
        db.addFare("2", "2", "15", "8", "", "", "20", "8", "", "25", "10", "10", "12", "12", "8", "10");
        db.addFareMaster("11", "15", "Fifteen", "1", "1", "0", "1", "1", "0", 0);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        TicketGenerationActivityT1 screen = Robolectric.buildActivity(TicketGenerationActivityT1.class).setup().get();
        tap(screen.findViewById(R.id.source_lv), 0);
        tap(screen.findViewById(R.id.dest_lv), 1);
        ((Spinner) screen.findViewById(R.id.spinner_full)).setSelection(1);
        idle();
        return screen;
    }

    /** The pay button registers the payment with the back office and opens MasterPayment for it. */
    private ShadowActivity.IntentForResult pay(TicketGenerationActivityT1 tickets) throws Exception {
        gateway.pointSdkAt(app);
        tickets.findViewById(R.id.btn_upipay).performClick();
        BackOfficeStandIn.waitFor(() -> shadowOf(tickets).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(tickets).getNextStartedActivityForResult();
        assertEquals(MasterPayment.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(750, started.requestCode);
        return started;
    }

    /** MasterPayment opened; with no gateway session yet, it logs in and the user confirms. */
    private static MasterPayment showQr(Intent started, boolean login) {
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
        TicketGenerationActivityT1 tickets = ticketChosen();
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
        TicketGenerationActivityT1 tickets = ticketChosen();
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
        ShadowActivity.IntentForResult started = pay(ticketChosen());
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
