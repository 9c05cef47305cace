package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.UserManager;
import android.widget.EditText;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.LoginActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.OnDuty;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.qr.Set_IMEI_QR_Activity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.DeviceAdminReceiver;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;


/** The admin tools, opened from the login screen's admin button with the admin PIN. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void pin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.firstPinView1)).setText(pin);
        dialog.findViewById(R.id.btn_save).performClick();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static AdminActivity admin() {
        return Robolectric.buildActivity(AdminActivity.class).setup().get();
    }

    private static void toast(String text) {
        BackOfficeStandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAdminPinOpensTheToolsThenExitLiftsTheKioskPolicies() {
        Context app = RuntimeEnvironment.getApplication();
        DevicePolicyManager policies = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName receiver = DeviceAdminReceiver.getComponentName(app);
        shadowOf(policies).setDeviceOwner(receiver);
        UserManager users = (UserManager) app.getSystemService(Context.USER_SERVICE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));
        assertEquals(1, policies.getLockTaskPackages(receiver).length);
        login.findViewById(R.id.iv_admin_setting).performClick();
        pin("1234");
        assertEquals("Unauthorized access", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        pin("<ADMIN_PIN>");
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), next.getComponent().getClassName());

        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, next).setup().get();
        admin.findViewById(R.id.set_unique_code).performClick();
        assertEquals(Set_IMEI_QR_Activity.class.getName(), shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        admin.findViewById(R.id.exit_admin_layout).performClick();
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));
        assertEquals(0, policies.getLockTaskPackages(receiver).length);
        assertFalse(admin.isFinishing());
    }

    /** The update asks the back office for the rows after the newest stored; a route it sends is replaced once, whole. */
    @Test
    public void routesAreUpdatedWithTheNewerRowsAndNamedByDirection() {
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        AdminActivity admin = admin();
        admin.findViewById(R.id.update_routes).performClick();
        assertEquals("Update all routes first.", ShadowToast.getTextOfLatestToast());

        OnDuty.loggedIn();
        db.addRoute("5", "7", "Old stop", "Old stop", "1", "1", "1", "true", "Old - Stop", "30", "1", "2020-01-01 00:00:00");
        admin.findViewById(R.id.update_routes).performClick();
        toast("Data Inserted Successfully.");
        assertEquals(12, db.getStopData("7").getCount());
        assertEquals(6, db.getSourceStages("7", "true").getCount());
        assertEquals("Kalwa - Mulabag", db.getStageName("7", "true"));
        assertEquals(12, db.getStopData("12").getCount());
        assertEquals(24, (int) db.getLastDateOfUpdatedRoute());
    }

    @Test
    public void dataIsClearedOnlyOnceTheTicketsAreUploaded() {
        SessionManager session = OnDuty.onTrip();
        OnDuty.tickets(0, 1, "1", 15, 0);
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        db.addErrorLog(OnDuty.WAYBILL, "event", "message", 0);
        AdminActivity admin = admin();
        admin.findViewById(R.id.clear_data_lyt).performClick();
        pin("0000");
        assertEquals("Unauthorized access", ShadowToast.getTextOfLatestToast());
        pin("CLEAR_DATA_PIN");
        confirm();
        assertEquals("Please upload ticket first", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getEtmTicket().getCount());

        db.ReupdateSyncStatus(OnDuty.WAYBILL, 1);
        admin.findViewById(R.id.clear_data_lyt).performClick();
        pin("CLEAR_DATA_PIN");
        confirm();
        assertEquals(" All Data Cleared Successfully !", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getEtmTicket().getCount());
        assertEquals(0, db.getUnsyncedLogWithoutWaybill().getCount());
        assertEquals(12, db.getStopData("12").getCount());
        assertTrue(session.isLoggedIn());
    }

    @Test
    public void theErrorLogIsExportedAsLines() throws Exception {
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        db.addErrorLog(OnDuty.WAYBILL, "Final Sync", "done", 0);
        AdminActivity admin = admin();
        admin.findViewById(R.id.export_db).performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("export"));

        File file = new File(folder.getRoot(), "errorLog.txt");
        db.exportETMDB(admin, file.getPath());
        assertEquals("Data exported successfully", ShadowToast.getTextOfLatestToast());
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches("1, Final Sync, 500101, done, .+, 0"));
    }
}
