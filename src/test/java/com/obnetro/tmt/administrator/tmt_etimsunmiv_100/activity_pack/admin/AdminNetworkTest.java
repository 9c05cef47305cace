package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.Cursor;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Admin tools that talk to the back office: master data, routes, error logs, version check. */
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
    public void versionCheckFindsTheAppUpToDate() {
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class).setup().get();
        screen.findViewById(R.id.update_app_lyt).performClick();
        BackOfficeStandIn.waitFor(() -> "This app is up to date".equals(ShadowToast.getTextOfLatestToast()));
    }
}
