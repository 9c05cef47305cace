package com.obronex.standin;

import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.IDeviceScanner;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Stand-in for the reader's USB/Bluetooth scanner: the card reader stand-in is always attached.
 */
public class CardReaderStandInScanner implements IDeviceScanner {

	private final Device reader = new CardReaderStandIn();
	private final Collection<DeviceScanListener> listeners = new LinkedHashSet<DeviceScanListener>();

	@Override
	public void cancel() {
	}

	@Override
	public List<Device> listDiscovered() {
		return Collections.singletonList(reader);
	}

	@Override
	public boolean scan() {
		DeviceScanListener.callOnScanStart(listeners, this);
		DeviceScanListener.callOnDeviceFound(listeners, this, reader);
		DeviceScanListener.callOnScanEnd(listeners, this);
		return true;
	}

	@Override
	public List<Device> listAttached() {
		return Collections.singletonList(reader);
	}

	@Override
	public void watch() {
	}

	@Override
	public void unwatch() {
	}

	@Override
	public void removeListener(DeviceScanListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void addListener(DeviceScanListener listener) {
		listeners.add(listener);
	}
}
