package com.eze.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obronex.standin.PaymentServiceStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A login the payment service refuses comes back as an error carrying the service's own code; an
 * initialize that also prepares the card reader returns once the reader is prepared.
 */
@RunWith(RobolectricTestRunner.class)
public class EzeAPITest {

    private PaymentServiceStandIn paymentService;

    @Before
    public void startPaymentService() throws Exception {
        paymentService = PaymentServiceStandIn.start();
        paymentService.useAsProxy();
    }

    @After
    public void stopPaymentService() throws Exception {
        paymentService.close();
    }

    /** Runs the SDK activity the caller started under requestCode; returns its response. */
    private static JSONObject run(Activity caller, int requestCode, int expectedResult) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        EzeAPIActivity sdk = Robolectric.buildActivity(EzeAPIActivity.class, started.intent).setup().get();
        long deadline = System.currentTimeMillis() + 30000;
        while (!sdk.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(sdk.isFinishing());
        assertEquals(expectedResult, shadowOf(sdk).getResultCode());
        return new JSONObject(shadowOf(sdk).getResultIntent().getStringExtra("response"));
    }

    private static JSONObject initializeRequest(String appKey) throws Exception {
        return new JSONObject().put("demoAppKey", appKey).put("userName", "0000000000").put("appMode", "DEMO");
    }

    @Test
    public void refusedLoginReturnsTheServiceError() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EzeAPI.initialize(caller, 7, initializeRequest("NOT_THE_KEY"));
        JSONObject error = run(caller, 7, Activity.RESULT_CANCELED).getJSONObject("error");
        assertEquals("INVALID_APP_KEY", error.getString("code"));
    }

    @Test
    public void initializeWithPrepareDeviceReturnsOnceTheReaderIsPrepared() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EzeAPI.initialize(caller, 7, initializeRequest("YOUR_OBRONEX_APP_KEY").put("prepareDevice", "true"));
        JSONObject result = run(caller, 7, Activity.RESULT_OK).getJSONObject("result");
        assertEquals("DEMO_MERCHANT", result.getString("merchantName"));
    }
}
