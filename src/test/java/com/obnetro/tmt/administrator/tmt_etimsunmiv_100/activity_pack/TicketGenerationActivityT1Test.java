package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bbpos.bbdevice.BBDeviceController;
import com.evretec.smartposapi.printer.PrinterDevice;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;

/**
 * Ticket issue: stages tapped, the fare taken from their distance, the ticket saved and printed;
 * a senior's ticket is issued for an active card read by the NFC reader.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketGenerationActivityT1Test {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private Application app;
    private ETMDatabase db;

    @After
    public void tearOff() {
        PrinterDevice.getInstance().tearOff();
    }

    /** A started trip on route 12, its stages and fares, and a charged battery. */
    private TicketGenerationActivityT1 openTicketScreen() {
        app = RuntimeEnvironment.getApplication();
        db = new ETMDatabase(app);
        return DutyStarted.ticketScreen();
    }

    private static void pickStages(TicketGenerationActivityT1 screen) {
        OnDuty.tapRow(screen.findViewById(R.id.source_lv), 0);
        OnDuty.tapRow(screen.findViewById(R.id.dest_lv), 1);
        assertEquals("नौपाडा", ((TextView) screen.findViewById(R.id.tv_dest_stage_name)).getText().toString());
        assertEquals("15", ((TextView) screen.findViewById(R.id.tv_full_fare)).getText().toString());
    }

    @Test
    public void issuesASeniorTicketForAnActiveCardReadByNfc() {
        // The card reader service that the ticket screen binds.
        MSWisepadDeviceController reader = Robolectric.buildService(MSWisepadDeviceController.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MSWisepadDeviceController.class), reader.onBind(null));
        TicketGenerationActivityT1 screen = openTicketScreen();
        // A senior's card ticket follows a cash ticket on the waybill.
        db.saveData(app, "500101", "101", "12", "1", "1", "स्टेशन", "3", "नौपाडा", "1", "15", "15", "0", "1", "0",
                "complete", "0", "2025-01-15 10:00:00", "2025-01-15", "MH04AB1001", "", "", "5001010001", "0", "true", "U", "0", "0", "false", "1", "0");
        shadowOf(Looper.getMainLooper()).idle();
        pickStages(screen);

        screen.findViewById(R.id.btn_seniorCiti).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Hashtable<String, Object> card = new Hashtable<>();
        card.put("nfc_card_uid", "04A1B2C3D4E5F6");
        BBDeviceController.presentNfcCard(card);

        BackOfficeStandIn.waitFor(() -> db.getTicketCount("8", "500101") == 1);
        assertTrue(!PrinterDevice.getInstance().getPrinted().isEmpty());
    }

    @Test
    public void aUpiPaymentReturnedWithoutSuccessIsRecordedAsFailed() {
        TicketGenerationActivityT1 screen = DutyStarted.fullTicketChosen();
        db = new ETMDatabase(RuntimeEnvironment.getApplication());
        screen.findViewById(R.id.btn_upipay).performClick();
        BackOfficeStandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payment = shadowOf(screen).getNextStartedActivityForResult();

        shadowOf(screen).receiveResult(payment.intent, Activity.RESULT_OK, new Intent()
                .putExtra("status", false).putExtra("statusMessage", "Declined"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor row = db.getReadableDatabase().rawQuery("select status from payment_master", null)) {
            row.moveToFirst();
            assertEquals("false", row.getString(0));
        }
        assertTrue(screen.findViewById(R.id.btn_print_ticket).isEnabled());
    }

    @Test
    public void aUpiPaymentWhoseReceiptHasNoRrNumberIsPrinted() {
        TicketGenerationActivityT1 screen = DutyStarted.fullTicketChosen();
        screen.findViewById(R.id.btn_upipay).performClick();
        BackOfficeStandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payment = shadowOf(screen).getNextStartedActivityForResult();

        shadowOf(screen).receiveResult(payment.intent, Activity.RESULT_OK, new Intent()
                .putExtra("status", true).putExtra("BQRresponseData", new BQRResponseData()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!PrinterDevice.getInstance().getPrinted().isEmpty());
    }
}
