package com.mivanor.wisepad.sdk;

import static org.junit.Assert.assertEquals;

import com.evretec.smartposapi.printer.Align;
import com.evretec.smartposapi.printer.FontLattice;
import com.evretec.smartposapi.printer.PrintRespCode;
import com.evretec.smartposapi.printer.PrinterDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The ticket printing the app does through the SDK, down to the terminal's print head. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    private final PrinterDevice device = PrinterDevice.getInstance();

    @After
    public void tearOff() {
        device.tearOff();
    }

    @Test
    public void eachBrSegmentIsPrintedAsALineInTheGivenStyle() {
        Print.init(RuntimeEnvironment.getApplication());

        assertEquals(PrintRespCode.Print_Success, Print.StartPrinting("BUS 12<br>FARE 15.00", FontLattice.TWENTY_FOUR, true, Align.CENTER, true));

        List<PrinterDevice.Printed> paper = device.getPrinted();
        assertEquals(2, paper.size());
        assertEquals("BUS 12", paper.get(0).text);
        assertEquals("FARE 15.00", paper.get(1).text);
        assertEquals(Align.CENTER, paper.get(1).align);
    }
}
