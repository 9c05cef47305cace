package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.Config;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.DeviceAdminReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import nfc.MifareCard;

/**
 * A pass card tapped on the terminal opens the pass screen (the manifest's NFC filter): it shows the
 * holder and the journey, and each button takes one trip off the card, up then down, two a day.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPassActivityTest {
    private MifareCard card;

    @Before
    public void passOnTheReader() {
        Application app = RuntimeEnvironment.getApplication();
        OnDuty.start(app);
        // the terminal runs the app as its device owner
        ComponentName admin = DeviceAdminReceiver.getComponentName(app);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setDeviceOwner(admin);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        card = new MifareCard("051980387104", "387104051980")
                .with(5, "P10001").with(13, "Kavita Shinde").with(18, "1").with(21, "3")
                .with(25, "1").with(26, "01-01-2025");
    }

    private NewPassActivity tap() {
        return Robolectric.buildActivity(NewPassActivity.class, card.tapped()).setup().get();
    }

    @Test
    public void takesTheUpThenTheDownTripOffThePassAndNoMoreThatDay() {
        NewPassActivity screen = tap();
        assertEquals("Kavita Shinde", ((TextView) screen.findViewById(R.id.tv_card_passenger_name)).getText().toString());
        assertEquals("P10001", ((TextView) screen.findViewById(R.id.tv_pass_id)).getText().toString());
        assertEquals("Station - Naupada", ((TextView) screen.findViewById(R.id.tv_pass_source_dest)).getText().toString());
        assertTrue(screen.findViewById(R.id.btn_deduct_trip).isEnabled());
        assertFalse(screen.findViewById(R.id.btn_deduct_down_trip).isEnabled());
        screen.findViewById(R.id.btn_deduct_trip).performClick();
        assertEquals("1", card.text(25));
        assertEquals(Config.getDate(), card.text(26));

        screen = tap();
        assertFalse(screen.findViewById(R.id.btn_deduct_trip).isEnabled());
        assertTrue(screen.findViewById(R.id.btn_deduct_down_trip).isEnabled());
        screen.findViewById(R.id.btn_deduct_down_trip).performClick();
        assertEquals("2", card.text(25));

        screen = tap();
        assertFalse(screen.findViewById(R.id.btn_deduct_down_trip).isEnabled());
        screen.findViewById(R.id.btn_deduct_down_trip).performClick();
        assertEquals("Trips consumed for a day", ShadowToast.getTextOfLatestToast());
        assertEquals("2", card.text(25));
    }

    @Test
    public void aSecondCardTappedOnTheOpenScreenIsTheOneWritten() {
        MifareCard second = new MifareCard("051980387104", "387104051980")
                .with(5, "P10002").with(13, "Sunil Jadhav").with(18, "1").with(21, "3")
                .with(25, "1").with(26, "01-01-2025");
        NewPassActivity screen = Robolectric.buildActivity(NewPassActivity.class, card.tapped()).setup()
                .newIntent(second.tapped()).get();
        assertEquals("Sunil Jadhav", ((TextView) screen.findViewById(R.id.tv_card_passenger_name)).getText().toString());
        screen.findViewById(R.id.btn_deduct_trip).performClick();
        assertEquals(Config.getDate(), second.text(26));
        assertEquals("01-01-2025", card.text(26));
    }
}
