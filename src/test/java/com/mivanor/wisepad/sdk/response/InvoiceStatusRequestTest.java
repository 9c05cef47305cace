package com.mivanor.wisepad.sdk.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.mivanor.wisepad.sdk.GatewayStandIn;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.InvoiceTrxData;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The status lookup of an interrupted card sale, answered by the server. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceStatusRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The SDK set up as an app sets it up, which loads its settings. */
    @Before
    public void setUp() {
        MSWisepadController.getSharedMSWisepadController(context,
                MSWisepadController.GATEWAY_ENVIRONMENT.PRODUCTION, MSWisepadController.NETWORK_SOURCE.WIFI, null);
    }

    @Test
    public void aStatusWithoutTheTransactionReachesTheListenerAsAFailure() {
        AtomicReference<MSDataStore> result = new AtomicReference<>();
        new InvoiceStatusRequest(context, result::set)
                .onResponse("<VerifyTxnUsingRefNoResult><Status>true</Status></VerifyTxnUsingRefNoResult>", "", "");
        InvoiceTrxData trx = GatewayStandIn.await(result);

        assertFalse(trx.getResponseStatus());
        assertEquals(Constants.getString(context, 20005), trx.getResponseFailureReason());
    }
}
