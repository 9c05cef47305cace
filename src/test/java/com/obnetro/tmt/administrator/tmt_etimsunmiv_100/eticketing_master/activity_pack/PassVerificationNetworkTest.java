package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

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

/** Pass verification: a scanned pass is fetched, and a trip on it verified; an expired one is not offered. */
@RunWith(RobolectricTestRunner.class)
public class PassVerificationNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private static View scan(String passId) {
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), PassDetails.class)
                .putExtra("qrCodeDetails", passId);
        PassDetails screen = Robolectric.buildActivity(PassDetails.class, scanned).setup().get();
        RecyclerView passes = screen.findViewById(R.id.pass_recyclerView);
        BackOfficeStandIn.waitFor(() -> passes.getChildCount() == 1);
        return passes.getChildAt(0).findViewById(R.id.btnVerify);
    }

    @Test
    public void verifiesATripOnAValidPassOnly() {
        BackOfficeStandIn.onDuty().createTripSession("true", "0", "12");
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());

        assertEquals(View.GONE, scan("P10002").getVisibility());
        scan("P10001").performClick();
        BackOfficeStandIn.waitFor(() -> db.getVerifiedPassCount("500101") == 1);
    }
}
