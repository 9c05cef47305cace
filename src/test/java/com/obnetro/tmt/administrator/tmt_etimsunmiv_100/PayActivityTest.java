package com.obnetro.tmt.administrator.tmt_etimsunmiv_100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eze.api.EzeAPI;
import com.eze.api.EzeAPIActivity;
import com.obronex.standin.PaymentServiceStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * PayActivity initializes the payment API at creation, prepares the card reader once that
 * succeeds, and runs a card sale from its button; each result comes back to its
 * onActivityResult. The SDK talks to the payment service stand-in (as this JVM's proxy) and to
 * the card reader stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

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

    /** Runs the SDK activity that PayActivity started and hands its result back; returns it. */
    private static JSONObject runStartedCall(Activity pay, int expectedRequestCode, int expectedResult) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(EzeAPIActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(expectedRequestCode, started.requestCode);
        EzeAPIActivity sdk = Robolectric.buildActivity(EzeAPIActivity.class, started.intent).setup().get();
        long deadline = System.currentTimeMillis() + 30000;
        while (!sdk.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the SDK call did not finish", sdk.isFinishing());
        Intent data = shadowOf(sdk).getResultIntent();
        shadowOf(pay).receiveResult(started.intent, shadowOf(sdk).getResultCode(), data);
        String response = data.getStringExtra("response");
        assertEquals(response, ShadowToast.getTextOfLatestToast());
        assertEquals(response, expectedResult, shadowOf(sdk).getResultCode());
        return new JSONObject(response);
    }

    @Test
    public void initializesPreparesTheReaderThenRunsCardSales() throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();

        JSONObject init = runStartedCall(pay, 10001, Activity.RESULT_OK);
        assertEquals("DEMO_MERCHANT", init.getJSONObject("result").getString("merchantName"));
        JSONObject prepared = runStartedCall(pay, 10002, Activity.RESULT_OK);
        assertEquals("12345678", prepared.getJSONObject("result").getString("deviceSerial"));

        pay.findViewById(R.id.button2).performClick();
        JSONObject sale = runStartedCall(pay, 10005, Activity.RESULT_OK).getJSONObject("result").getJSONObject("txn");
        assertEquals("AUTHORIZED", sale.getString("status"));
        assertEquals(700, sale.getDouble("amount"), 0);

        EzeAPI.cardTransaction(pay, 10005, new JSONObject().put("amount", "125.50").put("mode", "SALE"));
        sale = runStartedCall(pay, 10005, Activity.RESULT_OK).getJSONObject("result").getJSONObject("txn");
        assertEquals(125.5, sale.getDouble("amount"), 0);
    }
}
