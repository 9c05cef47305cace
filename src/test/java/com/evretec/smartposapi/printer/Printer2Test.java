package com.evretec.smartposapi.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.mivanor.wisepad.sdk.Print;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The printing calls the app and the card-payment SDK make (Print), down to the print head. */
@RunWith(RobolectricTestRunner.class)
public class Printer2Test {
    private final PrinterDevice head = PrinterDevice.getInstance();

    @Before
    public void init() {
        Print.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() {
        head.setPaperLoaded(true);
        head.tearOff();
    }

    @Test
    public void aTicketImageAndTextLinesReachThePrintHeadInOrder() {
        Bitmap ticket = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);

        Print.StartPrintingImage(ticket, Align.CENTER);
        assertEquals(PrintRespCode.Print_Success,
                Print.StartPrinting("TICKET 17<br>FARE 12.00", FontLattice.TWENTY_FOUR, true, Align.LEFT, true));

        List<PrinterDevice.Printed> paper = head.getPrinted();
        assertEquals(3, paper.size());
        assertSame(ticket, paper.get(0).bitmap);
        assertEquals(Align.CENTER, paper.get(0).align);
        assertEquals("TICKET 17", paper.get(1).text);
        assertEquals("FARE 12.00", paper.get(2).text);
        assertEquals(24, paper.get(2).dots);
        assertTrue(paper.get(2).bold);
    }

    @Test
    public void withoutPaperNothingIsPrintedAndTheJobIsDropped() {
        head.setPaperLoaded(false);
        assertEquals(PrintRespCode.Printer_PaperLack, Print.StartPrinting("LOST"));

        head.setPaperLoaded(true);
        assertEquals(PrintRespCode.Print_Success, Print.StartPrinting());
        assertEquals(1, head.getPrinted().size());
        assertEquals("", head.getPrinted().get(0).text);
    }
}
