package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device sync: the waybill is mapped to this device, taken over from another one if need be. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSyncNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private String sync() {
        DeviceSyncActivity screen = Robolectric.buildActivity(DeviceSyncActivity.class).setup().get();
        screen.findViewById(R.id.btn_sync_device).performClick();
        return BackOfficeStandIn.nextStarted(screen).getComponent().getClassName();
    }

    @Test
    public void mapsTheWaybillToThisDeviceAndOpensPersonalCash() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = BackOfficeStandIn.onDuty();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "etm-device-0002");
        assertEquals(PersonalCashActivity.class.getName(), sync());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "etm-device-0001");
        assertEquals(PersonalCashActivity.class.getName(), sync());
        assertTrue(session.isDeviceSyncActivity());
    }
}
