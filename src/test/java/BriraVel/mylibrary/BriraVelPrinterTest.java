package BriraVel.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import BriraVel.device.ScrybePrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class BriraVelPrinterTest {

    @Test
    public void receiptLinesReachThePairedPrinterAsEscPos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("BTprinter0421");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        // The shadow hands every caller the same socket: wire the printer to its far end
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket link = shadowOf(socket);
        ScrybePrinterStandIn printer =
                new ScrybePrinterStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder()).start();
        List<String> startStatus = new ArrayList<>();
        BluetoothConnectivity connectivity = new BluetoothConnectivity(new Listener(startStatus));

        connectivity.connectToPrinter("BTprinter0421");
        BriraVelPrinter receipt = connectivity.getAemPrinter();
        receipt.Initialize_Printer();
        receipt.POS_Set_Text_alingment(BriraVelPrinter.CENTER);
        receipt.POS_Set_Char_Mode(BriraVelPrinter.Bold);
        receipt.print("BUS TICKET\n");
        receipt.POS_Set_Text_alingment(BriraVelPrinter.LEFT);
        receipt.print("FARE 25.00\n");
        receipt.setLineFeed(2);

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[]{0x1B, 0x40, 0x1B, 0x61, 0x01, 0x1B, 0x21, 0x08});
        expected.write("BUS TICKET\n".getBytes(StandardCharsets.US_ASCII));
        expected.write(new byte[]{0x1B, 0x61, 0x00});
        expected.write("FARE 25.00\n".getBytes(StandardCharsets.US_ASCII));
        expected.write(new byte[]{0x0A, 0x0A});
        assertArrayEquals(expected.toByteArray(), printer.awaitPrinted(expected.size(), 5000));
        assertEquals(Collections.singletonList("PRINTER_OK"), startStatus);
    }

    @Test
    public void rasterImagePacksDarkPixelsMostSignificantBitFirst() {
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 0, Color.BLACK);
        bitmap.setPixel(3, 1, Color.DKGRAY);
        bitmap.setPixel(4, 1, Color.TRANSPARENT);

        PrintRasterImage image = new PrintRasterImage(bitmap);
        image.PrepareImage(PrintRasterImage.dither.threshold, 128);

        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0x00, 0x02, 0x00, 0x02, 0x00,
                (byte) 0x80, 0x40, 0x10, 0x00}, image.getPrintImageData());
    }

    @Test
    public void printerLostBeforeTheJobIsReportedDisconnected() throws Exception {
        ShadowBluetoothSocket link = pairPrinter();
        List<String> startStatus = new ArrayList<>();
        BluetoothConnectivity connectivity = new BluetoothConnectivity(new Listener(startStatus));
        connectivity.connectToPrinter("BTprinter0421");
        // The printer is switched off: the link drops before the status query
        link.getOutputStreamSink().close();

        connectivity.getAemPrinter().print("BUS TICKET\n");

        assertEquals("DISCONNECTED", startStatus.get(0));
    }

    @Test
    public void failedTextWriteReachesTheCaller() throws Exception {
        ShadowBluetoothSocket link = pairPrinter();
        ScrybePrinterStandIn printer =
                new ScrybePrinterStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder()).start();
        BluetoothConnectivity connectivity = new BluetoothConnectivity(new Listener(new ArrayList<>()));
        connectivity.connectToPrinter("BTprinter0421");
        BriraVelPrinter receipt = connectivity.getAemPrinter();
        receipt.Initialize_Printer();
        printer.awaitPrinted(2, 5000);
        link.getOutputStreamSink().close();

        try {
            receipt.print("FARE 25.00\n");
            fail("the lost line was taken as printed");
        } catch (IOException expected) {
        }
    }

    private static ShadowBluetoothSocket pairPrinter() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("BTprinter0421");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        return shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
    }

    private static class Listener implements CardScanner, Scrybe {
        private final List<String> startStatus;

        Listener(List<String> startStatus) {
            this.startStatus = startStatus;
        }

        @Override public void onScanPacket(String packet) { }
        @Override public void onScanMSR(String data, CardReader.CARD_TRACK track) { }
        @Override public void onScanFwUpdateRespPacket(byte[] packet) { }
        @Override public void onScanRFD(String data) { }
        @Override public void onScanDLCard(String data) { }
        @Override public void onScanRCCard(String data) { }
        @Override public void onconnectprinterstatus(String status) { }
        @Override public void onstartprintstatus(String status) { startStatus.add(status); }
        @Override public void onendprintstatus(String status) { }
        @Override public void onprinterstatus(String status) { }
        @Override public void onDiscoveryComplete(ArrayList<String> printerNames) { }
    }
}
