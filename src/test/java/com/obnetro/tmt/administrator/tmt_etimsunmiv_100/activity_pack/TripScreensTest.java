package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.forgetStarted;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.openNext;
import static com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.Screens.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.MasterPayment;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.AllPassHistory;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.AllTicketHistory;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack.ConductorDashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens that the ticket screen's menu and the screens after it open, each with its layout. */
@RunWith(RobolectricTestRunner.class)
public class TripScreensTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private TicketGenerationActivityT1 tickets;

    /** A started trip on route 12 with its stages and fares, as the ticket screen needs it. */
    @Before
    public void openTicketScreen() {
        new SessionManager(RuntimeEnvironment.getApplication()).createPersonalCash("Conductor Money:- Rs. 150.00");
        tickets = DutyStarted.ticketScreen();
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
        OnDuty.tapRow(tickets.findViewById(R.id.source_lv), 0);
        OnDuty.tapRow(tickets.findViewById(R.id.dest_lv), 1);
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
