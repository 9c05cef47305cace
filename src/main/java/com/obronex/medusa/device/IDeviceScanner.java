package com.obronex.medusa.device;

import java.util.Collection;
import java.util.List;

/**
 * Interface defining the helper methods of Device Scanner for scanning, listing and listening to hotplug events
 * 
 */
public interface IDeviceScanner
{
	/**
	 * Cancel the current scanning process
	 */
	public void cancel();

	/**
	 * Devices reported by scanning, unlike listAttached, which covers only connected ones.
	 */
	public List<Device> listDiscovered();

	/**
	 * Performs scanning of all devices that are being discovered.
	 * 
	 * @return a boolean value, {@code true} if the scanning was started successfully. {@code false} otherwise.
	 */
	public boolean scan();

	/**
	 * List all devices that are connected to the device (not all devices scanned).
	 * 
	 * @return a list of devices if any are found.
	 */
	public List<Device> listAttached();

	/**
	 * Starts watching for any hotplug events. You will be notified through
	 * {@link DeviceScanListener#onHotplug(IDeviceScanner, Device)}.
	 * 
	 * 
	 */
	public void watch();

	/**
	 * Stops watching a for any hotplug events.
	 */
	public void unwatch();

	/**
	 * Interface definition for a callback to be invoked on events happening on DeviceScanner.
	 */
	public interface DeviceScanListener
	{
		/**
		 * Callback even triggered when scanning is started.
		 * 
		 * @param deviceScanner
		 *            instance of {@link IDeviceScanner}
		 */
		public void onScanStart(IDeviceScanner deviceScanner);

		/**
		 * Callback even triggered when scanning has ended.
		 * 
		 * @param deviceScanner
		 *            instance of {@link IDeviceScanner}
		 */
		public void onScanEnd(IDeviceScanner deviceScanner);

		/**
		 * Callback even triggered when a device is successfully found.
		 * 
		 * @param deviceScanner
		 *            instance of {@link IDeviceScanner}
		 * @param device
		 *            which has been found
		 */
		void onDeviceFound(IDeviceScanner deviceScanner, Device device);

		/**
		 * Callback event triggered as soon as a new device is plugged in.
		 * 
		 * @param deviceScanner
		 *            instance of {@link IDeviceScanner}
		 * @param device
		 *            which has been just plugged in
		 */
		void onHotplug(IDeviceScanner deviceScanner, Device device);

		/**
		 * Helpers iterate an array snapshot of the listeners, so a callback may call addListener
		 * or removeListener without ConcurrentModificationException. Such changes apply from the
		 * next event.
		 */
		public static void callOnScanStart(Collection<DeviceScanListener> listeners, IDeviceScanner scanner)
		{
			for (DeviceScanListener listener : listeners.toArray(new DeviceScanListener[0]))
			{
				listener.onScanStart(scanner);
			}
		}

		public static void callOnScanEnd(Collection<DeviceScanListener> listeners, IDeviceScanner scanner)
		{
			for (DeviceScanListener listener : listeners.toArray(new DeviceScanListener[0]))
			{
				listener.onScanEnd(scanner);
			}
		}

		public static void callOnDeviceFound(Collection<DeviceScanListener> listeners, IDeviceScanner scanner, Device device)
		{
			for (DeviceScanListener listener : listeners.toArray(new DeviceScanListener[0]))
			{
				listener.onDeviceFound(scanner, device);
			}

		}

		public static void callOnHotplug(Collection<DeviceScanListener> listeners, IDeviceScanner scanner, Device device)
		{
			for (DeviceScanListener listener : listeners.toArray(new DeviceScanListener[0]))
			{
				listener.onHotplug(scanner, device);
			}

		}
	}

	void removeListener(DeviceScanListener listener);

	void addListener(DeviceScanListener listener);

}
