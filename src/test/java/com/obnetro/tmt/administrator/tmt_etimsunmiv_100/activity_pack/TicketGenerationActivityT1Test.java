package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bbpos.bbdevice.BBDeviceController;
import com.evretec.smartposapi.printer.PrinterDevice;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;

/**
 * Ticket issue: stages tapped, the fare taken from their distance, the ticket saved and printed;
 * a senior's ticket is issued for an active card read by the NFC reader.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketGenerationActivityT1Test {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private Application app;
    private ETMDatabase db;

    @After
    public void tearOff() {
        PrinterDevice.getInstance().tearOff();
    }

    private static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A started trip on route 12, its stages and fares, and a charged battery. */
    private TicketGenerationActivityT1 openTicketScreen() {
        app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        session.createLoginSession();
        session.createDeviceSyncSession();
        session.createWaybillData("88001", "500101", "101", "12", "", "", "", "TR101", "", "", "40", "", "12", "", "", "", "", "Depot", "");
        session.createTripSession("true", "0", "12");
        session.saveBusNo("MH04AB1001");
        session.createTripStart(true);
        db = new ETMDatabase(app);
        db.addRoute("1", "12", "Station", "स्टेशन", "1", "1", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addRoute("2", "12", "Gokhale Road", "गोखले रोड", "2", "2", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addRoute("3", "12", "Naupada", "नौपाडा", "3", "3", "0", "true", "Station - Naupada", "Depot", "0", "");
        db.addFare("1", "1", "10", "5", "", "", "15", "5", "", "20", "8", "8", "10", "10", "5", "8");
        db.addFare("2", "2", "15", "8", "", "", "20", "8", "", "25", "10", "10", "12", "12", "8", "10");
        db.addFareMaster("11", "15", "Fifteen", "1", "1", "0", "1", "1", "0", 0);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        return Robolectric.buildActivity(TicketGenerationActivityT1.class).setup().get();
    }

    private static void pickStages(TicketGenerationActivityT1 screen) {
        tap(screen.findViewById(R.id.source_lv), 0);
        tap(screen.findViewById(R.id.dest_lv), 1);
        assertEquals("नौपाडा", ((TextView) screen.findViewById(R.id.tv_dest_stage_name)).getText().toString());
        assertEquals("15", ((TextView) screen.findViewById(R.id.tv_full_fare)).getText().toString());
    }

    @Test
    public void issuesASeniorTicketForAnActiveCardReadByNfc() {
        // The card reader service that the ticket screen binds.
        MSWisepadDeviceController reader = Robolectric.buildService(MSWisepadDeviceController.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MSWisepadDeviceController.class), reader.onBind(null));
        TicketGenerationActivityT1 screen = openTicketScreen();
        // A senior's card ticket follows a cash ticket on the waybill.
        db.saveData(app, "500101", "101", "12", "1", "1", "स्टेशन", "3", "नौपाडा", "1", "15", "15", "0", "1", "0",
                "complete", "0", "2025-01-15 10:00:00", "2025-01-15", "MH04AB1001", "", "", "5001010001", "0", "true", "U", "0", "0", "false", "1", "0");
        shadowOf(Looper.getMainLooper()).idle();
        pickStages(screen);

        screen.findViewById(R.id.btn_seniorCiti).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Hashtable<String, Object> card = new Hashtable<>();
        card.put("nfc_card_uid", "04A1B2C3D4E5F6");
        BBDeviceController.presentNfcCard(card);

        BackOfficeStandIn.waitFor(() -> db.getTicketCount("8", "500101") == 1);
        assertTrue(!PrinterDevice.getInstance().getPrinted().isEmpty());
    }
}
