/*
 * Holds a single shared processor that turns raw device bytes into command objects and also
 * carries a transaction, a transport listener and a device listener for other code to get and set.
 */
package com.obronex.medusa.device.obronex.action.payment;

import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.medusa.device.obronex.transport.data.ObronexBaseDeviceCommand;

public class DeviceCommandProcessor {

	private static DeviceCommandProcessor instance;
	private Transaction transaction;
	/**
	 * Stored only through the setters; nothing in this class reads these fields.
	 */
	private ObronexTransportListener obronexTransportListener;
	private IDeviceListener listener;

	private DeviceCommandProcessor() {
	}

	/**
	 * Creates the instance on first call and returns that same object on every later call.
	 */
	public static DeviceCommandProcessor getInstance() {
		if (instance == null) {
			instance = new DeviceCommandProcessor();
		}
		return instance;
	}

	public ObronexTransportListener getObronexTransportListener() {
		return obronexTransportListener;
	}

	public void setObronexTransportListener(
			ObronexTransportListener obronexTransportListener) {
		this.obronexTransportListener = obronexTransportListener;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	public IDeviceListener getListener() {
		return listener;
	}

	public void setListener(IDeviceListener listener) {
		this.listener = listener;
	}

	/**
	 * Parsing is delegated entirely to ObronexBaseDeviceCommand. None of this object's stored
	 * fields are used.
	 */
	public ObronexBaseDeviceCommand processCommand(byte[] eventData) {
		return ObronexBaseDeviceCommand.getCommandFromData(eventData);
	}
}
