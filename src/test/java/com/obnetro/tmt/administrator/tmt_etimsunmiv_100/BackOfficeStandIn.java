package com.obnetro.tmt.administrator.tmt_etimsunmiv_100;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import server.backoffice.BackOffice;

/** Starts the back-office stand-in for a test and points the JVM's HTTP(S) at it as the proxy. */
public class BackOfficeStandIn extends ExternalResource {
    private BackOffice server;

    @Override
    protected void before() throws Throwable {
        server = BackOffice.start().useAsProxy();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper (where Volley and the app deliver answers) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("Timed out waiting for the back office");
    }
}
