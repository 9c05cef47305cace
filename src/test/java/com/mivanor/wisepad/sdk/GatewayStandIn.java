package com.mivanor.wisepad.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.util.Constants;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import gateway.mivanor.PaymentGateway;

/**
 * Starts the card-payment gateway stand-in for a test and stores its address in the SDK's settings
 * (the gateway addresses the SDK reads, packed as the SDK packs them).
 */
public class GatewayStandIn extends ExternalResource {
    private PaymentGateway gateway;

    @Override
    protected void before() throws Throwable {
        gateway = new PaymentGateway(0, PaymentGateway.DEFAULT_DATA);
    }

    @Override
    protected void after() {
        gateway.stop();
    }

    /** Points the SDK's gateway settings at the stand-in; call after the controller is obtained. */
    public void pointSdkAt(Context context) throws Exception {
        String address = Constants.compressMetaData(gateway.baseUrl());
        context.getSharedPreferences("mswipeprefrences", Context.MODE_PRIVATE).edit()
                .putString("4444000000005", address)
                .putString("4444000000006", address)
                .putString("4444000000007", address)
                .commit();
    }

    /** Lets the next throttled request through at once, as if two seconds had passed. */
    public static void allowNextRequest() {
        SdkSettings.debugEnabled = false;
        SdkSettings.sessionTimeout = 0;
    }

    /** Runs the main looper, where the SDK delivers its answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("Timed out waiting for the gateway");
    }
}
