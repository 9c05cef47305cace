package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** Conductor login and relogin: PIN and device checked by the back office, the waybill loaded. */
@RunWith(RobolectricTestRunner.class)
public class ConductorLoginNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private Intent login(String empNo, String pin) {
        ConductorLoginActivity screen = Robolectric.buildActivity(ConductorLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_emp_no)).setText(empNo);
        ((EditText) screen.findViewById(R.id.edt_password)).setText(pin);
        screen.findViewById(R.id.btn_proceed).performClick();
        return BackOfficeStandIn.nextStarted(screen);
    }

    @Test
    public void loginLoadsTheWaybillThenReloginGetsANewTicketCode() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createFirstRun();
        session.storeMachineCode(7001);

        Intent next = login("101", "1234");
        assertEquals(DeviceSyncActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("500101", session.getWaybillNumber());
        assertEquals("01", session.getTUniqueId());

        next = login("101", "1234");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("02", session.getTUniqueId());
    }

    @Test
    public void wrongPinIsRefused() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createFirstRun();
        session.storeMachineCode(7001);
        ConductorLoginActivity screen = Robolectric.buildActivity(ConductorLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_emp_no)).setText("101");
        ((EditText) screen.findViewById(R.id.edt_password)).setText("9999");
        screen.findViewById(R.id.btn_proceed).performClick();
        BackOfficeStandIn.waitFor(() -> "Incorrect PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", session.getWaybillNumber());
    }
}
