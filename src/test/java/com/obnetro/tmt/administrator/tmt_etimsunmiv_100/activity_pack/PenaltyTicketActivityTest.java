package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.PrinterHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import woyou.aidlservice.jiuiv5.WoyouPrinter;

/**
 * An inspector, logged in from the launcher on the running duty's bus, charges a passenger the
 * fare and a penalty: the receipt is printed, saved and sent to the back office.
 */
@RunWith(RobolectricTestRunner.class)
public class PenaltyTicketActivityTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private static void type(PenaltyTicketActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void printsSavesAndUploadsAPenaltyReceipt() {
        Application app = RuntimeEnvironment.getApplication();
        OnDuty.start(app).saveVehicleNo("MH04AB1001");
        ETMDatabase db = new ETMDatabase(app);
        // the inspectors' PINs, as device registration stores them
        db.addATiData("901", "9090");
        WoyouPrinter printer = PrinterHost.bind();

        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        launcher.findViewById(R.id.inspector_login).performClick();
        Intent atiLogin = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AtiLoginActivity.class.getName(), atiLogin.getComponent().getClassName());
        AtiLoginActivity login = Robolectric.buildActivity(AtiLoginActivity.class, atiLogin).setup().get();
        ((EditText) login.findViewById(R.id.edt_ati_no)).setText("901");
        ((EditText) login.findViewById(R.id.edt_ati_password)).setText("1111");
        login.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edt_ati_password)).setText("9090");
        login.findViewById(R.id.btn_proceed).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PenaltyTicketActivity.class.getName(), next.getComponent().getClassName());

        PenaltyTicketActivity screen = Robolectric.buildActivity(PenaltyTicketActivity.class, next).setup().get();
        screen.findViewById(R.id.btn_print_ticket).performClick();
        assertEquals("Invalid penalty amount", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_tkt_fare, "15");
        type(screen, R.id.edt_penalty_amnt, "100");
        screen.findViewById(R.id.edt_passenger_name).requestFocus();
        assertEquals("115", ((EditText) screen.findViewById(R.id.edt_total_penalty)).getText().toString());
        type(screen, R.id.edt_passenger_name, "Vijay Kulkarni");
        screen.findViewById(R.id.btn_print_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String paper = printer.paper.toString();
        assertTrue(paper, paper.contains("115.00") && paper.contains("Vijay Kulkarni") && paper.contains("MH04AB1001"));
        Cursor saved = db.getReadableDatabase().rawQuery(
                "select receipt_no, penalty_total_amount, penalty_bus_number, route_no, conductor_no from penalty_ticket", null);
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertTrue(saved.getString(0).endsWith("9011"));
        assertEquals("115", saved.getString(1));
        assertEquals("MH04AB1001", saved.getString(2));
        assertEquals("12", saved.getString(3));
        assertEquals("101", saved.getString(4));
        saved.close();
        BackOfficeStandIn.waitFor(() -> db.getAtiUnsyncedData("901").getCount() == 0);
    }
}
