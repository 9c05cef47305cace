package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.PrinterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import server.backoffice.BackOffice;
import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.WoyouPrinter;

/**
 * The older ticket screen, where the conductor types the stage numbers; it prints on the built-in
 * printer and saves the ticket once the printer reports it printed. No screen of the program opens
 * it, so the test opens it on the running duty.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketGenerationActivityTest {

    @Test
    public void printsAndSavesATicketForTheTypedStages() {
        Application app = RuntimeEnvironment.getApplication();
        OnDuty.start(app);
        WoyouPrinter printer = PrinterHost.bind();
        TicketGenerationActivity screen = Robolectric.buildActivity(TicketGenerationActivity.class).setup().get();

        assertEquals("1", ((EditText) screen.findViewById(R.id.edt_start_loc)).getText().toString());
        ((EditText) screen.findViewById(R.id.edt_end_loc)).setText("3");
        assertEquals("Naupada", ((TextView) screen.findViewById(R.id.tv_label_dest_name)).getText().toString());
        assertEquals("15", ((TextView) screen.findViewById(R.id.tv_full_fare)).getText().toString());
        assertEquals("15.0", ((TextView) screen.findViewById(R.id.tv_total_fare)).getText().toString());
        screen.findViewById(R.id.btn_print_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(printer.paper.toString(), printer.paper.toString().contains("Naupada"));
        OnDuty.assertSavedFullTicketToNaupada(app);
    }

    @Test
    public void aFailedPrintLeavesTheTicketReadyToPrintAgain() {
        Application app = RuntimeEnvironment.getApplication();
        OnDuty.start(app);
        // a printer that reports each print as failed, on the first ticket of the waybill
        WoyouPrinter failing = new WoyouPrinter() {
            @Override
            public void printTextWithFont(String text, String typeface, float size, ICallback callback) throws RemoteException {
                if (callback != null) {
                    callback.onPrintResult(1, "");
                }
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setPackage("woyou.aidlservice.jiuiv5")
                .setAction("woyou.aidlservice.jiuiv5.IWoyouService"), new ComponentName("woyou.aidlservice.jiuiv5", "P"), failing);
        AidlUtil.getInstance().connectPrinterService(app);
        shadowOf(Looper.getMainLooper()).idle();
        TicketGenerationActivity screen = Robolectric.buildActivity(TicketGenerationActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.edt_end_loc)).setText("3");
        screen.findViewById(R.id.btn_print_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.btn_print_ticket).isEnabled());
        assertTrue(screen.findViewById(R.id.edt_end_loc).isEnabled());
    }

    @Test
    public void aTicketUploadLeavesTheUnsentDispatchToBeSentAgain() throws Exception {
        BackOffice server = BackOffice.start().useAsProxy();
        try {
            Application app = RuntimeEnvironment.getApplication();
            SessionManager session = OnDuty.start(app);
            PrinterHost.bind();
            // the trip's dispatch names a bus the back office does not know, so it is refused and waits
            ETMDatabase db = new ETMDatabase(app);
            db.addBusDispatchData(OnDuty.WAYBILL, "12", "", "101", "MH04ZZ9999", "12", "Station", "Vartak Nagar",
                    "06:00:00", "1", "true", 0, 0);
            session.createDispatchCheckFlag(false);
            TicketGenerationActivity screen = Robolectric.buildActivity(TicketGenerationActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

            ((EditText) screen.findViewById(R.id.edt_end_loc)).setText("3");
            screen.findViewById(R.id.btn_print_ticket).performClick();
            BackOfficeStandIn.waitFor(() -> {
                try (Cursor unsent = db.getUnsyncedData(OnDuty.WAYBILL)) {
                    return unsent.getCount() == 0;
                }
            });
            assertFalse(session.getDispatchCheckFlag());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDispatchIsSentWithItsDriverNumber() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = OnDuty.start(app);
        new ETMDatabase(app).addBusDispatchData(OnDuty.WAYBILL, "12", "2001", "101", "MH04AB1001", "12", "Station",
                "Vartak Nagar", "06:00:00", "1", "true", 0, 0);
        session.createDispatchCheckFlag(false);
        Robolectric.buildActivity(TicketGenerationActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        BackOfficeStandIn.waitFor(() -> !ShadowLog.getLogsForTag("urls").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("urls").get(0).msg.contains("&driverNo=2001&"));
    }
}
