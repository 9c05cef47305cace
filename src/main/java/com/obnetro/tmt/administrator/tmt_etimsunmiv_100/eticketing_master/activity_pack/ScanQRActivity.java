/*
 * Opens the ZXing scanner as soon as the activity starts and routes the scanned text to the
 * matching details screen. initComponents reads the waybill number and language from the session
 * and opens the local database. changeLanguage applies that language to the resources, and
 * startQRScan launches the scanner, whose outcome arrives in onActivityResult. A cancelled scan
 * returns to TicketGenerationActivityT1, text starting with P goes to PassDetails and any other
 * text goes to TicketDetails; each of these paths logs the scan to the database and finishes this
 * activity.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.TicketGenerationActivityT1;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Locale;

public class ScanQRActivity extends AppCompatActivity {

    private static final int SCAN_QR_REQUEST_CODE = 1001;
    private String way_bill_no,languageCode;
    private SessionManager sessionManager;
    private ETMDatabase etmDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initComponents();
        changeLanguage(languageCode);
        startQRScan();
      
    }

    private void initComponents() {

        sessionManager = new SessionManager(this);
        // The activity is closed unless the user is logged in, the device is synced and the
        // personal-cash flag is set; finish() does not return from this method, so the fields
        // below are still assigned.
        if (!sessionManager.isLoggedIn() || !sessionManager.isDeviceSync() || !sessionManager.isPersonalCash() ) {
            finish();
        }
        etmDatabase = new ETMDatabase(this);
        way_bill_no = sessionManager.getWaybillNumber();
        // Kept in a field so both onCreate and onActivityResult can apply it through
        // changeLanguage.
        languageCode = sessionManager.getDefaultLang();
    }

    private void startQRScan() {
        Log.d("scanQR", "Yaha:aara ");
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt(getString(R.string.scan_qr_code));
        integrator.setOrientationLocked(true);
        // Starts the scanner for a result; the scanned text or a cancellation comes back through
        // onActivityResult.
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The language is applied again here before any string resource is loaded for the toasts
        // below.
        changeLanguage(languageCode);
        // parseActivityResult returns null for results that don't carry the scanner's request
        // code; those are passed to super in the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        Log.d("ActivityResult", "requestCode: " + requestCode + ", resultCode: " + resultCode);
        if (result != null) {
            // Null contents means the scan was cancelled or returned no text; this is logged as
            // Cancelled and the user goes back to ticket generation.
            if (result.getContents() == null) {
                Toast.makeText(this, getString(R.string.scan_cancelled), Toast.LENGTH_SHORT).show();
                etmDatabase.addETicketErrorLog(way_bill_no, "Scanned_Cancelled_QR", "Cancelled", 0);
                Log.d("Cancelled Scanned::", way_bill_no);
                Intent ticketGenerationIntent = new Intent(this, TicketGenerationActivityT1.class);
                startActivity(ticketGenerationIntent);
                finish();
            } else {
                String qrCodeDetails = result.getContents();
                // Only a leading uppercase P selects the pass flow: P1024 goes to PassDetails,
                // while p1024 or M1024 goes to TicketDetails.
                if (qrCodeDetails != null && qrCodeDetails.startsWith("P")) {
                    // Send data to PassDetails
                    Intent passDetailsIntent = new Intent(this, PassDetails.class);
                    passDetailsIntent.putExtra("qrCodeDetails", qrCodeDetails);
                    startActivity(passDetailsIntent);
                    etmDatabase.addETicketErrorLog(way_bill_no, "Pass_Scanned_QR", "ID :-" + qrCodeDetails, 0);
                    Log.d("qrCodeDetails P::", qrCodeDetails);
                    finish(); // Finish ScanQRActivity
                } else {
                    // Send data to TicketDetails
                    Intent ticketDetailsIntent = new Intent(this, TicketDetails.class);
                    ticketDetailsIntent.putExtra("qrCodeDetails", qrCodeDetails);
                    startActivity(ticketDetailsIntent);
                    etmDatabase.addETicketErrorLog(way_bill_no, "Ticket_Scanned_QR", "ID :-" + qrCodeDetails, 0);
                    Log.d("qrCodeDetails", qrCodeDetails);
                    finish(); // Finish ScanQRActivity
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void changeLanguage(String languageCode) {
        // The locale is built from the stored code, for example "ta", and set both as the JVM
        // default and on the resources so getString returns the matching translation.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        if(languageCode.equals("ta")) {
            Log.e("lang22", "marathi");
        }else{
            Log.e("lang22", "english");
        }
    }

}
