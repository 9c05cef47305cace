package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.BackOfficeStandIn;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.MasterPayment;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Payment master: a UPI ticket's payment request is recorded before paying, its outcome after. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMasterNetworkTest {
    @Rule
    public BackOfficeStandIn backOffice = new BackOfficeStandIn();

    private static void tap(RecyclerView stages) {
        View row = stages.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        stages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void recordsTheRequestThenTheFailedPayment() {
        BackOfficeStandIn.onTrip();
        BackOfficeStandIn.issued("500101010001");
        ETMDatabase db = new ETMDatabase(RuntimeEnvironment.getApplication());
        db.addFare("2", "2", "15", "8", "17", "9", "20", "8", "9", "20", "10", "10", "10", "10", "8", "10");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        Intent trip = new Intent(RuntimeEnvironment.getApplication(), TicketGenerationActivityT1.class)
                .putExtra("route_no", "12").putExtra("direction", "true").putExtra("bus_type", "0");
        TicketGenerationActivityT1 screen = Robolectric.buildActivity(TicketGenerationActivityT1.class, trip).setup().get();

        tap(screen.findViewById(R.id.source_lv));
        BackOfficeStandIn.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.dest_lv)).getChildCount() > 0);
        tap(screen.findViewById(R.id.dest_lv));
        ((Spinner) screen.findViewById(R.id.spinner_full)).setSelection(1);
        BackOfficeStandIn.waitFor(() -> screen.findViewById(R.id.btn_upipay).isEnabled());
        screen.findViewById(R.id.btn_upipay).performClick();

        Intent payment = BackOfficeStandIn.nextStarted(screen);
        assertEquals(MasterPayment.class.getName(), payment.getComponent().getClassName());
        // The request row is marked sent once the server has recorded it; the outcome marks it
        // unsent again until the server has recorded that too.
        try (Cursor unsent = db.getUnsyncedPaymentTicketData("500101")) {
            assertEquals(0, unsent.getCount());
        }
        shadowOf(screen).receiveResult(payment, Activity.RESULT_CANCELED, new Intent()
                .putExtra("status", false).putExtra("statusMessage", "Declined").putExtra("errorNo", "51"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackOfficeStandIn.waitFor(() -> {
            try (Cursor unsent = db.getUnsyncedPaymentTicketData("500101")) {
                return unsent.getCount() == 0;
            }
        });
    }
}
