package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import androidx.appcompat.app.AlertDialog;

import org.robolectric.shadows.ShadowDialog;

/** Money submission: the counted currency, then the passenger money, go to the back office. */
@RunWith(RobolectricTestRunner.class)
public class MoneySubmissionNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void postsTheCurrencyAndTheCashThenMarksTheMoneySubmitted() {
        SessionManager session = BackOfficeStandIn.onDuty();
        MoneySubmissionActivity screen = Robolectric.buildActivity(MoneySubmissionActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_passenger_money)).setText("0");
        screen.findViewById(R.id.btn_save_money).performClick();
        // No battery level reaches the screen here, so it asks whether to go on without the slip.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DutyClosingActivity.class.getName(),
                BackOfficeStandIn.nextStarted(screen).getComponent().getClassName());
        assertTrue(session.isCashSubmitted());
    }
}
