/*
 * Stand-in for the terminal's serial port driver (a native tty library): the "tty" it opens is
 * the secure chip stand-in, com.evretec.device.SecureChip. Bytes written go to the chip; its
 * answers are read back with a timeout.
 */
package evretec.serialport;

import com.evretec.device.SecureChip;

import java.io.File;
import java.io.IOException;

public class SerialPort {
    private SecureChip chip;

    /** Opens the port at the baud rate; false when the chip does not run at that rate. */
    public boolean openSerialPort(File device, int baudRate) throws SecurityException, IOException {
        SecureChip c = SecureChip.getInstance();
        if (!c.acceptsBaudRate(baudRate)) {
            return false;
        }
        chip = c;
        return true;
    }

    public void closeSerialPort() {
        chip = null;
    }

    public void write(byte[] data) throws IOException {
        if (chip == null) {
            throw new IOException("serial port not open");
        }
        chip.receive(data);
    }

    /** Reads up to len bytes within timeout ms; the count read, or -1 when the port is closed. */
    public int read2(byte[] buf, int len, long timeout) {
        if (chip == null) {
            return -1;
        }
        return chip.send(buf, len, timeout);
    }
}
