package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E-ticket verification: a scanned mobile ticket is fetched from its system and verified there. */
@RunWith(RobolectricTestRunner.class)
public class ETicketVerificationNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private static void scanAndVerify(String ticketNo) {
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), TicketDetails.class)
                .putExtra("qrCodeDetails", ticketNo);
        TicketDetails screen = Robolectric.buildActivity(TicketDetails.class, scanned).setup().get();
        RecyclerView tickets = screen.findViewById(R.id.recyclerView);
        BackOfficeStandIn.waitFor(() -> tickets.getChildCount() == 1);
        tickets.getChildAt(0).findViewById(R.id.btnVerify).performClick();
    }

    @Test
    public void verifiesTicketsOfBothMobileTicketSystems() {
        BackOfficeStandIn.onDuty().createTripSession("true", "0", "12");
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());

        scanAndVerify("M10001");
        BackOfficeStandIn.waitFor(() -> db.getVerifiedTicketCount("500101") == 1);
        scanAndVerify("T20001");
        BackOfficeStandIn.waitFor(() -> db.getVerifiedTicketCount("500101") == 2);
        assertEquals(2, db.getVerifiedTicketCount("500101"));
    }
}
