package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device registration: trip master, ATI PINs and depots come down; the chosen depot is saved. Set up
 * DB puts the bundled route database in place of the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void loadsTheMastersAndMapsTheDeviceToTheChosenDepot() {
        DeviceRegisterActivity screen = Robolectric.buildActivity(DeviceRegisterActivity.class).setup().get();
        AutoCompleteTextView depot = screen.findViewById(R.id.auto_depo_loc);
        BackOfficeStandIn.waitFor(() -> depot.getAdapter() != null);

        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        try (Cursor trips = db.getTripLogData("12")) {
            assertEquals(2, trips.getCount());
        }
        assertTrue(db.isValidAti(RuntimeEnvironment.getApplication(), "901", "9090"));

        depot.setText("mula");
        BackOfficeStandIn.waitFor(() -> depot.getAdapter().getCount() == 1);
        depot.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent next = BackOfficeStandIn.nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mulabag", depot.getText().toString());
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isFirstRun());
    }

    @Test
    public void setUpDbPutsTheBundledRouteDatabaseInPlace() {
        DeviceRegisterActivity screen = Robolectric.buildActivity(DeviceRegisterActivity.class).setup().get();
        screen.findViewById(R.id.btn_setup_db).performClick();

        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        try (Cursor stages = db.getReadableDatabase().rawQuery("select * from route where route_number = ?", new String[]{"12"})) {
            assertEquals(12, stages.getCount());
        }
        assertEquals(3, db.getDbVersion());
    }
}
