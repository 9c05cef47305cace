package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.database.Cursor;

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

/** Penalty tickets: an inspector's unsent penalty receipts go to the back office before logout. */
@RunWith(RobolectricTestRunner.class)
public class PenaltyTicketNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void uploadsTheUnsentPenaltiesOnLogout() {
        SessionManager session = BackOfficeStandIn.onTrip();
        session.createAtiLoginSession();
        session.createAtiSession("901");
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        db.addPenaltyTicket("202501159011", "", "901", "12", "MH04AB1001", "101", "20", "100", "120",
                "15-01-2025", "08:30:00", "S. Kulkarni", "Naupada", 0);

        PenaltyTicketActivity screen = Robolectric.buildActivity(PenaltyTicketActivity.class).setup().get();
        screen.findViewById(R.id.logout_ati).performClick();
        BackOfficeStandIn.waitFor(() -> {
            try (Cursor unsent = db.getAtiUnsyncedData("901")) {
                return unsent.getCount() == 0;
            }
        });
    }
}
