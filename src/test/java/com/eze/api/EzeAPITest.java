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
 * A login the payment service refuses comes back as an error carrying the service's own code.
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

    @Test
    public void refusedLoginReturnsTheServiceError() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject request = new JSONObject();
        request.put("demoAppKey", "NOT_THE_KEY");
        request.put("userName", "0000000000");
        request.put("appMode", "DEMO");
        EzeAPI.initialize(caller, 7, request);

        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        EzeAPIActivity sdk = Robolectric.buildActivity(EzeAPIActivity.class, started.intent).setup().get();
        long deadline = System.currentTimeMillis() + 30000;
        while (!sdk.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(sdk.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sdk).getResultCode());
        JSONObject error = new JSONObject(shadowOf(sdk).getResultIntent().getStringExtra("response")).getJSONObject("error");
        assertEquals("INVALID_APP_KEY", error.getString("code"));
    }
}
