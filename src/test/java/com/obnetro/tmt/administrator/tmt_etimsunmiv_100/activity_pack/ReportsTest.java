package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.CollectionReportData;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.PrinterHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import woyou.aidlservice.jiuiv5.WoyouPrinter;

/**
 * The collection reports computed from the saved tickets, shown and printed on the built-in
 * printer; the stage list and the ticket list of the ticket screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private SessionManager session;
    private WoyouPrinter printer;

    @Before
    public void duty() {
        session = OnDuty.onTrip();
        printer = PrinterHost.bind();
    }

    /** 20 full at 15 and 6 half at 8 on trip 0, one luggage at 10 on trip 1, two online full at 15. */
    private static void tickets() {
        OnDuty.tickets(0, 20, "1", 15, 0);
        OnDuty.tickets(20, 6, "0", 8, 0);
        OnDuty.tickets(26, 1, "2", 10, 1);
        OnDuty.ticket(27, "1", 15, "1", 1);
        OnDuty.ticket(28, "1", 15, "1", 1);
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static ViewCollectionReport report(AllReport reports, int button) {
        reports.findViewById(button).performClick();
        return Robolectric.buildActivity(ViewCollectionReport.class, next(reports, ViewCollectionReport.class)).setup().get();
    }

    private static CollectionReportData row(ViewCollectionReport report, int position) {
        return (CollectionReportData) ((ListView) report.findViewById(R.id.collection_rpt_lv)).getAdapter().getItem(position);
    }

    private static int rows(ViewCollectionReport report) {
        return ((ListView) report.findViewById(R.id.collection_rpt_lv)).getAdapter().getCount();
    }

    @Test
    public void theCashReportIsShownAndPrintedOnceTheDutyIsClosed() {
        tickets();
        session.createTripClosed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.conductor_login).performClick();
        DutyClosingActivity closing = Robolectric.buildActivity(DutyClosingActivity.class, next(login, DutyClosingActivity.class)).setup().get();
        closing.findViewById(R.id.collection_report_view).performClick();
        AllReport reports = Robolectric.buildActivity(AllReport.class, next(closing, AllReport.class)).setup().get();
        ViewCollectionReport cash = report(reports, R.id.btn_print_report);

        CollectionReportData total = row(cash, 0);
        assertEquals("20", total.getFull_count());
        assertEquals("6", total.getHalf_count());
        assertEquals("1", total.getLugg_count());
        assertEquals("27", total.getTotal_count());
        assertEquals(cash.getString(R.string.Rs) + "358.0", total.getTotal_amount());
        assertEquals("100000-100028", total.getTicket_no());

        View print = cash.findViewById(R.id.rpt_btn_print);
        assertEquals(View.VISIBLE, print.getVisibility());
        print.performClick();
        String paper = printer.paper.toString();
        assertTrue(paper, paper.startsWith("REPORT\nNon Transferable\n"));
        assertTrue(paper, paper.contains("Route:-12\n100000-100028\n"));
        assertTrue(paper, paper.contains("FULL   :  20   Rs.    300.00\nHALF   :   6   Rs.     48.00\nLUGG   :   1   Rs.     10.00\n"
                + "SNR.   :   0   Rs.      0.00\nTOTAL COLLECTION : Rs.358.0\nTOTAL EXPENSE    : Rs.0.00\nNET CASH         : Rs.358.0\nNOT FOR SALE\n"));
        assertTrue(session.isCollectionPrinted());
        assertEquals(View.INVISIBLE, print.getVisibility());
        assertEquals(View.INVISIBLE, report(reports, R.id.btn_print_report).findViewById(R.id.rpt_btn_print).getVisibility());
    }

    @Test
    public void tripwiseDenominationAndOnlineSums() {
        tickets();
        OnDuty.ticket(29, "3", 5, "0", 1);
        AllReport reports = Robolectric.buildActivity(AllReport.class).setup().get();

        ViewCollectionReport trips = report(reports, R.id.btn_print_trip_report);
        assertEquals(View.INVISIBLE, trips.findViewById(R.id.rpt_btn_print).getVisibility());
        assertEquals(2, rows(trips));
        assertEquals("Trip No :1 OF 2", row(trips, 0).getTrip_data());
        assertEquals("26", row(trips, 0).getTotal_count());
        assertEquals("\u20B9 348.0", row(trips, 0).getTotal_amount());
        assertEquals("Trip No :2 OF 2", row(trips, 1).getTrip_data());
        assertEquals("1", row(trips, 1).getLugg_count());
        assertEquals("1", row(trips, 1).getSnr_count());
        assertEquals("2", row(trips, 1).getTotal_count());
        assertEquals("\u20B9 10.0", row(trips, 1).getTotal_amount());

        ViewCollectionReport fares = report(reports, R.id.btn_print_denomination_report);
        assertEquals(5, rows(fares));
        assertEquals("15", row(fares, 1).getTrip_data());
        assertEquals("20", row(fares, 1).getTotal_count());
        assertEquals("300.00", row(fares, 1).getTotal_amount());
        assertEquals("Total", row(fares, 4).getTrip_data());
        assertEquals(fares.getString(R.string.Rs) + "363", row(fares, 4).getTotal_amount());

        CollectionReportData online = row(report(reports, R.id.btn_print_online_report), 0);
        assertEquals("2", online.getFull_count());
        assertEquals("2", online.getTotal_count());
        assertEquals(reports.getString(R.string.Rs) + "30.0", online.getTotal_amount());

        assertEquals(2, rows(report(reports, R.id.btn_print_online_trip_report)));
    }

    @Test
    public void printingNeedsMoreThan25TicketsAndRecordsEachReportPrinted() {
        OnDuty.tickets(0, 20, "1", 15, 0);
        OnDuty.tickets(20, 5, "0", 8, 0);
        session.createTripClosed();
        AllReport reports = Robolectric.buildActivity(AllReport.class).setup().get();
        report(reports, R.id.btn_print_report).findViewById(R.id.rpt_btn_print).performClick();
        assertEquals("Report can't be printed at this time", ShadowToast.getTextOfLatestToast());
        assertEquals("", printer.paper.toString());
        assertFalse(session.isCollectionPrinted());

        OnDuty.tickets(25, 1, "2", 10, 1);
        reports = Robolectric.buildActivity(AllReport.class).setup().get();
        report(reports, R.id.btn_print_trip_report).findViewById(R.id.rpt_btn_print).performClick();
        assertTrue(printer.paper.toString(), printer.paper.toString().contains("Trip No :2 OF 2\n"));
        assertTrue(printer.paper.toString().contains("LUGG  :   1    Rs.  10\n--------------------------------\nTOTAL COLLECTION :  Rs.10.0\n"));
        assertTrue(session.isTripCollectionPrinted());
        report(reports, R.id.btn_print_denomination_report).findViewById(R.id.rpt_btn_print).performClick();
        assertTrue(printer.paper.toString().contains("015      20       300.00\n"));
        assertTrue(session.isDenomCollectionPrinted());
        assertFalse(session.isCollectionPrinted());

        reports.findViewById(R.id.btn_print_stagewise_report).performClick();
        assertTrue(printer.paper.toString(), printer.paper.toString().contains("001 20   5   0   0   0   0   0   0\n"));
        assertTrue(printer.paper.toString().contains("003  0   0   0   0  20   5   0   0\n"));
        assertTrue(session.isStageCollectionPrinted());
        reports.findViewById(R.id.btn_print_stage_collection).performClick();
        assertTrue(printer.paper.toString().contains("001  20   5   0   0    340.00\n"));
        assertTrue(session.isStageTripCollectionPrinted());
        reports.findViewById(R.id.btn_print_ticketwise_report).performClick();
        assertTrue(printer.paper.toString().contains("100025  0 0 1 0  10.00\n"));
    }

    @Test
    public void theEndOfDutyReportsPrintThenCloseTheDuty() {
        OnDuty.tickets(0, 26, "1", 15, 0);
        session.createTripClosed();
        session.createMoneySubmit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.conductor_login).performClick();
        AllReportActivity reports = Robolectric.buildActivity(AllReportActivity.class, next(login, AllReportActivity.class)).setup().get();
        reports.findViewById(R.id.btn_print_report).performClick();
        assertTrue(printer.paper.toString(), printer.paper.toString().contains("FULL   :  26   Rs.    390.00\n"));
        reports.findViewById(R.id.btn_print_denomination_report).performClick();
        assertTrue(printer.paper.toString().contains("015      26       390.00\n--------------------------------\nTOTAL COLLECTION :  "
                + reports.getString(R.string.Rs) + "390.00\n"));

        reports.findViewById(R.id.iv_close_duty).performClick();
        ((cn.pedant.SweetAlert.SweetAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(session.isLoggedIn());
        assertFalse(session.isMoneySubmit());
        assertEquals(null, session.getWayBillData().get("way_bill_code"));
        next(reports, LoginActivity.class);
        assertTrue(reports.isFinishing());
    }

    @Test
    public void theEndOfDutyReportsNeedTheMoneySubmitted() {
        session.createTripClosed();
        AllReportActivity reports = Robolectric.buildActivity(AllReportActivity.class).setup().get();
        next(reports, DutyClosingActivity.class);
        assertTrue(reports.isFinishing());
    }

}
