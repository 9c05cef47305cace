/*
 * Connects one Obronex device at a time and links its communicator to the shared transport layer
 * and to registered connection listeners. connect stores the device and initialises its
 * communicator with a single shared listener. That listener's CONNECTED branch publishes the
 * device through DeviceHolder and hands the communicator to the ObronexTransportLayerImpl
 * singleton, and DATA_READ forwards raw bytes to that layer. Failure and disconnect events notify
 * the connection listeners and stop the communicator listening. Battery reads and reset go to the
 * transport-layer singleton, not to the stored device's communicator.
 */
package com.obronex.medusa.device.obronex;

import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.IDeviceClass;
import com.obronex.medusa.device.action.cardinfo.IGetCardInfo;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.device.action.keyexchange.IKeyExchange;
import com.obronex.medusa.device.action.payment.ICardPayment;
import com.obronex.medusa.device.obronex.action.cardinfo.ObronexGetCardInfoImpl;
import com.obronex.medusa.device.obronex.action.factoryDeviceManager.ObronexDeviceManager;
import com.obronex.medusa.device.obronex.action.keyexchange.ObronexKeyExchangeImpl;
import com.obronex.medusa.device.obronex.action.payment.ObronexPaymentImpl;
import com.obronex.medusa.device.obronex.communication.ObronexDeviceCommunicator;
import com.obronex.medusa.device.obronex.communication.ObronexDeviceNotFoundException;
import com.obronex.medusa.device.obronex.transport.ObronexTransportEvent;
import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.printer.IPrinterInterface;
import com.obronex.medusa.sdk.BatteryResult;
import com.obronex.medusa.sdk.BatteryStatus;
import com.obronex.medusa.sdk.EzeStatus;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObronexDeviceClass implements IDeviceClass {

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built instance;
     * the null check repeated inside the lock ensures only one instance is ever created.
     */
    private static volatile ObronexDeviceClass _instance ;
    private static final Logger LOGGER = LoggerFactory.getLogger(ObronexDeviceClass.class);
    /**
     * Set only by a connect call that passes the type check, and never cleared by disconnect, so
     * it keeps the last connected device.
     */
    private ObronexDevice obronexDevice;

    /**
     * A HashSet, so registering the same listener twice keeps one entry and a single unregister
     * removes it.
     */
    private Set<ConnectionListener> connectionListeners = new HashSet<ConnectionListener>() ;

    public static ObronexDeviceClass getInstance() {
        if (_instance != null) {
            return _instance;
        }
        synchronized(ObronexDeviceClass.class) {
            if (_instance == null) {
                _instance = new ObronexDeviceClass();
            }
        }
        return _instance;
    }

    @Override
    public boolean isExternalDevice() {
        return false;
    }

    @Override
    public boolean isConnected() {
        if (obronexDevice == null) {
            return false;
        }
        return obronexDevice.getDeviceCommunicator().isConnected() ;
    }

    /**
     * One listener shared by every connect call. It reads obronexDevice when an event fires, so
     * events always report the device most recently passed to connect.
     */
    private ObronexDeviceCommunicator.Listener obronexDeviceCommunicatorListener = new ObronexDeviceCommunicator.Listener() {
        @Override
        public void onEvent(ObronexDeviceCommunicator obronexDeviceCommunicator, Event event, Object data) {
            switch(event) {
                // The device holder and the transport layer's communicator are set before
                // listeners run, so a listener that sends commands from onConnected finds both
                // already in place.
                case CONNECTED:
                    DeviceHolder.setDevice(obronexDevice);
                    ObronexTransportLayerImpl.getInstance().setObronexDeviceCommunicator(obronexDeviceCommunicator);
                    IDeviceClass.ConnectionListener.callOnConnected(connectionListeners, obronexDevice);
                    break ;
                case NOT_CONNECTED:
                    IDeviceClass.ConnectionListener.callOnConnectionFailure(connectionListeners, obronexDevice);
                    obronexDeviceCommunicator.stopListening();
                    break ;
                // The transport listener held by the transport layer is told first, then the
                // connection listeners, and only after that does the communicator stop listening.
                case DISCONNECTED:
                    ((ObronexTransportLayerImpl) ObronexTransportLayerImpl.getInstance()).getObronexTransportListener().handleTransportEvent(ObronexTransportEvent.DISCONNECTED, null);
                    IDeviceClass.ConnectionListener.callOnDisconnected(connectionListeners, obronexDevice);
                    obronexDeviceCommunicator.stopListening();
                    break ;
                case DATA_READ:
                    // The cast assumes a DATA_READ event always carries a byte array as its data.
                    ObronexTransportLayerImpl.getInstance().readData((byte[]) data);
                    break ;
                // All other communicator events are ignored.
                default:
            }
        }
    } ;

    @Override
    public BatteryResult getBatteryVoltage() {
        if (obronexDevice == null) {
            BatteryResult batteryResult = new BatteryResult();
            batteryResult.setBatteryStatus(BatteryStatus.DEVICE_NOT_CONNECTED);
            return batteryResult;
        }

        // DISCHARGING covers any positive status other than the two codes checked below. For
        // example, status 0xBB (187) gives CHARGING with voltage 187, status 5 stays DISCHARGING
        // with voltage 5, and a status of 0 or below gives NOT_AVAILABLE with no voltage set.
        BatteryStatus batteryStatus = BatteryStatus.DISCHARGING ;
        int status = ObronexTransportLayerImpl.getInstance().getBatteryStatus() ;
        if (status > 0) {
            if (status == 0xAA) {
                batteryStatus = BatteryStatus.LOW_ON_CHARGE;
            } else if (status == 0xBB) {
                batteryStatus = BatteryStatus.CHARGING;
            }
            byte deviceVersion = 0;
            if (deviceVersion == 50 || deviceVersion == 34 || deviceVersion == 51) {
                batteryStatus = BatteryStatus.NO_BATTERY;
            }
        } else {
            batteryStatus = BatteryStatus.NOT_AVAILABLE ;
        }

        BatteryResult batteryResult = new BatteryResult();
        batteryResult.setBatteryStatus(batteryStatus);
        if (status > 0) {
            batteryResult.setVoltage(status);
        }
        return batteryResult ;
    }

    /**
     * Each getter returns a new action object; calling init on the card-info one hands the
     * transport layer that object's own transport listener.
     */
    @Override
    public IGetCardInfo getCardInfoInterface() {
        return new ObronexGetCardInfoImpl() ;
    }

    @Override
    public ICardPayment getCardPaymentInterface() {
        return new ObronexPaymentImpl();
    }

    @Override
    public IKeyExchange getKeyExchangeInterface() {
        return new ObronexKeyExchangeImpl();
    }

    @Override
    public IDeviceManager getDeviceManagerInterface() {
        return new ObronexDeviceManager();
    }

    @Override
    public IPrinterInterface getPrinterInterface() {
        // No printer interface, in line with ObronexDevice reporting print as unsupported.
        return null;
    }

    @Override
    public void registerConnectionListener(ConnectionListener connectionListener) {
        this.connectionListeners.add(connectionListener) ;
    }

    @Override
    public void unregisterConnectionListener(ConnectionListener connectionListener) {
        this.connectionListeners.remove(connectionListener) ;
    }

    @Override
    public EzeStatus connect(Device device) {
        // A non-Obronex device fails without replacing the device stored by an earlier connect.
        if (!(device instanceof ObronexDevice)) {
            return EzeStatus.DEV_CONNECT_FAILED;
        }

        // Stored before init so that events from this communicator report this device. The device
        // stays stored even when ObronexDeviceNotFoundException is caught below. SUCCESS only means
        // no such exception was thrown.
        obronexDevice = (ObronexDevice) device;
        try {
            obronexDevice.getDeviceCommunicator().init(obronexDeviceCommunicatorListener);
            obronexDevice.getDeviceCommunicator().openConnection(device);
        } catch (ObronexDeviceNotFoundException e) {
            return EzeStatus.DEV_CONNECT_FAILED;
        }

        return EzeStatus.SUCCESS ;
    }

    @Override
    public EzeStatus disconnect() {
        // Close failures are only logged, so SUCCESS means a device was stored, not that the close
        // worked; this method notifies no connection listeners itself.
        if (obronexDevice != null) {
            try {
                obronexDevice.getDeviceCommunicator().closeConnection();
            } catch (Exception e) {
                LOGGER.error("exception while disconnecting", e);
            }
            return EzeStatus.SUCCESS;
        }
        return EzeStatus.DEV_DISCONNECT_FAILED;
    }

    @Override
    public void callOnDisconnected() {
        if (obronexDevice != null) {
            try {
                obronexDevice.getDeviceCommunicator().stopListening();
            } catch (Exception e) {
                LOGGER.error("exception while stopListening", e);
            }
        }
        // Listeners are notified even when no device was ever connected, and then they receive
        // null.
        IDeviceClass.ConnectionListener.callOnDisconnected(connectionListeners, obronexDevice);
    }

    @Override
    public void reset() {
        if(obronexDevice != null) {
            // The communicator is only checked for presence; the reset goes to the transport-layer
            // singleton, and any exception is logged and swallowed.
            if(obronexDevice.getDeviceCommunicator() != null) {
                    try {
                        ObronexTransportLayerImpl.getInstance().fullResetDevice();
                    } catch(Exception e) {
                        LOGGER.error("exception while disconnecting", e);
                    }

            }
        }
    }
}
