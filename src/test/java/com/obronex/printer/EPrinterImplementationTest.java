package com.obronex.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.pos.sdk.printer.PosPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Printing through EPrinterInterface picks the terminal's printer by model and reaches it: on a
 * Telpo TPS900 the text lands on the USB thermal printer, and the listener hears SUCCESS; a P2000
 * with its paper out reports PRINTER_OUT_OF_PAPER.
 */
@RunWith(RobolectricTestRunner.class)
public class EPrinterImplementationTest {

    @Test
    public void printsTextOnTheTerminalsPrinter() throws Exception {
        ShadowBuild.setModel("TPS900");
        assertEquals(EPrintStatus.SUCCESS, printAndWait("TICKET 42  FARE 12.00"));
        boolean printed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UsbThermalPrinter")) {
            printed |= item.type == Log.INFO && item.msg.endsWith("TICKET 42  FARE 12.00");
        }
        assertTrue(printed);
    }

    @Test
    public void p2000WithThePaperOutReportsOutOfPaper() throws Exception {
        ShadowBuild.setModel("P2000");
        PosPrinter.setPaperPresent(false);
        try {
            assertEquals(EPrintStatus.PRINTER_OUT_OF_PAPER, printAndWait("TICKET 43"));
        } finally {
            PosPrinter.setPaperPresent(true);
        }
    }

    /** Prints the text through the model's printer, as a caller does, and waits for the listener's status. */
    private static EPrintStatus printAndWait(String text) throws Exception {
        EPrinterInterface printer = EPrinterImplementation.getInstance();
        assertEquals(EPrintStatus.SUCCESS, printer.init(RuntimeEnvironment.getApplication()));
        final BlockingQueue<EPrintStatus> outcome = new ArrayBlockingQueue<EPrintStatus>(1);
        assertEquals(EPrintStatus.PENDING, printer.printText(text, new EPrinterInterface.PrintListener() {
            @Override
            public void statusUpdate(EPrintStatus status, Object data) {
                outcome.add(status);
            }
        }));
        return outcome.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void unknownModelIsNotSupported() {
        ShadowBuild.setModel("robolectric");
        assertEquals(EPrintStatus.PRINTER_NOT_SUPPORTED, new EPrinterImplementation().init(RuntimeEnvironment.getApplication()));
    }
}
