package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.forgetStarted;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.openNext;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.AllTicketHistory;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.ConductorDashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens that the ticket screen's menu and the screens after it open, each with its layout. */
@RunWith(RobolectricTestRunner.class)
public class TripScreensTest {
    private TicketGenerationActivityT1 tickets;

    /** A started trip on route 12 with its stages and fares, as the ticket screen needs it. */
    @Before
    public void openTicketScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.createLoginSession();
        session.createDeviceSyncSession();
        session.submitPersonalCash();
        session.createPersonalCash("Conductor Money:- Rs. 150.00");
        session.createWaybillData("88001", "500101", "101", "12", "", "", "", "TR101", "", "", "40", "", "12", "", "", "", "", "Depot", "");
        session.createTripSession("true", "0", "12");
        session.saveBusNo("MH04AB1001");
        session.createTripStart(true);
        ETMDatabase db = new ETMDatabase(app);
        db.addRoute("1", "12", "Station", "स्टेशन", "1", "1", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addRoute("2", "12", "Naupada", "नौपाडा", "2", "2", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addFare("1", "1", "10", "5", "", "", "15", "5", "", "20", "8", "8", "10", "10", "5", "8");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        tickets = Robolectric.buildActivity(TicketGenerationActivityT1.class).setup().get();
        forgetStarted();
    }

    @Test
    public void viewCollectionOpensTheReportsAndACollectionReport() {
        tickets.findViewById(R.id.action_view_collection).performClick();

        AllReport reports = openNext(AllReport.class);
        shows(reports, R.id.btn_print_trip_report, null);
        reports.findViewById(R.id.btn_print_report).performClick();

        ViewCollectionReport report = openNext(ViewCollectionReport.class);
        shows(report, R.id.report_title, "Cash Report");
        shows(report, R.id.collection_rpt_lv, null);
    }

    @Test
    public void personalCashShowsWhatWasEnteredAndGoesBack() {
        tickets.findViewById(R.id.action_personal_cash).performClick();

        ShowPersonalCash cash = openNext(ShowPersonalCash.class);
        shows(cash, R.id.personal_cash, "Conductor Money:- Rs. 150.00");
        cash.findViewById(R.id.bck_btn).performClick();
        assertTrue(cash.isFinishing());
    }

    @Test
    public void changeRouteOpensTheRouteList() {
        tickets.findViewById(R.id.action_change_route).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AllRouteActivity routes = openNext(AllRouteActivity.class);
        shows(routes, R.id.route_edt_search, "");
        shows(routes, R.id.route_lv, null);
    }

    @Test
    public void conductorDashboardOpensAndListsTicketHistory() {
        tickets.findViewById(R.id.action_conductor_dash1).performClick();

        ConductorDashActivity dash = openNext(ConductorDashActivity.class);
        shows(dash, R.id.ll_scanQr, null);
        dash.findViewById(R.id.ll_ticket_history).performClick();

        AllTicketHistory history = openNext(AllTicketHistory.class);
        shows(history, R.id.tv_no_tkt, "No verified tickets found");
    }
}
