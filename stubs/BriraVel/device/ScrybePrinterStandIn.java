package BriraVel.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Scrybe Bluetooth receipt printer (a device, not rebuilt). It sits on the other
 * end of the printer's serial link: it answers the paper and battery queries
 * (ESC "~BP|GET|PRN_ST^", ESC "~BP|GET|BAT_ST ^") with "~PB|PRN|PAPEROK^" or
 * "~PB|PRN|NOPAPER^" and "~PB|BAT|BAT<volts>%^", and keeps every other byte it receives as the
 * printed ESC/POS data.
 */
public class ScrybePrinterStandIn implements Runnable {
    private static final byte[] QUERY_START = "\u001b~BP|".getBytes(StandardCharsets.ISO_8859_1);
    private final InputStream fromHost;
    private final OutputStream toHost;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private volatile boolean paperPresent = true;
    private volatile String batteryVolts = "3.90";

    public ScrybePrinterStandIn(InputStream fromHost, OutputStream toHost) {
        this.fromHost = fromHost;
        this.toHost = toHost;
    }

    public ScrybePrinterStandIn start() {
        Thread thread = new Thread(this, "scrybe-printer");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void setPaperPresent(boolean present) {
        paperPresent = present;
    }

    public void setBatteryVolts(String volts) {
        batteryVolts = volts;
    }

    /** The print data received so far, status queries left out. */
    public synchronized byte[] printed() {
        return printed.toByteArray();
    }

    /** Waits up to timeoutMs until at least count bytes of print data have arrived. */
    public byte[] awaitPrinted(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            while (printed.size() < count && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return printed.toByteArray();
        }
    }

    @Override
    public void run() {
        ByteArrayOutputStream query = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = fromHost.read()) != -1) {
                int at = query.size();
                if (at < QUERY_START.length) {
                    if (b == QUERY_START[at]) {
                        query.write(b);
                    } else {
                        // Not a status query after all: what was held back is print data
                        keep(query.toByteArray());
                        query.reset();
                        if (b == QUERY_START[0]) {
                            query.write(b);
                        } else {
                            keep(new byte[]{(byte) b});
                        }
                    }
                } else {
                    query.write(b);
                    if (b == '^') {
                        byte[] q = query.toByteArray();
                        answer(new String(q, 1, q.length - 1, StandardCharsets.ISO_8859_1));
                        query.reset();
                    }
                }
            }
        } catch (IOException e) {
            // the host closed the link
        }
    }

    private synchronized void keep(byte[] data) {
        printed.write(data, 0, data.length);
        notifyAll();
    }

    private void answer(String query) throws IOException {
        String reply;
        if (query.startsWith("~BP|GET|PRN_ST")) {
            reply = paperPresent ? "~PB|PRN|PAPEROK^" : "~PB|PRN|NOPAPER^";
        } else if (query.startsWith("~BP|GET|BAT_ST")) {
            reply = "~PB|BAT|BAT" + batteryVolts + "%^";
        } else {
            return;
        }
        toHost.write(reply.getBytes(StandardCharsets.ISO_8859_1));
        toHost.flush();
    }
}
