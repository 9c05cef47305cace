package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.forgetStarted;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.openNext;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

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

/** The start of a duty: login form, device sync, personal cash, direction and tickets, each from the button before it. */
@RunWith(RobolectricTestRunner.class)
public class DutyStartScreensTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void loginLeadsThroughDeviceSyncPersonalCashAndDirectionToTheTicketScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.createFirstRun();
        session.storeMachineCode(7001);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "etm-device-0001");
        ETMDatabase db = new ETMDatabase(app);
        db.addRoute("1", "12", "Station", "स्टेशन", "1", "1", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addRoute("2", "12", "Naupada", "नौपाडा", "2", "2", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addFare("1", "1", "10", "5", "", "", "15", "5", "", "20", "8", "8", "10", "10", "5", "8");
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.conductor_login).performClick();

        ConductorLoginActivity form = openNext(ConductorLoginActivity.class);
        ((EditText) form.findViewById(R.id.edt_emp_no)).setText("101");
        ((EditText) form.findViewById(R.id.edt_password)).setText("1234");
        forgetStarted();
        form.findViewById(R.id.btn_proceed).performClick();
        BackOfficeStandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        DeviceSyncActivity sync = openNext(DeviceSyncActivity.class);
        shows(sync, R.id.tv_conductor_code, "101");
        shows(sync, R.id.tv_way_bill_number, "500101");
        sync.findViewById(R.id.btn_sync_device).performClick();
        BackOfficeStandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        PersonalCashActivity cash = openNext(PersonalCashActivity.class);
        shows(cash, R.id.edt_conductor_money, "");
        shows(cash, R.id.lyt_0, null);
        cash.findViewById(R.id.btn_proceed1).performClick();

        DirectionSelectionActivity direction = openNext(DirectionSelectionActivity.class);
        ListView routes = direction.findViewById(R.id.route_dire_lv);
        assertTrue(routes.isShown());
        shadowOf(routes).performItemClick(0);

        TicketGenerationActivityT1 tickets = openNext(TicketGenerationActivityT1.class);
        shows(tickets, R.id.source_lv, null);
        shows(tickets, R.id.btn_print_ticket, null);
    }
}
