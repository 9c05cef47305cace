package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Personal cash entry: the conductor's and driver's cash and the role count are posted to the back office. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCashActivityTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void postsTheCashAndRolesThenGoesToDirectionSelection() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.createLoginSession();
        session.createWaybillData("88001", "500101", "101", "12", "", "", "", "TR101", "", "", "40", "", "12", "", "", "", "", "Depot", "");

        PersonalCashActivity screen = Robolectric.buildActivity(PersonalCashActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_conductor_money)).setText("150");
        ((EditText) screen.findViewById(R.id.edt_driver_money)).setText("200");
        assertEquals("350.0", ((TextView) screen.findViewById(R.id.tv_total_money)).getText().toString());
        screen.findViewById(R.id.lyt_2).performClick();
        screen.findViewById(R.id.btn_proceed).performClick();

        BackOfficeStandIn.waitFor(session::isPersonalCash);
        assertTrue(session.getPersonalCash(), session.getPersonalCash().contains("Roles:-  2"));
        assertEquals(DirectionSelectionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoneDecimalPointTypedFirstWaitsForTheRestOfTheAmount() {
        OnDuty.loggedIn();
        PersonalCashActivity screen = Robolectric.buildActivity(PersonalCashActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_driver_money)).setText("200");
        ((EditText) screen.findViewById(R.id.edt_conductor_money)).setText(".");
        ((EditText) screen.findViewById(R.id.edt_conductor_money)).setText(".5");
        assertEquals("200.5", ((TextView) screen.findViewById(R.id.tv_total_money)).getText().toString());
    }
}
