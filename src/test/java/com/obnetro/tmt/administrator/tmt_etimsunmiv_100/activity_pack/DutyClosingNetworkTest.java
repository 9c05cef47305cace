package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Duty closing: unsent trips, verified e-tickets and payments go up, then the final sync closes the waybill. */
@RunWith(RobolectricTestRunner.class)
public class DutyClosingNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private static void closeDuty(DutyClosingActivity screen) {
        screen.findViewById(R.id.close_duty_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void uploadsTheTripThenFinalSyncClosesTheDuty() {
        SessionManager session = BackOfficeStandIn.onDuty();
        session.createTripClosed();
        session.createMoneySubmission();
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        db.addTripDetail("12", "1", "Station", "Vartak Nagar", "08:00:00", "08:50:00", "unknown", 120, 9,
                "500101", "12", "true", "500101010001", "500101010009", "08:01:00", "08:45:00", 0, 1);
        db.savePaymentData(RuntimeEnvironment.getApplication(), "500101010004081500", "500101", "500101010004", "20",
                "Station", "Naupada", "UPI", "SN1", "T1", "2025-01-15", "TX9", "20", "RRN9", "08:15:10", "upi", "",
                "", "UPI", "success", "", "", "{}", "2025-01-15 08:15:10", "{}", "2025-01-15 08:15:00", "1", "0",
                "1", "0", "0", "0", "print_success", "", "0");
        db.saveETicketData(RuntimeEnvironment.getApplication(), "500101", "M10001", "2", "101", "12", "30", "2",
                "0", "0", "0", "0", "0", "complete", "2025-01-15 08:20:00", "MH04AB1001", "2025-01-15", "1", "true",
                "U", "false", "1", "0");

        DutyClosingActivity screen = Robolectric.buildActivity(DutyClosingActivity.class).setup().get();
        closeDuty(screen);
        BackOfficeStandIn.waitFor(() -> {
            try (Cursor trips = db.getTripUnsyncedLog("500101");
                 Cursor eTickets = db.getUnsyncedETicketData("500101");
                 Cursor payments = db.getUnsyncedPaymentTicketData("500101")) {
                return trips.getCount() == 0 && eTickets.getCount() == 0 && payments.getCount() == 0;
            }
        });

        closeDuty(screen);
        assertEquals(AllReportActivity.class.getName(),
                BackOfficeStandIn.nextStarted(screen).getComponent().getClassName());
        String finalSync = null;
        try (Cursor log = db.getUnsyncedLog("500101")) {
            while (log.moveToNext()) {
                if ("Final Sync".equals(log.getString(log.getColumnIndex("error_event")))) {
                    finalSync = log.getString(log.getColumnIndex("error_message"));
                }
            }
        }
        assertEquals("Duty closed: 0 tickets, Rs 0, 1 trips 0", finalSync);
        assertTrue(session.isMoneySubmit());
    }

    @Test
    public void aTripTheOfficeRejectsStaysUnsent() {
        SessionManager session = BackOfficeStandIn.onDuty();
        session.createWaybillData("88009", "500109", "101", "12", "2025-01-15", "2025-01-15 05:30:00", "2025-01-15",
                "4101", "7", "1", "40", "0", "12", "3012", "2024-04-01 00:00:00", null, null, "Anand Nagar", "NzI1");
        session.createTripClosed();
        session.createMoneySubmission();
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        db.addTripDetail("12", "1", "Station", "Vartak Nagar", "08:00:00", "08:50:00", "unknown", 120, 9,
                "500109", "12", "true", "500109010001", "500109010009", "08:01:00", "08:45:00", 0, 1);

        DutyClosingActivity screen = Robolectric.buildActivity(DutyClosingActivity.class).setup().get();
        closeDuty(screen);
        BackOfficeStandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        try (Cursor trips = db.getTripUnsyncedLog("500109")) {
            assertEquals(1, trips.getCount());
        }
    }

    @Test
    public void aFailedTrayRefreshKeepsTheCountedMoney() {
        SessionManager session = BackOfficeStandIn.onDuty();
        session.createWaybillData("88001", "500101", "101", "12", "2025-01-15", "2025-01-15 05:30:00", "2025-01-15",
                "4109", "7", "1", "40", "0", "12", "3012", "2024-04-01 00:00:00", null, null, "Anand Nagar", "NzI1");
        session.createTripClosed();
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        db.addCurrencyData("500", "500101", 2, 1000);

        DutyClosingActivity screen = Robolectric.buildActivity(DutyClosingActivity.class).setup().get();
        screen.findViewById(R.id.refresh_tray_ticket_view).performClick();
        BackOfficeStandIn.waitFor(() -> "No tickets in tray 4109".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        try (Cursor money = db.getCurrency("500101")) {
            assertEquals(1, money.getCount());
        }
    }
}
