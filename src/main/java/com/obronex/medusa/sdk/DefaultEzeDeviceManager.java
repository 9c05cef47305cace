/*
 * Combines every configured device scanner behind one EzeDeviceManager and tracks a single active
 * device. Scanner events are passed on to this manager's own scan listeners. Connection events
 * from a device's class are passed on only when they concern the active device, matched by dx mode
 * ignoring case. connect registers the internal connection listener on the device class before
 * connecting; a failure or disconnect of the active device removes that listener and clears the
 * active device. disconnect, reset and the battery query act on the active device alone.
 */
package com.obronex.medusa.sdk;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.IDeviceClass;
import com.obronex.medusa.device.IDeviceScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultEzeDeviceManager implements EzeDeviceManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultEzeDeviceManager.class);

	/**
	 * Both listener sets are backed by a WeakHashMap, so a listener held nowhere else can vanish
	 * without a remove call, and adding the same listener twice keeps one entry.
	 */
	private Collection<EzeDeviceManager.DeviceScanListener> scanListeners = Collections.newSetFromMap(new WeakHashMap<>());
	private Collection<EzeDeviceManager.ConnectionListener> connectionListeners = Collections.newSetFromMap(new WeakHashMap<>());
	/**
	 * Fixed in the constructor from MedusaConfig; scan, cancel, watch, unwatch and both list
	 * methods call each scanner in this order.
	 */
	private Collection<IDeviceScanner> deviceScanners;
	/**
	 * Null when nothing is connected, and set back to null by disconnect, reset, or a failure or
	 * disconnect event for this device.
	 */
	private Device activeDevice = null;

	/**
	 * One adapter is registered on every scanner and drops the scanner argument, so scan listeners
	 * cannot tell which scanner raised an event.
	 */
	private IDeviceScanner.DeviceScanListener scanListener = new IDeviceScanner.DeviceScanListener() {
		@Override
		public void onScanStart(IDeviceScanner scanner) {
			EzeDeviceManager.DeviceScanListener.callOnScanStart(scanListeners);
		}
		@Override
		public void onHotplug(IDeviceScanner scanner, Device device) {
			EzeDeviceManager.DeviceScanListener.callOnHotplug(scanListeners, device);
		}
		@Override
		public void onDeviceFound(IDeviceScanner scanner, Device device) {
			EzeDeviceManager.DeviceScanListener.callOnDeviceFound(scanListeners, device);
		}
		@Override
		public void onScanEnd(IDeviceScanner scanner) {
			EzeDeviceManager.DeviceScanListener.callOnScanEnd(scanListeners);
		}
	};

	private IDeviceClass.ConnectionListener connectionListener = new IDeviceClass.ConnectionListener() {
		@Override
		public void onConnected(Device device) {
			EzeDeviceManager.ConnectionListener.callOnConnected(connectionListeners, device);
		}
		@Override
		public void onConnectionFailure(Device device) {
			LOGGER.debug("onConnectionFailure() device = " + device);
			LOGGER.debug("activeDevice = " + activeDevice);
			// Events for any device other than the active one are ignored, for example a late
			// failure from a device that a later connect call with another dx mode has replaced.
			if(activeDevice != null && device != null) {
				if(device.getDxMode().equalsIgnoreCase(activeDevice.getDxMode())) {
					EzeDeviceManager.ConnectionListener.callOnConnectionFailure(connectionListeners, device);
					// Removing the listener here stops further relaying from that device class
					// until connect registers it again.
					device.getDeviceClass().unregisterConnectionListener(this);
					activeDevice = null;
				}
			}
		}
		@Override
		public void onDisconnected(Device device) {
			LOGGER.debug("onDisconnected() device = " + device);
			LOGGER.debug("activeDevice = " + activeDevice);
			if(activeDevice != null && device != null) {
				if(device.getDxMode().equalsIgnoreCase(activeDevice.getDxMode())) {
					EzeDeviceManager.ConnectionListener.callOnDisconnected(connectionListeners, device);
					device.getDeviceClass().unregisterConnectionListener(this);
					activeDevice = null;
				}
			}
		}
	};

	public DefaultEzeDeviceManager() {
		// Listeners are attached once here, so the scanner set cannot change after construction.
		this.deviceScanners = Arrays.asList(MedusaConfig.resolveAll(IDeviceScanner.class));

		for (IDeviceScanner deviceScanner : deviceScanners) {
			deviceScanner.addListener(scanListener);
		}
	}

	@Override
	public void addScanListener(DeviceScanListener listener) {
		scanListeners.add(listener);
	}

	@Override
	public void removeScanListener(DeviceScanListener listener) {
		scanListeners.remove(listener);
	}

	@Override
	public List<IDevice> listAttached() {
		List<IDevice> devices = new ArrayList<>();
		for (IDeviceScanner deviceScanner : deviceScanners) {
			// Concatenates each scanner's list in scanner order; a device reported by two scanners
			// appears twice.
			devices.addAll(deviceScanner.listAttached());
		}
		return devices;
	}

	@Override
	public List<IDevice> listDiscovered() {
		List<IDevice> devices = new ArrayList<>();
		for (IDeviceScanner deviceScanner : deviceScanners) {
			devices.addAll(deviceScanner.listDiscovered());
		}
		return devices;
	}

	@Override
	public void scan() {
		for (IDeviceScanner deviceScanner : deviceScanners) {
			deviceScanner.scan();
		}
	}

	@Override
	public void cancel() {
		for (IDeviceScanner deviceScanner : deviceScanners) {
			deviceScanner.cancel();
		}
	}

	@Override
	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	@Override
	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	@Override
	public void connect(IDevice idevice) {
		LOGGER.debug("connect() = " + idevice);
		LOGGER.debug("activeDevice = " + activeDevice);

		String dxMode = null;
		// A null idevice leaves dxMode null, so equalsIgnoreCase below returns false and the
		// reconnect branch is skipped.
		if(idevice != null) {
			dxMode = idevice.getDxMode();
		}

		// Reconnect the already active device if it is the same one and not connected
		if(activeDevice != null) {
			// Same dx mode but not connected: reconnect the stored active device rather than the
			// argument, registering the listener first so its events are relayed. If it is already
			// connected, control falls through and the argument replaces it and is connected
			// again.
			if(activeDevice.getDxMode().equalsIgnoreCase(dxMode)) {
				if(!isConnected()) {
					if(activeDevice != null) {
						activeDevice.getDeviceClass().registerConnectionListener(connectionListener);
						activeDevice.getDeviceClass().connect(activeDevice);
						return;
					}
				}
			}
		}

		Device device = (Device) idevice;
		device.getDeviceClass().registerConnectionListener(connectionListener);
		// The active device is set before connect, so a failure reported synchronously during
		// connect still matches it in onConnectionFailure and is relayed.
		activeDevice = device;
		device.getDeviceClass().connect(device);
	}

	@Override
	public boolean isConnected() {
		// False whenever no device is active, without asking any device class.
		boolean isConnected = (activeDevice != null && activeDevice.getDeviceClass().isConnected());
		LOGGER.debug("isConnected() = " + isConnected);
		return isConnected;
	}

	@Override
	public IDevice getActiveDevice() {
		return activeDevice;
	}

	@Override
	public void disconnect() {
		if(activeDevice != null) {
			activeDevice.getDeviceClass().disconnect();
			// Clearing the active device here means a later onDisconnected from that class finds
			// no active device and is not relayed to connection listeners.
			activeDevice = null;
		}
	}

	@Override
	public void reset() {
		if(activeDevice != null) {
			activeDevice.getDeviceClass().reset();
			// Same effect as disconnect on the active device field, but calls reset on the device
			// class instead.
			activeDevice = null;
		}
	}

	@Override
	public void watch() {
		for (IDeviceScanner deviceScanner : deviceScanners) {
			deviceScanner.watch();
		}
	}

	@Override
	public void unwatch() {
		for (IDeviceScanner deviceScanner : deviceScanners) {
			deviceScanner.unwatch();
		}
	}

	@Override
	public BatteryResult getBatteryVoltage() {
		if(activeDevice != null) {
			return activeDevice.getDeviceClass().getBatteryVoltage();
		}
		// Null rather than a BatteryResult when no device is active, so callers must check for
		// null.
		return null;
	}
}
