package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.qr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IMEI QR set-up: the device's Android id is looked up and its machine code stored. */
@RunWith(RobolectricTestRunner.class)
public class ImeiQrNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    @Test
    public void storesTheMachineCodeOfThisDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "etm-device-0001");
        SessionManager session = new SessionManager(app);

        Set_IMEI_QR_Activity screen = Robolectric.buildActivity(Set_IMEI_QR_Activity.class).setup().get();
        BackOfficeStandIn.waitFor(() -> session.getMachineCode() != 0);
        assertEquals(7001, session.getMachineCode());
        assertEquals("Setup completed successfully",
                ((TextView) screen.findViewById(R.id.tv_setupCompleted)).getText().toString());
    }
}
