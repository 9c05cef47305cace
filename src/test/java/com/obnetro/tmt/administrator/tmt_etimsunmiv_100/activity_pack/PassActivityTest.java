package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.DeviceAdminReceiver;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.PrinterHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import nfc.MifareCard;
import server.backoffice.BackOffice;
import woyou.aidlservice.jiuiv5.WoyouPrinter;

/**
 * The pass ticket screens, opened with a pass card that Android's NFC dispatch hands them: the
 * journey runs from the conductor's current stage as far as the card's stages allow, at the fare
 * table's fare; the pass ticket is printed and saved once printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PassActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** On duty at stage 1, the app the terminal's device owner and its NFC reader on. */
    @Before
    public void passReaderOnDuty() {
        OnDuty.start(app).setCurrentStage("1");
        ComponentName admin = DeviceAdminReceiver.getComponentName(app);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(admin);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    @Test
    public void printsAndSavesAPassTicketForTheCardsStages() {
        new SessionManager(app).saveVehicleNo("MH04AB1001");
        WoyouPrinter printer = PrinterHost.bind();
        MifareCard card = new MifareCard("000000000000", "000000000000")
                .with(2, "P10001").with(13, "Kavita Shinde").with(18, "MONTHLY    00002");

        PassActivity screen = Robolectric.buildActivity(PassActivity.class, card.tapped()).setup().get();
        assertEquals("Station", ((TextView) screen.findViewById(R.id.tv_label_start_name)).getText().toString());
        assertEquals("Teen Hath Naka", ((TextView) screen.findViewById(R.id.tv_label_dest_name)).getText().toString());
        assertEquals("20", ((TextView) screen.findViewById(R.id.tv_total_fare)).getText().toString());
        screen.findViewById(R.id.btn_print_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(printer.paper.toString(), printer.paper.toString().contains("Teen Hath Naka"));
        assertTrue(printer.paper.toString().contains("MH04AB1001"));
        Cursor rows = new ETMDatabase(app).getReadableDatabase().rawQuery(
                "select total_fare, source_stop, dest_name, veh_no from etm_tickets", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("20", rows.getString(0));
        assertEquals("Station", rows.getString(1));
        assertEquals("Teen Hath Naka", rows.getString(2));
        assertEquals("MH04AB1001", rows.getString(3));
        rows.close();
    }

    @Test
    public void aPassTicketTheBackOfficeRefusesStaysUnsent() throws Exception {
        BackOffice server = BackOffice.start().useAsProxy();
        try {
            // a waybill the back office does not hold: it answers the upload with status 2
            new SessionManager(app).createWaybillData("88009", "599999", "101", "12", "2025-01-15", "2025-01-15 05:30:00",
                    "2025-01-15", "4101", "7", "1", "40", "0", "12", "3012", "0", "Station", "Vartak Nagar", "x", "NzI1");
            PrinterHost.bind();
            MifareCard card = new MifareCard("000000000000", "000000000000")
                    .with(2, "P10001").with(13, "Kavita Shinde").with(18, "MONTHLY    00002");
            PassActivity screen = Robolectric.buildActivity(PassActivity.class, card.tapped()).setup().get();
            screen.findViewById(R.id.btn_print_ticket).performClick();

            ETMDatabase db = new ETMDatabase(app);
            BackOfficeStandIn.waitFor(() -> {
                try (Cursor errors = db.getReadableDatabase().rawQuery(
                        "select * from error_log where error_event = 'api_ticket_error'", null)) {
                    return errors.getCount() == 1;
                }
            });
            try (Cursor unsent = db.getUnsyncedData("599999")) {
                assertEquals(1, unsent.getCount());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPassUsedForBothTripsTodayIsRefusedOnTheSecondPassScreen() {
        // last used today (block 17) for the second of its two trips that day (block 26); no button opens this screen
        MifareCard card = new MifareCard("000000000000", "000000000000").with(2, "P10001")
                .with(17, Config.getDate()).with(26, "2").with(18, "1");

        PassActivity1 screen = Robolectric.buildActivity(PassActivity1.class, card.tapped()).setup().get();
        assertFalse(screen.findViewById(R.id.btn_print_ticket).isEnabled());
        assertEquals("InValid trip", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardThatRefusesThePassKeyIsReportedInvalid() {
        // a card of the newer pass scheme, whose sectors open with other keys
        MifareCard card = new MifareCard("051980387104", "387104051980").with(5, "P10001").with(13, "Kavita Shinde");

        Robolectric.buildActivity(PassActivity.class, card.tapped()).setup();
        assertEquals("Invalid card", ShadowToast.getTextOfLatestToast());
    }
}
