package com.evretec.smartposapi.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Printer2Test {
    private final PrinterDevice device = PrinterDevice.getInstance();

    @After
    public void reset() {
        device.setPaperLoaded(true);
        device.tearOff();
    }

    @Test
    public void startPrintSendsTheQueueInOrderAndEmptiesIt() {
        Bitmap ticket = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        Printer2 printer = Printer2.getInstance();
        printer.appendImage(ticket, Align.CENTER);
        printer.appendTextEntity2(new TextEntity("FARE 12", FontLattice.TWENTY_FOUR, true, Align.LEFT, true));

        assertEquals(PrintRespCode.Print_Success, printer.startPrint());
        assertEquals(PrintRespCode.Print_Success, printer.startPrint());

        List<PrinterDevice.Printed> paper = device.getPrinted();
        assertEquals(2, paper.size());
        assertSame(ticket, paper.get(0).bitmap);
        assertEquals(Align.CENTER, paper.get(0).align);
        assertEquals("FARE 12", paper.get(1).text);
        assertEquals(24, paper.get(1).dots);
        assertTrue(paper.get(1).bold);
    }

    @Test
    public void paperLackPrintsNothingAndDropsTheJob() {
        Printer2 printer = Printer2.getInstance();
        printer.appendTextEntity2(new TextEntity("LOST", FontLattice.SIXTEEN, false, Align.LEFT, true));
        device.setPaperLoaded(false);
        assertEquals(PrintRespCode.Printer_PaperLack, printer.startPrint());

        device.setPaperLoaded(true);
        assertEquals(PrintRespCode.Print_Success, printer.startPrint());
        assertTrue(device.getPrinted().isEmpty());
    }
}
