package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.forgetStarted;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.openNext;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.shows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.widget.EditText;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start of a duty: login form, device sync, personal cash and direction selection, each from the button before it. */
@RunWith(RobolectricTestRunner.class)
public class DutyStartScreensTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void loginLeadsThroughDeviceSyncAndPersonalCashToDirectionSelection() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.createFirstRun();
        session.storeMachineCode(7001);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "etm-device-0001");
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
        shows(direction, R.id.route_dire_lv, null);
    }
}
