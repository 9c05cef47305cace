package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Context;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.robolectric.RuntimeEnvironment;

/**
 * The state that device registration, conductor login and device sync leave for conductor 101 on
 * waybill 500101 of route 12 (the back-office stand-in's seed data), set through the app's own
 * SessionManager and ETMDatabase; and tickets saved as the ticket screen saves them.
 */
public final class OnDuty {
    public static final String WAYBILL = "500101";
    private static final String[] STAGES = {"Station", "Gokhale Road", "Naupada", "Teen Hath Naka", "Wagle Estate", "Vartak Nagar"};

    private OnDuty() {
    }

    /** Logged in and synced: personal cash is next. */
    public static SessionManager loggedIn() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);
        session.createFirstRun();
        session.createWaybillData("88001", WAYBILL, "101", "12", "2025-01-15", "2025-01-15 05:30:00", "2025-01-15",
                "4101", "7", "1", "40", "0", "12", "3012", "0", "Station", "Vartak Nagar", "आनंदनगर", "NzI1");
        session.createConductorData("5101", "Ramesh Patil", "2014-06-01");
        session.createLoginSession();
        session.createDeviceSyncActivitySession();
        ETMDatabase db = new ETMDatabase(context);
        int id = 1;
        for (String up : new String[]{"true", "false"}) {
            for (int i = 0; i < STAGES.length; i++) {
                int stage = up.equals("true") ? i : STAGES.length - 1 - i;
                db.addRoute(String.valueOf(id++), "12", STAGES[stage], STAGES[stage], String.valueOf(i + 1), String.valueOf(stage + 1), "1",
                        up, up.equals("true") ? "Station - Vartak Nagar" : "Vartak Nagar - Station", "40", "0", "2024-04-01 00:00:00");
            }
        }
        db.addBusData("1", "MH04AB1001");
        db.addBusData("2", "MH04AB1002");
        return session;
    }

    /** On a started trip of route 12, up, in bus MH04AB1001, personal cash given. */
    public static SessionManager onTrip() {
        SessionManager session = loggedIn();
        session.submitPersonalCash();
        session.createDeviceSyncSession();
        session.createTripSession("true", "0", "12");
        session.saveVehicleNo("MH04AB1001");
        session.createTripStart(true);
        return session;
    }

    /**
     * Saves one passenger of ticket 100000+no: type 1 full, 0 half, 2 luggage, 3 senior; fare type
     * 0 cash, 1 online; boarding at stage 1, alighting at 3.
     */
    public static void ticket(int no, String type, int fare, String fareType, int trip) {
        new ETMDatabase(RuntimeEnvironment.getApplication()).saveData(RuntimeEnvironment.getApplication(), WAYBILL, "101", "12", "1",
                "1", "Station", "3", "Naupada", "1", String.valueOf(fare), String.valueOf(fare), fareType, type, "0", "complete", "0",
                "15/01/2025 07:10:00", "15/01/2025", "MH04AB1001", "", "", String.valueOf(100000 + no), String.valueOf(trip), "true",
                "Station - Vartak Nagar", "0", String.valueOf(no), "0", "0", "0");
    }

    /** n cash tickets of one type and fare on a trip, numbered from first. */
    public static void tickets(int first, int n, String type, int fare, int trip) {
        for (int i = first; i < first + n; i++) {
            ticket(i, type, fare, "0", trip);
        }
    }
}
