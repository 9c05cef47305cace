package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tray tickets: the manual tickets issued to the tray come down, and the tray is saved back. */
@RunWith(RobolectricTestRunner.class)
public class TrayTicketsNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void loadsTheIssuedBundlesAndSavesTheTray() {
        SessionManager session = BackOfficeStandIn.onDuty();
        TrayTicketsActivity screen = Robolectric.buildActivity(TrayTicketsActivity.class).setup().get();
        ListView bundles = screen.findViewById(R.id.ticket_lv);
        BackOfficeStandIn.waitFor(() -> bundles.getAdapter() != null && bundles.getAdapter().getCount() == 3);

        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(MoneySubmissionActivity.class.getName(),
                BackOfficeStandIn.nextStarted(screen).getComponent().getClassName());
        assertTrue(session.isTraySubmitted());
    }
}
