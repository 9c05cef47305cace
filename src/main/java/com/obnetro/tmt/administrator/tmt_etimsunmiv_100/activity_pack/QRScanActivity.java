/*
 * Opens a QR-only scanner when the screen is first created, then handles what it returns. A
 * scanned code is saved as the vehicle number, the camera-close counter is reset to zero, and
 * TripStartActivity opens. A scan that ends without a code, or a result the scanner library does
 * not claim, adds one to that counter.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.qr_package.TorchOnCaptureActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Collections;

public class QRScanActivity extends AppCompatActivity {
    private SessionManager sessionManager;
    Button btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan);
        System.out.println("MR750: Calling from QRScan Activity");
        sessionManager = new SessionManager(this);
        btn = findViewById(R.id.btn_qr);

       // A recreated activity (for example after rotation) has saved state, so the scanner is not
       // launched a second time.
       if (savedInstanceState == null) {
           scanNow();
       }
    }

    /**
     * Limits the scan to QR codes, uses TorchOnCaptureActivity as the capture screen and camera id
     * 0, and leaves orientation unlocked.
     */
    public void scanNow() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(Collections.singleton(IntentIntegrator.QR_CODE));
        integrator.setCaptureActivity(TorchOnCaptureActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setCameraId(0);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not belong to the scanner request;
        // the outer else counts those as a close too.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if ((scanningResult != null)) {
            if (scanningResult.getContents() != null) {

                sessionManager.saveVehicleNo(scanningResult.getContents());
                // A successful scan resets the consecutive-close count to zero.
                sessionManager.setCameraCloseCount(0);
                final Intent ticket_acty = new Intent(QRScanActivity.this, TripStartActivity.class);
                startActivity(ticket_acty);

            }
            else {
                // Scanner closed without a code: count it
                int count = sessionManager.getCamerCloseCount() +1;
                sessionManager.setCameraCloseCount(count);

            }
        }
        else {
            int count = sessionManager.getCamerCloseCount() +1;
            sessionManager.setCameraCloseCount(count);
        }
    }
}
