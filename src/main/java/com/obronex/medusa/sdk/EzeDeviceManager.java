/*
 * Defines device discovery and connection for the SDK: scanning, hot-plug watching, connecting one
 * active device and reading its battery. The nested listener types carry scan and connection
 * events, and their static helpers deliver one event to each listener in a collection. getInstance
 * returns the device manager of the manager created through EzeApi.init.
 */
package com.obronex.medusa.sdk;

import java.util.Collection;
import java.util.List;

public interface EzeDeviceManager {

	interface DeviceScanListener {

		void onScanStart();
		void onScanEnd();
		void onHotplug(IDevice device);
		void onDeviceFound(IDevice device);

		static void callOnScanStart(Collection<DeviceScanListener> listeners) {
			// Iterating an array snapshot lets a scan listener add or remove scan listeners during
			// its callback without a ConcurrentModificationException.
			for (DeviceScanListener listener : listeners.toArray(new DeviceScanListener[0])) {
				listener.onScanStart();
			}
		}

		static void callOnScanEnd(Collection<DeviceScanListener> listeners) {
			for (DeviceScanListener listener : listeners.toArray(new DeviceScanListener[0])) {
				listener.onScanEnd();
			}
		}

		static void callOnHotplug(Collection<DeviceScanListener> listeners, IDevice iDevice) {
			for (DeviceScanListener listener : listeners.toArray(new DeviceScanListener[0])) {
				listener.onHotplug(iDevice);
			}
		}

		static void callOnDeviceFound(Collection<DeviceScanListener> listeners, IDevice iDevice) {
			for (DeviceScanListener listener : listeners.toArray(new DeviceScanListener[0])) {
				listener.onDeviceFound(iDevice);
			}
		}
	}

	interface ConnectionListener {

		void onConnected(IDevice iDevice);
		void onConnectionFailure(IDevice iDevice);
		void onDisconnected(IDevice iDevice);

		static void callOnConnected(Collection<ConnectionListener> listeners, IDevice iDevice) {
			// These helpers iterate the live collection, not a snapshot, so a connection listener
			// must not add or remove connection listeners from inside its callback.
			for (ConnectionListener listener : listeners) {
				listener.onConnected(iDevice);
			}
		}

		static void callOnConnectionFailure(Collection<ConnectionListener> listeners, IDevice iDevice) {
			for (ConnectionListener listener : listeners) {
				listener.onConnectionFailure(iDevice);
			}
		}

		static void callOnDisconnected(Collection<ConnectionListener> listeners, IDevice iDevice) {
			for (ConnectionListener listener : listeners) {
				listener.onDisconnected(iDevice);
			}
		}
	}

	/**
	 * Requires EzeApi.init to have run first, because it reads Manager.INSTANCE, which stays null
	 * until init creates the manager.
	 */
	static EzeDeviceManager getInstance() {
		return EzeApi.getDeviceManager();
	}

	void addScanListener(DeviceScanListener scanListener);
	void removeScanListener(DeviceScanListener scanListener);

	List<IDevice> listAttached();
	List<IDevice> listDiscovered();

	void scan();
	void cancel();

	void addConnectionListener(ConnectionListener connectionListener);
	void removeConnectionListener(ConnectionListener connectionListener);

	void connect(IDevice device);
	boolean isConnected();

	IDevice getActiveDevice();

	void disconnect();
	void reset();

	void watch();
	void unwatch();

	/**
	 * Returns the battery state of the active device.
	 * @return battery result, or null if no device is active
	 */
	BatteryResult getBatteryVoltage();
}
