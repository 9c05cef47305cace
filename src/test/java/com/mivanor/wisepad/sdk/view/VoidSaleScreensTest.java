package com.mivanor.wisepad.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mivanor.wisepad.sdk.GatewayStandIn;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.R;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.LoginResponseData;
import com.mivanor.wisepad.sdk.data.LoginSessionStore;
import com.mivanor.wisepad.sdk.view.login.MSLoginActivity;
import com.mivanor.wisepad.sdk.view.voidsale.MSVoidSaleActivity;
import com.mivanor.wisepad.sdk.view.voidsale.MSVoidSaleTxtDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's void screens: a card sale is looked up by amount and card digits, then voided. */
@RunWith(RobolectricTestRunner.class)
public class VoidSaleScreensTest {
    @Rule
    public GatewayStandIn gateway = new GatewayStandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the screen until it finishes; returns what it hands back. */
    private static Intent result(Activity screen) {
        GatewayStandIn.waitFor(screen::isFinishing);
        return shadowOf(screen).getResultIntent();
    }

    /** The lookup screen, then the details screen opened with what it found, and its next button. */
    private Intent voidSale(String amount, String last4) {
        GatewayStandIn.allowNextRequest();
        Intent found = result(Robolectric.buildActivity(MSVoidSaleActivity.class, new Intent(context, MSVoidSaleActivity.class)
                .putExtra("amount", amount).putExtra("last4digits", last4)).setup().get());
        assertTrue(found.getStringExtra("errorMsg"), found.getBooleanExtra("status", false));
        MSVoidSaleTxtDetailsActivity details = Robolectric.buildActivity(MSVoidSaleTxtDetailsActivity.class,
                new Intent(context, MSVoidSaleTxtDetailsActivity.class).putExtras(found)).setup().get();
        MSLoginActivity.lastClickTime = 0;
        GatewayStandIn.allowNextRequest();
        details.findViewById(R.id.voidsaletxtdetails_BTN_next).performClick();
        return result(details);
    }

    @Test
    public void cardSaleIsFoundAndVoidedOnce() throws Exception {
        MSWisepadController controller = MSWisepadController.getSharedMSWisepadController(context,
                MSWisepadController.GATEWAY_ENVIRONMENT.PRODUCTION, MSWisepadController.NETWORK_SOURCE.WIFI, null);
        gateway.pointSdkAt(context);
        LoginResponseData login = gateway.login(controller, "PASSWORD");
        new LoginSessionStore(context).saveLoginResponse(login);
        CardSaleResponseData sale = gateway.chipCardSale(controller, login, "80.00", "INV-8");

        Intent voided = voidSale("80.00", "1111");
        assertTrue(voided.getStringExtra("errorMsg"), voided.getBooleanExtra("status", false));
        assertEquals(sale.getStandId(), voided.getStringExtra("stanId"));
        assertEquals(sale.getRRNO(), voided.getStringExtra("rrNo"));

        Intent again = voidSale("80.00", "1111");
        assertFalse(again.getBooleanExtra("status", false));
        assertEquals("the sale is already voided", again.getStringExtra("errorMsg"));
    }
}
