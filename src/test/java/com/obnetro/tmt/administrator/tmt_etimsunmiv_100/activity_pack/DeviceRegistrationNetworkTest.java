package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * DB then puts the bundled route database in place of the app's: the inspector logs in and a trip
 * over all of route 12 is priced and sold from it.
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
        Application app = RuntimeEnvironment.getApplication();
        OnDuty.start(app);
        DeviceRegisterActivity screen = Robolectric.buildActivity(DeviceRegisterActivity.class).setup().get();
        BackOfficeStandIn.waitFor(() -> ((AutoCompleteTextView) screen.findViewById(R.id.auto_depo_loc)).getAdapter() != null);
        screen.findViewById(R.id.btn_setup_db).performClick();

        ETMDatabase db = new ETMDatabase(app);
        try (Cursor stages = db.getReadableDatabase().rawQuery("select * from route where route_number = ?", new String[]{"12"})) {
            assertEquals(12, stages.getCount());
        }
        assertEquals(3, db.getDbVersion());

        // the inspectors' PINs and route 12's whole fare table come with the bundled file
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        launcher.findViewById(R.id.inspector_login).performClick();
        AtiLoginActivity login = Robolectric.buildActivity(AtiLoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.edt_ati_no)).setText("901");
        ((EditText) login.findViewById(R.id.edt_ati_password)).setText("9090");
        login.findViewById(R.id.btn_proceed).performClick();
        assertTrue(new SessionManager(app).isAtiLoggedIn());

        TicketGenerationActivityT1 tickets = Robolectric.buildActivity(TicketGenerationActivityT1.class).setup().get();
        OnDuty.tapRow((RecyclerView) tickets.findViewById(R.id.source_lv), 0);
        OnDuty.tapRow((RecyclerView) tickets.findViewById(R.id.dest_lv), 4);
        assertEquals("30", ((TextView) tickets.findViewById(R.id.tv_full_fare)).getText().toString());
        ((Spinner) tickets.findViewById(R.id.spinner_full)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        tickets.findViewById(R.id.btn_print_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor sold = db.getReadableDatabase().rawQuery("select total_fare, fare_denom_id from etm_tickets", null)) {
            assertTrue(sold.moveToFirst());
            assertEquals("30:5", sold.getString(0) + ":" + sold.getString(1));
        }
    }
}
