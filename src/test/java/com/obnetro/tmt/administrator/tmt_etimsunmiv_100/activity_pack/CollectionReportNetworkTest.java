package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.CollectionReportData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** M-ticket verification report: the mobile tickets this conductor verified come from the server. */
@RunWith(RobolectricTestRunner.class)
public class CollectionReportNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void addsTheServersCountOfVerifiedMobileTickets() {
        BackOfficeStandIn.onTrip();
        Intent report = new Intent(RuntimeEnvironment.getApplication(), ViewCollectionReport.class).putExtra("type", 7);
        ViewCollectionReport screen = Robolectric.buildActivity(ViewCollectionReport.class, report).setup().get();
        ListView rows = screen.findViewById(R.id.collection_rpt_lv);

        BackOfficeStandIn.waitFor(() -> "1".equals(amount(rows.getAdapter(), 2)));
        assertEquals("1", amount(rows.getAdapter(), 0));
    }

    /** Rows: mobile (the server's count), machine (this device's count), total. */
    private static String amount(ListAdapter rows, int row) {
        return ((CollectionReportData) rows.getItem(row)).getTotal_amount();
    }
}
