package com.obnetro.tmt.administrator.tmt_etimsunmiv_100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.mivanor.wisepad.sdk.GatewayStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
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
        GatewayStandIn.waitFor(condition);
    }

    /** Waits for the screen to start its next screen, and returns that screen's intent. */
    public static Intent nextStarted(Activity screen) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            next.set(shadowOf(screen).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** This device as set up (machine 7001), with the session a login to waybill 500101 leaves. */
    public static SessionManager onDuty() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "etm-device-0001");
        SessionManager session = new SessionManager(app);
        session.createFirstRun();
        session.storeMachineCode(7001);
        session.createWaybillData("88001", "500101", "101", "12", "2025-01-15", "2025-01-15 05:30:00", "2025-01-15",
                "4101", "7", "1", "40", "0", "12", "3012", "2024-04-01 00:00:00", null, null, "Anand Nagar", "NzI1");
        session.createConductorData("5101", "Ramesh Patil", "2014-06-01");
        session.createLoginSession();
        return session;
    }

    /** On duty as above, on trip 1 of route 12 (up) in bus MH04AB1001, with that route's first stages. */
    public static SessionManager onTrip() {
        SessionManager session = onDuty();
        session.createDeviceSyncSession();
        session.createTripStart(true);
        session.createTripCount(1);
        session.createTripSession("true", "0", "12");
        session.saveVehicleNo("MH04AB1001");
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        db.addRoute("1", "12", "Station", "स्टेशन", "1", "1", "1", "true", "Station - Vartak Nagar", "40", "0", "2024-04-01 00:00:00");
        db.addRoute("2", "12", "Naupada", "नौपाडा", "2", "3", "1", "true", "Station - Vartak Nagar", "40", "0", "2024-04-01 00:00:00");
        return session;
    }

    /** A cash ticket of Rs 20 from Station to Naupada, issued on this trip and not yet sent. */
    public static void issued(String ticketNo) {
        new ETMDatabase(RuntimeEnvironment.getApplication()).saveData(RuntimeEnvironment.getApplication(), "500101", "101",
                "12", "3", "1", "Station", "3", "Naupada", "1", "20", "20", "0", "1", "1", "cash", "0",
                "2025-01-15 08:00:00", "2025-01-15", "MH04AB1001", "0", "0", ticketNo, "1", "true", "U", "1", ticketNo,
                "false", "1", "0");
    }
}
