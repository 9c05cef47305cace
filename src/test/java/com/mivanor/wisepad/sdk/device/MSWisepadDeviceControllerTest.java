package com.mivanor.wisepad.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bbpos.bbdevice.BBDeviceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** The reader service's NFC card detection, as the app's ticket screen asks for it. */
@RunWith(RobolectricTestRunner.class)
public class MSWisepadDeviceControllerTest {

    @Test
    public void nfcDetectionReportsThePresentedCardOrTimesOut() {
        MSWisepadDeviceController reader = Robolectric.buildService(MSWisepadDeviceController.class).create().get();
        List<String> events = new ArrayList<>();
        MSWisepadDeviceControllerResponseListener screen = (MSWisepadDeviceControllerResponseListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MSWisepadDeviceControllerResponseListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReturnNfcDetectCardResult")) {
                        events.add(args[0] + " " + args[1]);
                    } else if (method.getName().equals("onReturnWisepadConnection")) {
                        events.add(String.valueOf(args[0]));
                    }
                    return null;
                });
        reader.initMswipeWisepadDeviceController(screen, true, false, false, false, null);
        Hashtable<String, Object> detect = new Hashtable<>();
        detect.put("nfcCardDetectionTimeout", "10");
        detect.put("nfcOperationMode", "1");

        shadowOf(Looper.getMainLooper()).idle();
        reader.startNfcDetection(detect);
        shadowOf(Looper.getMainLooper()).idle();
        Hashtable<String, Object> card = new Hashtable<>();
        card.put("nfc_card_uid", "04A1B2C3");
        BBDeviceController.presentNfcCard(card);
        shadowOf(Looper.getMainLooper()).idle();

        reader.startNfcDetection(detect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        reader.onDestroy();

        assertEquals(List.of("WisePadConnection_CONNECTING", "WisePadConnection_CONNECTED",
                "NFC_WAITING_FOR_CARD {}", "NFC_CARD_DETECTED {nfc_card_uid=04A1B2C3}",
                "NFC_WAITING_FOR_CARD {}", "NFC_TIMEOUT {}"), events);
    }
}
