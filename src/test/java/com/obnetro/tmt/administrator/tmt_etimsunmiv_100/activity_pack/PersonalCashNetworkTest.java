package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Personal cash entry: conductor's and driver's cash, then the role count, go to the back office. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCashNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void postsBothAmountsAndTheRolesThenOpensDirectionSelection() {
        SessionManager session = BackOfficeStandIn.onDuty();
        PersonalCashActivity screen = Robolectric.buildActivity(PersonalCashActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_conductor_money)).setText("150");
        ((EditText) screen.findViewById(R.id.edt_driver_money)).setText("200");
        screen.findViewById(R.id.lyt_2).performClick();
        screen.findViewById(R.id.btn_proceed).performClick();

        assertEquals(DirectionSelectionActivity.class.getName(),
                BackOfficeStandIn.nextStarted(screen).getComponent().getClassName());
        assertTrue(session.isPersonalCash());
        assertTrue(session.getPersonalCash().contains("Roles:-  2"));
    }
}
