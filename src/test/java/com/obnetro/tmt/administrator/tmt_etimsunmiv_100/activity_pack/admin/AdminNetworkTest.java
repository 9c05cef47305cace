package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.Cursor;

import com.chaos.view.PinView;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.DutyClosingActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.TicketDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Admin tools that talk to the back office: master data, routes, logs, session, device, version check. */
@RunWith(RobolectricTestRunner.class)
public class AdminNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private static int count(Cursor c) {
        try (Cursor rows = c) {
            return rows.getCount();
        }
    }

    @Test
    public void updatesBusesDenominationsAndFares() {
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class).setup().get();
        screen.findViewById(R.id.update_data_lyt).performClick();

        BackOfficeStandIn.waitFor(() -> "Successfully Updated Fare data !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, count(db.getAllBusData()));
        assertEquals(13, count(db.getFareDenomAllData()));
        assertEquals(5, count(db.getAllFareData()));
    }

    @Test
    public void loadsAllRoutesThenFindsNoNewerOnes() {
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class).setup().get();
        screen.findViewById(R.id.update_all_routes).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        BackOfficeStandIn.waitFor(() -> count(db.getSourceStages("7", "false")) == 6 && db.getAllAvailableROutes().size() == 2);
        screen.findViewById(R.id.update_routes).performClick();
        BackOfficeStandIn.waitFor(() -> "All Route are Updated".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadsTheUnsyncedErrorLogs() {
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        db.addErrorLog("500101", "Login", "Checking user", 0);
        db.addErrorLog("500101", "Final Sync", "Trip uploaded", 0);
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class).setup().get();

        screen.findViewById(R.id.upload_error_log).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        BackOfficeStandIn.waitFor(() -> "All logs uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        try (Cursor left = db.getUnsyncedLogWithoutWaybill()) {
            assertEquals(0, left.getCount());
        }
    }

    @Test
    public void uploadsTheCsvLogFile() {
        new SessionManager(RuntimeEnvironment.getApplication()).storeMachineCode(7001);
        new ETMDatabase(RuntimeEnvironment.getApplication()).addErrorLog("500101", "Login", "Checking user", 0);
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class).setup().get();

        screen.findViewById(R.id.upload_csv_log_file).performClick();
        BackOfficeStandIn.waitFor(() -> "Upload Success".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clearsTheSessionOnlyOnceTheServerHasClosedTheDuty() {
        SessionManager session = BackOfficeStandIn.onDuty();
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class).setup().get();
        clearSession(screen);
        BackOfficeStandIn.waitFor(() -> "Error: Duty of waybill 500101 is still running".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("500101", session.getWaybillNumber());

        session.createTripClosed();
        session.createMoneySubmission();
        DutyClosingActivity closing = Robolectric.buildActivity(DutyClosingActivity.class).setup().get();
        closing.findViewById(R.id.close_duty_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        BackOfficeStandIn.nextStarted(closing);

        clearSession(screen);
        BackOfficeStandIn.waitFor(() -> "Session Cleared Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", session.getWaybillNumber());
    }

    private static void clearSession(AdminActivity screen) {
        screen.findViewById(R.id.clear_session_lyt).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((PinView) pin.findViewById(R.id.firstPinView1)).setText("CLEAR_SESSION_PIN");
        pin.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void reUploadsTheTicketsTheServerLacks() {
        TicketDatabase backup = new TicketDatabase(RuntimeEnvironment.getApplication());
        backup.saveData(RuntimeEnvironment.getApplication(), "500101", "101", "12", "500101010001", "1", "Station", "3",
                "Naupada", "1", "20", "20", "0", "1", "1", "cash", "0", "2025-01-15 08:00:00", "2025-01-15",
                "MH04AB1001", "0", "0", "500101010001", "1", "true", "U", "1", "500101010001", "false", "1", "1");
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class).setup().get();

        // The server holds none of the waybill's tickets: they are sent again (a toast counts them).
        reUpload(screen);
        BackOfficeStandIn.waitFor(() -> "1".equals(ShadowToast.getTextOfLatestToast())
                && count(backup.getUnsyncedData("500101")) == 0);
        // Now it holds them all: nothing is sent.
        reUpload(screen);
        String uploading = screen.getString(R.string.data_uploading_msg);
        BackOfficeStandIn.waitFor(() -> uploading.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(backup.getUnsyncedData("500101")));
    }

    private static void reUpload(AdminActivity screen) {
        screen.findViewById(R.id.reupload_tickets).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void movesTheWaybillToThisDevice() {
        BackOfficeStandIn.onDuty();
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class).setup().get();
        screen.findViewById(R.id.info_lyt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        BackOfficeStandIn.waitFor(() -> "Device etm-device-0001 set for waybill 500101".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionCheckFindsTheAppUpToDate() {
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class).setup().get();
        screen.findViewById(R.id.update_app_lyt).performClick();
        BackOfficeStandIn.waitFor(() -> "This app is up to date".equals(ShadowToast.getTextOfLatestToast()));
    }
}
