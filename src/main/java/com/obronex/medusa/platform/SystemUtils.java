package com.obronex.medusa.platform;

import com.obronex.utils.crypto.HexUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Enumeration;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Desktop implementation. Most device fields return fixed values rather than readings from the
 * host.
 */
public class SystemUtils implements ISystemUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemUtils.class);
    private static final String OS = System.getProperty("os.name").toLowerCase();
    /**
     * Computed once at class load, so every instance reports the same identifier.
     */
    private static final String ID = generateSystemId();
    private static final String VER = System.getProperty("os.version").toLowerCase();

    /**
     * Hex of the first interface in enumeration order that exposes a hardware address. Returns
     * "none" when no interface has one or enumeration fails.
     */
    private static String generateSystemId() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if (ni.getHardwareAddress() != null) return HexUtils.toHex(ni.getHardwareAddress());
            }
        } catch (SocketException e) {
            // ignored
        }
        return "none";
    }

	@Override
	public String getSystemId() {
		return ID;
	}

	@Override
	public String getSystemOS() {
		return OS;
	}
	
	@Override
	public int getSystemOSVersion() {
		// The os.version text is not parsed here, so this is always 0.
		return 0;
	}

	@Override
	public String getSystemOSInfo() {
		return OS + " " + VER;
	}

	@Override
	public String getSystemModel() {
		return "mac";
	}
	
	@Override
	public String getCellId() {
		return "1";
	}

    @Override
    public String getDeviceInfo() {
        return "samsungj2lteSM-J200Gj2ltedd";
    }
	
	@Override
	public String getIMSI() {
		return "1";
	}
	
	@Override
	public String getIMEI() {
		return "1";
	}
	
	@Override
	public String getNetworkType() {
		return "1";
	}

	@Override
	public boolean isSoloDevice() {
		return false;
	}

	@Override
	public String loadTextResource(String filename) throws IOException {
        // Tries the name relative to this class's package first, then from the classpath root.
        InputStream stream = SystemUtils.class.getResourceAsStream(filename);
        if (stream == null) stream = SystemUtils.class.getResourceAsStream("/" + filename);
        // Example: "a.txt" is looked up as com/obronex/medusa/platform/a.txt, then as /a.txt.
        if (stream == null) throw new IOException("unable to locate resource: " + filename);
        return IOUtils.toString(stream, Charset.forName("UTF-8"));
    }

}
