package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.DutyStarted;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.TicketGenerationActivityT1;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The ticket screen's QR button scans a passenger's e-ticket or pass and opens its details. */
@RunWith(RobolectricTestRunner.class)
public class ScanQRActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ScanQRActivity scan;
    private ShadowActivity.IntentForResult scanner;

    @Before
    public void openScanner() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TicketGenerationActivityT1 tickets = DutyStarted.ticketScreen();
        tickets.findViewById(R.id.iv_scan_qr).performClick();
        ShadowActivity.IntentForResult started = shadowOf(tickets).getNextStartedActivityForResult();
        assertEquals(ScanQRActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);
        scan = Robolectric.buildActivity(ScanQRActivity.class, started.intent).setup().get();
        scanner = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
    }

    private Intent scanned(String code) {
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK,
                CaptureManager.resultIntent(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null), null));
        assertTrue(scan.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    private String lastLogEvent() {
        Cursor log = new ETMDatabase(app).getReadableDatabase().rawQuery("SELECT * FROM " + ETMDatabase.E_TICKET_ERROR_LOG_TABLE, null);
        assertTrue(log.moveToLast());
        return log.getString(log.getColumnIndex(ETMDatabase.E_EVENT)) + " " + log.getString(log.getColumnIndex(ETMDatabase.E_MESSAGE));
    }

    @Test
    public void aScannedETicketOpensItsDetails() {
        Intent details = scanned("T20001");
        assertEquals(TicketDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("T20001", details.getStringExtra("qrCodeDetails"));
        assertEquals("Ticket_Scanned_QR ID :-T20001", lastLogEvent());
    }

    @Test
    public void aPassCodeOpensThePassAndAClosedScannerGoesBackToTickets() {
        Intent pass = scanned("P10001");
        assertEquals(PassDetails.class.getName(), pass.getComponent().getClassName());
        assertEquals("P10001", pass.getStringExtra("qrCodeDetails"));

        openScanner();
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
        assertEquals(scan.getString(R.string.scan_cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(TicketGenerationActivityT1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Scanned_Cancelled_QR Cancelled", lastLogEvent());
    }
}
