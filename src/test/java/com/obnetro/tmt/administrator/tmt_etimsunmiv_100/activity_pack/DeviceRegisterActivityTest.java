package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.LocationListData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device registration: the depots come from the back office, and the picked one is saved for this device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegisterActivityTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void registersTheDeviceAtThePickedDepot() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceRegisterActivity screen = Robolectric.buildActivity(DeviceRegisterActivity.class).setup().get();
        AutoCompleteTextView depot = screen.findViewById(R.id.auto_depo_loc);
        BackOfficeStandIn.waitFor(() -> depot.getAdapter() != null);

        ListAdapter depots = depot.getAdapter();
        ((android.widget.Filterable) depots).getFilter().filter("kal");
        BackOfficeStandIn.waitFor(() -> depots.getCount() == 1);
        assertEquals("Kalwa", ((LocationListData) depots.getItem(0)).getLoc_name());

        depot.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Kalwa", depot.getText().toString());
        BackOfficeStandIn.waitFor(() -> new SessionManager(app).isFirstRun());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
