package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.LoginActivity;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.OnDuty;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The conductor dashboard's local part: collection, verified counts and histories, and where a scan leads. */
@RunWith(RobolectricTestRunner.class)
public class ConductorDashTest {

    /** A verified e-ticket (pass direction 2) or pass (0 up, 1 down), as verification saves it. */
    private static void verified(String number, String direction, String fare, String count) {
        Context app = RuntimeEnvironment.getApplication();
        new ETMDatabase(app).saveETicketData(app, OnDuty.WAYBILL, number, direction, "101", "12", fare, count, count, "0", "0", "0", "0",
                "", "15/01/2025 07:30:00", "MH04AB1001", "15/01/2025", "0", "true", "Station - Vartak Nagar", "0", "1", "0");
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDashboardShowsTheVerifiedTicketsAndPasses() {
        OnDuty.onTrip();
        verified("M10001", "2", "30", "2");
        verified("T20001", "2", "20", "1");
        verified("P10001", "0", "0", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.conductor_dashboard).performClick();
        ConductorDashActivity dash = Robolectric.buildActivity(ConductorDashActivity.class, next(login, ConductorDashActivity.class)).setup().get();
        assertEquals(dash.getString(R.string.hello) + "\n Ramesh Patil", text(dash, R.id.tv_username));
        assertEquals("₹ 50", text(dash, R.id.tv_collection));
        assertEquals("2", text(dash, R.id.tv_ticket_count));
        assertEquals("1", text(dash, R.id.tv_pass_count));

        dash.findViewById(R.id.ll_ticket_count).performClick();
        AllTicketHistory tickets = Robolectric.buildActivity(AllTicketHistory.class, next(dash, AllTicketHistory.class)).setup().get();
        RecyclerView list = tickets.findViewById(R.id.rv_all_tkt);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("M10001", ((TextView) list.getChildAt(0).findViewById(R.id.ticketNo)).getText().toString());
        assertEquals(tickets.getString(R.string.amount2) + ": 30", ((TextView) list.getChildAt(0).findViewById(R.id.ticketAmount)).getText().toString());

        dash.findViewById(R.id.ll_pass).performClick();
        AllPassHistory passes = Robolectric.buildActivity(AllPassHistory.class, next(dash, AllPassHistory.class)).setup().get();
        assertEquals(1, ((RecyclerView) passes.findViewById(R.id.rv_all_pass)).getAdapter().getItemCount());
        assertEquals(passes.getString(R.string.all_pass_list), text(passes, R.id.tv_no_pass));
    }

    @Test
    public void theDashboardOpensOnlyOnARunningDutyAndThePassHistorySaysWhenEmpty() {
        SessionManager session = OnDuty.loggedIn();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.conductor_dashboard).performClick();
        assertEquals("Start the Duty", ShadowToast.getTextOfLatestToast());

        session.submitPersonalCash();
        session.createTripLoginStatus(true);
        login.findViewById(R.id.conductor_dashboard).performClick();
        ConductorDashActivity dash = Robolectric.buildActivity(ConductorDashActivity.class, next(login, ConductorDashActivity.class)).setup().get();
        assertTrue(dash.isFinishing());

        AllPassHistory passes = Robolectric.buildActivity(AllPassHistory.class).setup().get();
        assertEquals(View.GONE, passes.findViewById(R.id.rv_all_pass).getVisibility());
        assertEquals(passes.getString(R.string.no_verified_pass_found), text(passes, R.id.tv_no_pass));
    }

    @Test
    public void aScannedPassOpensItsDetailsAndATicketItsOwnAndNoNumberGoesBack() {
        OnDuty.onTrip();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConductorDashActivity dash = Robolectric.buildActivity(ConductorDashActivity.class).setup().get();
        String[][] scans = {{"P10001", PassDetails.class.getName()}, {"M10001", TicketDetails.class.getName()}};
        for (String[] scan : scans) {
            dash.findViewById(R.id.ll_scanQr).performClick();
            Intent camera = shadowOf(dash).getNextStartedActivityForResult().intent;
            shadowOf(dash).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scan[0]));
            Intent details = shadowOf(dash).getNextStartedActivity();
            assertEquals(scan[1], details.getComponent().getClassName());
            assertEquals(scan[0], details.getStringExtra("qrCodeDetails"));
        }

        TicketDetails ticket = Robolectric.buildActivity(TicketDetails.class).setup().get();
        assertEquals(ticket.getString(R.string.empty_ticket_no), ShadowToast.getTextOfLatestToast());
        next(ticket, LoginActivity.class);
        PassDetails pass = Robolectric.buildActivity(PassDetails.class).setup().get();
        assertEquals(pass.getString(R.string.empty_pass_no), ShadowToast.getTextOfLatestToast());
        next(pass, ConductorDashActivity.class);
    }
}
