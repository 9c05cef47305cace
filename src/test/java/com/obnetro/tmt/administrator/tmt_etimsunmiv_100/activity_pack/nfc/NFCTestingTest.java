package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.bbpos.bbdevice.BBDeviceController;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** The NFC test screen reads a card's UID through the reader service it binds. */
@RunWith(RobolectricTestRunner.class)
public class NFCTestingTest {
    private MSWisepadDeviceController reader;

    @Before
    public void registerReaderService() {
        Application app = RuntimeEnvironment.getApplication();
        reader = Robolectric.buildService(MSWisepadDeviceController.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MSWisepadDeviceController.class), reader.onBind(null));
    }

    @After
    public void stopReader() {
        reader.onDestroy();
    }

    @Test
    public void startDetectionShowsThePresentedCardsUid() {
        NFCTesting screen = Robolectric.buildActivity(NFCTesting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.btn_start_detect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Hashtable<String, Object> card = new Hashtable<>();
        card.put("nfc_card_uid", "04A1B2C3");
        BBDeviceController.presentNfcCard(card);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("04A1B2C3", ((TextView) screen.findViewById(R.id.txt_uid)).getText().toString());
        String status = ((TextView) screen.findViewById(R.id.nfccard_swiperview_EDT_swipe_statusmsg)).getText().toString();
        assertTrue(status, status.startsWith("NFC CARD REMOVED\nNFC CARD DETECTED\nnfc_card_uid : 04A1B2C3\nNFC WAITING FOR CARD"));
    }

    @Test
    public void detectionWithoutACardTimesOut() {
        NFCTesting screen = Robolectric.buildActivity(NFCTesting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_start_detect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("NFC Detection Timed Out", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) screen.findViewById(R.id.txt_uid)).getText().toString());
    }

    /** The card screen base, with the status lines it is handed kept. */
    public static class CardScreen extends NFCCardBaseActivity {
        final List<String> statuses = new ArrayList<>();

        @Override
        public void setNFCDeviceStatusInfo(String aTxtStatusMsg) {
            statuses.add(aTxtStatusMsg);
        }
    }

    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardScreenPromptsStartDetectionForTheTimeoutGivenAndStopIt() {
        CardScreen screen = Robolectric.buildActivity(CardScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.promptForStartNfcDetection();
        confirmLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        Hashtable<String, Object> card = new Hashtable<>();
        card.put("nfc_card_uid", "04FFEE00");
        BBDeviceController.presentNfcCard(card);
        shadowOf(Looper.getMainLooper()).idle();
        screen.promptForStopNfcDetection();
        confirmLatestDialog();

        assertEquals(List.of("NFC WAITING FOR CARD", "NFC CARD DETECTED\nnfc_card_uid : 04FFEE00", "NFC CARD REMOVED"), screen.statuses);
    }
}
