package com.mivanor.wisepad.sdk.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.mivanor.wisepad.sdk.GatewayStandIn;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The gateway's answer to a sale, as the sale request hands it to the listener. */
@RunWith(RobolectricTestRunner.class)
public class SaleRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The SDK set up as an app sets it up, which loads its settings. */
    @Before
    public void setUp() {
        MSWisepadController.getSharedMSWisepadController(context,
                MSWisepadController.GATEWAY_ENVIRONMENT.PRODUCTION, MSWisepadController.NETWORK_SOURCE.WIFI, null);
    }

    @Test
    public void aDeclineWithAnEmptyReasonIsADecline() throws Exception {
        AtomicReference<MSDataStore> result = new AtomicReference<>();
        new SaleRequest(context, result::set).onResponse(Constants.compressData("<zz><a>false</a><c></c></zz>", context), "", "");
        CardSaleResponseData sale = GatewayStandIn.await(result);

        assertFalse(sale.getResponseStatus());
        assertEquals(Constants.getString(context, 20005), sale.getResponseFailureReason());
    }
}
