package com.tormerix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pos.sdk.printer.PosPrinter;
import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.models.BitmapPrintLine;
import com.tormerix.models.TextPrintLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrinterBinderTest {

    @Test
    public void printLinesReachThePrinterWithTheirLayoutAndTheJobFinishes() throws Exception {
        ServiceManager.getInstence().init(RuntimeEnvironment.getApplication());
        PrinterBinder printer = ServiceManager.getInstence().getPrinter();
        TextPrintLine text = new TextPrintLine();
        text.setType(0);
        text.setPosition(2);
        text.setContent("FARE    25.00");
        text.setSize(24);
        text.setBold(true);
        printer.addPrintLine(text);
        Bitmap logo = Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        BitmapPrintLine image = new BitmapPrintLine();
        image.setType(1);
        image.setPosition(1);
        image.setBitmap(logo);
        printer.addPrintLine(image);
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);

        printer.setPrintGray(2000);
        printer.beginPrint(recording(events, done));
        printer.PrintStep(150);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("start", "finish"), events);
        // 300 dots wide is cut to a multiple of 8: 296, and the height by the same 4 dots
        assertTrue(PosPrinter.printed().containsAll(Arrays.asList(
                "TEXT align=2 size=24 effect=1|FARE    25.00", "BITMAP align=1 296x36", "FEED 150")));
    }

    @Test
    public void unreadablePrintDataIsReportedToTheListener() throws Exception {
        ServiceManager.getInstence().init(RuntimeEnvironment.getApplication());
        PrinterBinder printer = ServiceManager.getInstence().getPrinter();
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);

        printer.print("{\"spos\": 1}", null, new OnPrinterListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFinish() {
                events.add("finish");
                done.countDown();
            }

            @Override
            public void onError(int errorCode, String msg) {
                events.add("error");
                done.countDown();
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("error"), events);
    }

    @Test
    public void aJsonTextEntryWithoutASizeIsStillPrinted() throws Exception {
        ServiceManager.getInstence().init(RuntimeEnvironment.getApplication());
        PrinterBinder printer = ServiceManager.getInstence().getPrinter();
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);

        printer.print("{\"spos\": [{\"content-type\": \"txt\", \"content\": \"ROUTE 12\","
                + " \"position\": \"left\"}]}", null, recording(events, done));

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("start", "finish"), events);
        assertTrue(PosPrinter.printed().contains("TEXT align=0 size=0 effect=0|ROUTE 12"));
    }

    /** Records the job's events in order and counts down once it finishes or fails. */
    private static OnPrinterListener recording(List<String> events, CountDownLatch done) {
        return new OnPrinterListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFinish() {
                events.add("finish");
                done.countDown();
            }

            @Override
            public void onError(int errorCode, String msg) {
                events.add("error " + errorCode);
                done.countDown();
            }
        };
    }
}
