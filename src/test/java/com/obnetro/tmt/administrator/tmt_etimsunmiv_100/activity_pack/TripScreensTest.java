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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.MasterPayment;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.AllPassHistory;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.AllTicketHistory;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.ConductorDashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens that the ticket screen's menu and the screens after it open, each with its layout. */
@RunWith(RobolectricTestRunner.class)
public class TripScreensTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private TicketGenerationActivityT1 tickets;

    private static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        db.addRoute("2", "12", "Gokhale Road", "गोखले रोड", "2", "2", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addRoute("3", "12", "Naupada", "नौपाडा", "3", "3", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addFare("1", "1", "10", "5", "", "", "15", "5", "", "20", "8", "8", "10", "10", "5", "8");
        db.addFare("2", "2", "15", "8", "", "", "20", "8", "", "25", "10", "10", "12", "12", "8", "10");
        db.addFareMaster("11", "15", "Fifteen", "1", "1", "0", "1", "1", "0", 0);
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
    public void upiPaymentOpensTheCardPaymentScreen() {
        tap(tickets.findViewById(R.id.source_lv), 0);
        tap(tickets.findViewById(R.id.dest_lv), 1);
        ((Spinner) tickets.findViewById(R.id.spinner_full)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        tickets.findViewById(R.id.btn_upipay).performClick();
        BackOfficeStandIn.waitFor(() -> shadowOf(tickets).peekNextStartedActivityForResult() != null);

        MasterPayment payment = openNext(MasterPayment.class);
        shows(payment, R.id.bqr, "Bharat QR payment");
        shows(payment, R.id.topbar_LBL_heading, "Login");
    }

    @Test
    public void conductorDashboardOpensAndListsTicketHistory() {
        tickets.findViewById(R.id.action_conductor_dash1).performClick();

        ConductorDashActivity dash = openNext(ConductorDashActivity.class);
        shows(dash, R.id.ll_scanQr, null);
        dash.findViewById(R.id.ll_ticket_history).performClick();

        AllTicketHistory history = openNext(AllTicketHistory.class);
        shows(history, R.id.tv_no_tkt, "No verified tickets found");

        dash.findViewById(R.id.ll_pass).performClick();
        shows(openNext(AllPassHistory.class), R.id.tv_no_pass, "No verified passes found");
    }
}
