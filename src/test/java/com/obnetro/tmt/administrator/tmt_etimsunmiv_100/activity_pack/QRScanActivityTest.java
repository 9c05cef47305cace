package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.qr_package.TorchOnCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The bus QR scan of the trip start screen: the scanned number becomes the trip's bus. */
@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rescanReadsTheBusNumberIntoTheTripStartScreen() {
        new SessionManager(app).createTripSession("true", "0", "12");
        TripStartActivity tripStart = Robolectric.buildActivity(TripStartActivity.class).setup().get();
        tripStart.findViewById(R.id.btn_rescan).performClick();
        Intent opened = shadowOf(tripStart).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), opened.getComponent().getClassName());

        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class, opened).setup().get();
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(TorchOnCaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scanner.requestCode);
        Robolectric.buildActivity(TorchOnCaptureActivity.class, scanner.intent).setup().get();

        Intent read = CaptureManager.resultIntent(new BarcodeResult(new Result("MH12AB1234", null, null, BarcodeFormat.QR_CODE), null), null);
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, read);

        Intent back = shadowOf(scan).getNextStartedActivity();
        assertEquals(TripStartActivity.class.getName(), back.getComponent().getClassName());
        TripStartActivity withBus = Robolectric.buildActivity(TripStartActivity.class, back).setup().get();
        assertEquals("MH12AB1234", ((TextView) withBus.findViewById(R.id.trip_bus_no)).getText().toString());
    }

    @Test
    public void closedScansAreCountedUntilABusIsRead() {
        SessionManager session = new SessionManager(app);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;

        shadowOf(scan).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        scan.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(2, session.getCamerCloseCount());

        Intent read = CaptureManager.resultIntent(new BarcodeResult(new Result("MH12CD5678", null, null, BarcodeFormat.QR_CODE), null), null);
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, read);
        assertEquals(0, session.getCamerCloseCount());
        assertEquals("MH12CD5678", session.getVehicleNo());
    }
}
