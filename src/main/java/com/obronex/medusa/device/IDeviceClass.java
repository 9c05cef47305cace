/*
 * Describes a connectable device: connect with a Device context, disconnect, reset, connection
 * checks, a battery reading, an external-device flag, and accessors for card-info, payment,
 * device-manager, key-exchange and printer operations. Connection events go to registered
 * ConnectionListener objects, and the static helpers in ConnectionListener let an implementation
 * notify a whole collection of listeners in one call.
 */
package com.obronex.medusa.device;

import com.obronex.medusa.device.action.cardinfo.IGetCardInfo;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.device.action.keyexchange.IKeyExchange;
import com.obronex.medusa.device.action.payment.ICardPayment;
import com.obronex.medusa.device.printer.IPrinterInterface;
import com.obronex.medusa.sdk.BatteryResult;
import com.obronex.medusa.sdk.EzeStatus;

import java.util.Collection;

public interface IDeviceClass
{
	public void reset();

	public EzeStatus connect(Device deviceContext);

	public EzeStatus disconnect();

	public boolean isConnected();

	public interface ConnectionListener
	{
		public void onConnected(Device device);

		public void onDisconnected(Device device);

		public void onConnectionFailure(Device device);

		/**
		 * Loops over a toArray snapshot instead of the collection itself, so a listener that
		 * unregisters or registers another during its callback does not disturb the loop, and a
		 * listener added that way is not called this time. The other two helpers work the same
		 * way, in the collection's iteration order.
		 */
		public static void callOnConnected(Collection<ConnectionListener> connectionListeners, Device device)
		{
			for (ConnectionListener connectionListener : connectionListeners.toArray(new ConnectionListener[0]))
			{
				connectionListener.onConnected(device);
			}
		}

		public static void callOnConnectionFailure(Collection<ConnectionListener> connectionListeners, Device device)
		{
			for (ConnectionListener connectionListener : connectionListeners.toArray(new ConnectionListener[0]))
			{
				connectionListener.onConnectionFailure(device);
			}
		}

		public static void callOnDisconnected(Collection<ConnectionListener> connectionListeners, Device device)
		{
			for (ConnectionListener connectionListener : connectionListeners.toArray(new ConnectionListener[0]))
			{
				connectionListener.onDisconnected(device);
			}
		}
	}

	public void registerConnectionListener(ConnectionListener connectionListener);

	public void unregisterConnectionListener(ConnectionListener connectionListener);

	public void callOnDisconnected();

	/**
	 * Get Battery stats
	 */
	public BatteryResult getBatteryVoltage();

	/**
	 * Return if this device is an external device or not
	 */
	public boolean isExternalDevice();

	public IGetCardInfo getCardInfoInterface();

	public ICardPayment getCardPaymentInterface();

	public IDeviceManager getDeviceManagerInterface();

	public IKeyExchange getKeyExchangeInterface();

	public IPrinterInterface getPrinterInterface();

}
