package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Personal cash: what keeps it from being posted, and the screen once it is given. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCashTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private static PersonalCashActivity fill(String conductor, String driver) {
        PersonalCashActivity cash = Robolectric.buildActivity(PersonalCashActivity.class).setup().get();
        ((EditText) cash.findViewById(R.id.edt_conductor_money)).setText(conductor);
        ((EditText) cash.findViewById(R.id.edt_driver_money)).setText(driver);
        return cash;
    }

    @Test
    public void nothingIsPostedWithoutARoleCountOrWhenTheBackOfficeRefusesTheAmount() throws Exception {
        SessionManager session = OnDuty.loggedIn();
        PersonalCashActivity cash = fill("150", "200");
        cash.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Please select role quantity", ShadowToast.getTextOfLatestToast());

        cash = fill("", "200");
        cash.findViewById(R.id.lyt_0).performClick();
        assertEquals("0", ((TextView) cash.findViewById(R.id.tv_total_roles)).getText().toString());
        cash.findViewById(R.id.btn_proceed).performClick();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertFalse(session.isPersonalCash());
        assertNull(shadowOf(cash).getNextStartedActivity());
    }

    @Test
    public void onceGivenTheScreenMovesStraightOnToDirectionSelection() {
        OnDuty.loggedIn().submitPersonalCash();
        PersonalCashActivity cash = Robolectric.buildActivity(PersonalCashActivity.class).setup().get();
        assertEquals(DirectionSelectionActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());
    }
}
