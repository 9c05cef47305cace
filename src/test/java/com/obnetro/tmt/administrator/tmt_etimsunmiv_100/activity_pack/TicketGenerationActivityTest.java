package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.PrinterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import woyou.aidlservice.jiuiv5.WoyouPrinter;

/**
 * The older ticket screen, where the conductor types the stage numbers; it prints on the built-in
 * printer and saves the ticket once the printer reports it printed. No screen of the program opens
 * it, so the test opens it on the running duty.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketGenerationActivityTest {

    @Test
    public void printsAndSavesATicketForTheTypedStages() {
        Application app = RuntimeEnvironment.getApplication();
        OnDuty.start(app);
        WoyouPrinter printer = PrinterHost.bind();
        TicketGenerationActivity screen = Robolectric.buildActivity(TicketGenerationActivity.class).setup().get();

        assertEquals("1", ((EditText) screen.findViewById(R.id.edt_start_loc)).getText().toString());
        ((EditText) screen.findViewById(R.id.edt_end_loc)).setText("3");
        assertEquals("Naupada", ((TextView) screen.findViewById(R.id.tv_label_dest_name)).getText().toString());
        assertEquals("15", ((TextView) screen.findViewById(R.id.tv_full_fare)).getText().toString());
        assertEquals("15.0", ((TextView) screen.findViewById(R.id.tv_total_fare)).getText().toString());
        screen.findViewById(R.id.btn_print_ticket).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(printer.paper.toString(), printer.paper.toString().contains("Naupada"));
        OnDuty.assertSavedFullTicketToNaupada(app);
    }
}
