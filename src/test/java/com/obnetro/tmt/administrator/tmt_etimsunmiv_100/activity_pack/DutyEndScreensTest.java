package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.forgetStarted;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.openNext;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens the login button opens later in a duty, and those that duty closing opens. */
@RunWith(RobolectricTestRunner.class)
public class DutyEndScreensTest {
    private SessionManager session;

    /** A conductor logged in on a registered device, cash entered and device synced. */
    @Before
    public void loggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        session = new SessionManager(app);
        session.createFirstRun();
        session.createLoginSession();
        session.createDeviceSyncActivitySession();
        session.submitPersonalCash();
        session.createDeviceSyncSession();
        session.createWaybillData("88001", "500101", "101", "12", "", "", "", "4101", "", "", "40", "", "12", "", "", "", "", "Depot", "");
    }

    private void clickConductorLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        forgetStarted();
        login.findViewById(R.id.conductor_login).performClick();
    }

    @Test
    public void beforeTheTripTheTripStartScreenOpensAndItsRescanStartsTheScanner() {
        clickConductorLogin();

        TripStartActivity tripStart = openNext(TripStartActivity.class);
        shows(tripStart, R.id.edt_trip_bus_no, null);
        shows(tripStart, R.id.btn_trip_start, "Start trip");
        tripStart.findViewById(R.id.btn_rescan).performClick();

        assertEquals(QRScanActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedTripOpensDutyClosingAndItsScreens() {
        session.createTripStart(true);
        session.createTripClosed();
        clickConductorLogin();

        DutyClosingActivity closing = openNext(DutyClosingActivity.class);
        shows(closing, R.id.tv_conductor_code, "Conductor :-101");
        forgetStarted();

        closing.findViewById(R.id.money_count_view).performClick();
        MoneySubmissionActivity money = openNext(MoneySubmissionActivity.class);
        shows(money, R.id.edt_coin_total, null);
        shows(money, R.id.btn_save_money, "Submit money");

        closing.findViewById(R.id.tray_ticket_view).performClick();
        TrayTicketsActivity tray = openNext(TrayTicketsActivity.class);
        shows(tray, R.id.btn_save, "Save");

        closing.findViewById(R.id.collection_report_view).performClick();
        shows(openNext(AllReport.class), R.id.btn_print_denomination_report, null);
    }

    @Test
    public void submittedMoneyOpensTheReports() {
        session.createTripStart(true);
        session.createMoneySubmit();
        clickConductorLogin();

        AllReportActivity reports = openNext(AllReportActivity.class);
        shows(reports, R.id.btn_print_report, null);
        shows(reports, R.id.iv_close_duty, null);
    }
}
