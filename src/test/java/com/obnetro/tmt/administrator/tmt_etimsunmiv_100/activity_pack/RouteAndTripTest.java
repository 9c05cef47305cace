package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.RouteListData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Route, direction and trip selection, and trip start. */
@RunWith(RobolectricTestRunner.class)
public class RouteAndTripTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void pickDirection(Activity screen, String direction) {
        ListView list = screen.findViewById(R.id.route_dire_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RouteListData) list.getAdapter().getItem(i)).getRoute_direction().equals(direction)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no direction " + direction);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Cursor dispatches() {
        return new ETMDatabase(RuntimeEnvironment.getApplication()).getAllUnsyncedBusData(OnDuty.WAYBILL);
    }

    @Test
    public void routeChangeFromTheTicketScreenRecordsTheTripAndOpensTheRoutesDirections() {
        SessionManager session = OnDuty.onTrip();
        OnDuty.tickets(0, 2, "1", 15, 0);
        TicketGenerationActivityT1 tickets = Robolectric.buildActivity(TicketGenerationActivityT1.class).setup().get();
        tickets.findViewById(R.id.action_change_route).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent routes = next(tickets, AllRouteActivity.class);
        assertEquals("trip_change", routes.getStringExtra("selection_type"));
        assertFalse(session.isTripStarted());
        Cursor trip = new ETMDatabase(tickets).getAllTripMasterData();
        assertTrue(trip.moveToFirst());
        assertEquals(30, trip.getInt(trip.getColumnIndex("trip_money")));
        assertEquals(2, trip.getInt(trip.getColumnIndex("trip_passenger_count")));

        AllRouteActivity allRoutes = Robolectric.buildActivity(AllRouteActivity.class, routes).setup().get();
        ListView list = allRoutes.findViewById(R.id.route_lv);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent direction = next(allRoutes, DirectionSelectionActivity.class);
        assertEquals("12", direction.getStringExtra("route_no"));
        assertEquals("trip_change", direction.getStringExtra("selection_type"));
    }

    @Test
    public void directionChangeFromTheTicketScreenClosesTheTripAtItsTotal() {
        SessionManager session = OnDuty.onTrip();
        OnDuty.tickets(0, 2, "1", 15, 0);
        TicketGenerationActivityT1 tickets = Robolectric.buildActivity(TicketGenerationActivityT1.class).setup().get();
        tickets.findViewById(R.id.iv_change_direction).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Trip Total Collection is Rs. 30.00  , " + tickets.getString(R.string.Change_trip_msg),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent direction = next(tickets, DirectionSelectionActivity.class);
        assertEquals("12", direction.getStringExtra("route_no"));
        assertEquals("trip_change", direction.getStringExtra("selection_type"));
        assertFalse(session.isTripStarted());
        assertTrue(tickets.isFinishing());
        assertEquals(1, new ETMDatabase(tickets).getAllTripMasterData().getCount());
    }

    @Test
    public void anExtraTripIsPickedThenItsDirectionWithTheSessionsBus() {
        SessionManager session = OnDuty.onTrip();
        session.createExtraTrip(true);
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        db.addTripMasterData("12", "Station", "Vartak Nagar", "14");
        db.addTripMasterData("12", "Vartak Nagar", "Station", "14");
        TripSelectionActivity trips = Robolectric.buildActivity(TripSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TripSelectionActivity.class).putExtra("route_no", "12")).setup().get();
        ListView list = trips.findViewById(R.id.trip_listview);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        Intent direction = next(trips, DirectionSelectionActivity2.class);
        assertEquals("102", direction.getStringExtra("trip_no"));
        assertEquals(102, session.getTripCount());
        Cursor log = db.getAllTripData();
        assertTrue(log.moveToFirst());
        assertEquals("Vartak Nagar", log.getString(log.getColumnIndex("start_loc")));

        DirectionSelectionActivity2 pick = Robolectric.buildActivity(DirectionSelectionActivity2.class, direction).setup().get();
        assertEquals("MH04AB1001", ((EditText) pick.findViewById(R.id.edt_veh_no)).getText().toString());
        pickDirection(pick, "false");
        Intent tickets = next(pick, TicketGenerationActivityT1.class);
        assertEquals("false", tickets.getStringExtra("direction"));
        assertEquals("Vartak Nagar - Station", tickets.getStringExtra("route_name"));
        assertEquals("false", session.tripDirection());
    }

    @Test
    public void aTripNeedsABusAndTheScannedBusIsMarkedAsSo() {
        SessionManager session = OnDuty.loggedIn();
        session.createTripSession("true", "0", "12");
        TripStartActivity start = Robolectric.buildActivity(TripStartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.edt_trip_bus_no)).setText(" ");
        start.findViewById(R.id.btn_trip_start).performClick();
        assertEquals(start.getString(R.string.Bus_RTO_NUMBER), ShadowToast.getTextOfLatestToast());
        assertFalse(session.isTripStarted());
        assertFalse(dispatches().moveToFirst());

        session.saveVehicleNo("MH04AB1001");
        start = Robolectric.buildActivity(TripStartActivity.class).setup().get();
        assertEquals("MH04AB1001", ((EditText) start.findViewById(R.id.edt_trip_bus_no)).getText().toString());
        start.findViewById(R.id.btn_trip_start).performClick();
        assertTrue(session.isTripStarted());
        Cursor dispatch = dispatches();
        assertTrue(dispatch.moveToFirst());
        assertEquals(1, dispatch.getInt(dispatch.getColumnIndex("selection_mode")));
        assertEquals("Station", dispatch.getString(dispatch.getColumnIndex("start_loc")));
        assertEquals("Vartak Nagar", dispatch.getString(dispatch.getColumnIndex("end_loc")));
        assertEquals("true", dispatch.getString(dispatch.getColumnIndex("trip_direction")));
    }

    @Test
    public void directionRules() {
        SessionManager session = OnDuty.loggedIn();
        DirectionSelectionActivity2 pick = Robolectric.buildActivity(DirectionSelectionActivity2.class).setup().get();
        pickDirection(pick, "true");
        assertEquals(pick.getString(R.string.Bus_RTO_NUMBER), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pick).getNextStartedActivity());

        Robolectric.buildActivity(DirectionSelectionActivity.class,
                new Intent(pick, DirectionSelectionActivity.class).putExtra("route_no", "99")).setup();
        assertEquals("Route number 99 not available. Please Update Database.", ShadowToast.getTextOfLatestToast());

        session.createWaybillData("88009", "500109", "101", "SB", "", "", "", "4101", "7", "1", "40", "0", "12", "3012", "0", "", "", "", "NzI1");
        DirectionSelectionActivity sb = Robolectric.buildActivity(DirectionSelectionActivity.class).setup().get();
        pickDirection(sb, "false");
        Intent tickets = next(sb, TicketGenerationActivityT1.class);
        assertEquals("false", tickets.getStringExtra("direction"));
        assertEquals("SB", session.getVehicleNo());
        assertEquals("12", session.routeNumber());
        assertEquals("false", session.tripDirection());
        assertTrue(session.isDeviceSync());
    }

    @Test
    public void answeringYesToTheExtraTripQuestionRecordsAnExtraTrip() {
        SessionManager session = OnDuty.onTrip();
        AllRouteActivity allRoutes = Robolectric.buildActivity(AllRouteActivity.class).setup().get();
        shadowOf((ListView) allRoutes.findViewById(R.id.route_lv)).performItemClick(0);
        answer(DialogInterface.BUTTON_POSITIVE);
        next(allRoutes, DirectionSelectionActivity.class);
        assertTrue(session.isExtraTrip());
    }
}
