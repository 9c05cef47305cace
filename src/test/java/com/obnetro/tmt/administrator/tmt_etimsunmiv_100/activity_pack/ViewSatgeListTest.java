package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.PrinterHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import woyou.aidlservice.jiuiv5.WoyouPrinter;

/** The stage list: a route's stages from the route check list, and the running trip's stages printed. */
@RunWith(RobolectricTestRunner.class)
public class ViewSatgeListTest {
    private Application app;

    @Before
    public void routes() {
        app = RuntimeEnvironment.getApplication();
        ETMDatabase db = new ETMDatabase(app);
        db.addRoute("1", "101", "Station", "स्टेशन", "1", "1", "0", "true", "Station - Market", "Depot", "0", "");
        db.addRoute("2", "101", "Market", "बाजार", "2", "2", "0", "true", "Station - Market", "Depot", "0", "");
        db.addRoute("3", "101", "Station", "स्टेशन", "1", "1", "0", "false", "Market - Station", "Depot", "0", "");
        db.addRoute("4", "101", "Depot", "डेपो", "2", "2", "0", "false", "Market - Station", "Depot", "0", "");
    }

    @Test
    public void aRouteTappedInTheRouteCheckListShowsItsStages() {
        CheckRoutesActivity routes = Robolectric.buildActivity(CheckRoutesActivity.class).setup().get();
        ListView routeList = routes.findViewById(R.id.route_lv);
        routeList.performItemClick(routeList.getAdapter().getView(0, null, routeList), 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewSatgeList.class.getName(), next.getComponent().getClassName());

        ViewSatgeList stages = Robolectric.buildActivity(ViewSatgeList.class, next).setup().get();
        ListView stageList = stages.findViewById(R.id.route_lv);
        assertEquals(4, stageList.getAdapter().getCount());
        View second = stageList.getAdapter().getView(1, null, stageList);
        assertEquals("बाजार", ((TextView) second.findViewById(R.id.tv_stage_name)).getText().toString());
    }

    @Test
    public void printStagesPrintsTheRunningTripsStages() {
        WoyouPrinter printer = PrinterHost.bind();
        SessionManager session = new SessionManager(app);
        session.createTripSession("true", "0", "101");

        Robolectric.buildActivity(ViewSatgeList.class).setup();

        String printed = printer.paper.toString();
        assertTrue(printed, printed.startsWith("Route No:- 101"));
        assertTrue(printed, printed.contains("1     स्टेशन\n2     बाजार\n\n\n\n"));
        assertEquals(1, session.getStagePrintCount());
    }
}
