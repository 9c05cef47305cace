/*
 * Sends setup commands to a device and turns the device's replies into DeviceData events for a
 * caller's listener. init must run first: it stores the caller's listener and merchant name and
 * registers one transport listener with the shared transport layer singleton, which parses each
 * READ_DATA reply. start, initSession, saveSession, saveKeys and resetKeys each write one command.
 * Each returns SUCCESS once the write call returns, or DEV_WRITE_FAILED if it throws, and the real
 * outcome arrives later as an event through that listener. complete instead passes its own write
 * callback and reports as soon as its write completes.
 */
package com.obronex.medusa.device.obronex.action.keyexchange;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.device.action.keyexchange.IKeyExchange;
import com.obronex.medusa.device.obronex.action.payment.DeviceCommandProcessor;
import com.obronex.medusa.device.obronex.transport.ObronexTransportEvent;
import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.medusa.device.obronex.transport.data.ObronexBaseDeviceCommand;
import com.obronex.medusa.device.obronex.transport.data.GetSerialCommand;
import com.obronex.medusa.device.obronex.transport.data.SaveKeysCommand;
import com.obronex.medusa.device.obronex.transport.data.SendFactoryModeCommand;
import com.obronex.medusa.device.obronex.transport.data.SendPrepareStatusCommand;
import com.obronex.medusa.device.obronex.transport.data.SessionInitCommand;
import com.obronex.medusa.device.obronex.transport.data.SessionSaveCommand;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.crypto.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObronexKeyExchangeImpl implements IKeyExchange {

    private static final String DEBUG_TAG = "ObronexKeyExchangeImpl";
    private static final Logger LOGGER = LoggerFactory.getLogger(ObronexKeyExchangeImpl.class);

    /**
     * Set by init and read by the transport listener's exception path and by complete's write
     * callback, so both rely on init having run.
     */
    private IDeviceListener deviceListener;
    private ObronexTransportListener obronexTransportListener;
    /**
     * Hex form of the payload from the last GET_SERIAL_NO_PASS reply; it stays null until such a
     * reply arrives.
     */
    private String deviceSerial;
    /**
     * Sent with the prepare status command in complete; it is still null if complete runs before
     * init.
     */
    private String merchantName;

    public EzeStatus init(final IDeviceListener listener,String merchantName) {
        this.deviceListener = listener;
        this.merchantName = merchantName;
        // A new handler is built on each init call; its switch uses the listener parameter
        // directly, while its catch block reads the deviceListener field, which holds the same
        // object.
        obronexTransportListener = new ObronexTransportListener() {

            public void handleTransportEvent(ObronexTransportEvent obronexTransportEvent, byte[] eventData) {
                LOGGER.info("handleTransportEvent: obronexTransportEvent = " + obronexTransportEvent);
                // Other transport events are ignored here, because only READ_DATA carries a device
                // reply to parse.
                if (obronexTransportEvent == ObronexTransportEvent.READ_DATA) {
                    try {
                        // If parsing throws, or yields null so that getTag throws, control goes to
                        // the catch below, which reports DEVICE_COMMUNICATION_ERROR.
                        ObronexBaseDeviceCommand obronexDeviceCommand = DeviceCommandProcessor.getInstance().processCommand(eventData);
                        LOGGER.info("handleTransportEvent: obronexDeviceCommand = " + obronexDeviceCommand);
                        // Each listed pass or fail tag maps to exactly one DeviceEventType; any
                        // other tag falls to default and produces no event.
                        switch (obronexDeviceCommand.getTag()) {
                            case GET_SERIAL_NO_PASS: {
                                // The field is set before notifying, so it already holds the same
                                // string by the time the IDENTIFIED event is handled.
                                deviceSerial = HexUtils.toHex(obronexDeviceCommand.getPayload());
                                listener.handleEvent(new DeviceData(DeviceEventType.IDENTIFIED, deviceSerial));
                                break;
                            }
                            case GET_SERIAL_NO_FAIL: {
                                listener.handleEvent(new DeviceData(DeviceEventType.DEVICE_COMMUNICATION_ERROR));
                                break;
                            }
                            case SET_KEYS_PASS: {
                                listener.handleEvent(new DeviceData(DeviceEventType.KEYS_SAVE_SUCCESS));
                                break;
                            }
                            case SET_KEYS_FAIL: {
                                // A one-byte payload is passed on as a failure code; a null
                                // payload or any other length gives the event without data. For
                                // example, payload {0x05} yields KEYS_SAVE_FAILURE carrying 0x05,
                                // while a two-byte payload yields no code.
                                if (obronexDeviceCommand.getPayload() != null && obronexDeviceCommand.getPayload().length == 1) {
                                    listener.handleEvent(new DeviceData(DeviceEventType.KEYS_SAVE_FAILURE, obronexDeviceCommand.getPayload()[0]));
                                } else {
                                    listener.handleEvent(new DeviceData(DeviceEventType.KEYS_SAVE_FAILURE));
                                }
                                break;
                            }
                            case SESSION_INIT_PASS: {
                                // The reply's payload goes to the listener unchanged as the event
                                // data.
                                listener.handleEvent(new DeviceData(DeviceEventType.SESSION_INIT_SUCCESS, obronexDeviceCommand.getPayload()));
                                break;
                            }
                            case SESSION_INIT_FAIL: {
                                listener.handleEvent(new DeviceData(DeviceEventType.SESSION_INIT_FAIL));
                                break;
                            }
                            case SESSION_SAVE_PASS: {
                                listener.handleEvent(new DeviceData(DeviceEventType.SESSION_SAVE_SUCCESS));
                                break;
                            }
                            case SESSION_SAVE_FAIL: {
                                listener.handleEvent(new DeviceData(DeviceEventType.SESSION_SAVE_FAILURE));
                                break;
                            }
                            case WRITE_PREPARED_DEVICE_RES_SUCCESS:
                                listener.handleEvent(new DeviceData(DeviceEventType.PREPARED_DEVICE_SUCCESS));
                                break;
                            case WRITE_PREPARE_DEVICE_RES_FAILURE:
                                listener.handleEvent(new DeviceData(DeviceEventType.PREPARED_DEVICE_FAILURE));
                                break;
                            // Replies to the factory mode command sent by resetKeys surface as
                            // RESET_KEYS_PASS or RESET_KEYS_FAIL.
                            case FACTORY_MODE_PASS:
                                listener.handleEvent(new DeviceData(DeviceEventType.RESET_KEYS_PASS));
                                break;
                            case FACTORY_MODE_FAIL:
                                listener.handleEvent(new DeviceData(DeviceEventType.RESET_KEYS_FAIL));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // The cause is logged at debug level only, and the listener receives just
                        // the generic communication error.
                        LOGGER.debug("handleTransportEvent: Exception occurred" , e);
                        deviceListener.handleEvent(new DeviceData(DeviceEventType.DEVICE_COMMUNICATION_ERROR));
                    }
                }
            }
        };
        // Until this registration happens, replies to the commands below do not reach the handler
        // above.
        ObronexTransportLayerImpl.getInstance().setObronexTransportListener(obronexTransportListener);
        return EzeStatus.SUCCESS;
    }

    /**
     * Asks the device for its serial number; the answer arrives as IDENTIFIED with the hex serial,
     * or as DEVICE_COMMUNICATION_ERROR.
     */
    public EzeStatus start() {
        try {
            (new GetSerialCommand()).execute(null);
        } catch (Exception e) {
            LOGGER.debug("start: exception occurred" , e);
            return EzeStatus.DEV_WRITE_FAILED;
        }
        return EzeStatus.SUCCESS;
    }

    /**
     * The answer arrives as SESSION_INIT_SUCCESS with the device's payload, or as
     * SESSION_INIT_FAIL.
     */
    public EzeStatus initSession() {
        LOGGER.debug("initSession");
        try {
            (new SessionInitCommand()).execute(null);
        } catch (Exception e) {
            LOGGER.debug("initSession: exception occurred" , e);
            return EzeStatus.DEV_WRITE_FAILED;
        }
        return EzeStatus.SUCCESS;
    }

    /**
     * Writes the given bytes in a session save command; the answer arrives as SESSION_SAVE_SUCCESS
     * or SESSION_SAVE_FAILURE.
     */
    public EzeStatus saveSession(byte[] session) {
        LOGGER.debug("saveSession");
        try {
            (new SessionSaveCommand(session)).execute(null);
        } catch (Exception e) {
            LOGGER.debug("saveSession: exception occurred" , e);
            return EzeStatus.DEV_WRITE_FAILED;
        }
        return EzeStatus.SUCCESS;
    }

    /**
     * The answer arrives as KEYS_SAVE_SUCCESS, or as KEYS_SAVE_FAILURE with an optional one-byte
     * code.
     */
    public EzeStatus saveKeys(byte[] keys) {
        LOGGER.debug("saveKeys");
        try {
            (new SaveKeysCommand(keys)).execute(null);
        } catch (Exception e) {
            LOGGER.debug("saveKeys: exception occurred" , e);
            return EzeStatus.DEV_WRITE_FAILED;
        }
        return EzeStatus.SUCCESS;
    }

    /**
     * Returns SUCCESS without waiting for or checking the reset.
     */
    public EzeStatus abort() {
        ObronexTransportLayerImpl.getInstance().resetDevice();
        return EzeStatus.SUCCESS;
    }

    /**
     * The reply arrives as RESET_KEYS_PASS or RESET_KEYS_FAIL.
     */
    public EzeStatus resetKeys(){
        LOGGER.debug("resetKeys");
        try {
            (new SendFactoryModeCommand()).execute(null);
        } catch (Exception e) {
            LOGGER.debug("resetKeys: exception occurred" , e);
            return EzeStatus.DEV_WRITE_FAILED;
        }
        return EzeStatus.SUCCESS;
    }
    /**
     * Sends the flag together with the merchant name stored by init. Its own write callback raises
     * PREPARED_DEVICE_SUCCESS on WRITE_COMPLETE whether status is true or false. Separately, the
     * shared listener maps the device replies WRITE_PREPARED_DEVICE_RES_SUCCESS and
     * WRITE_PREPARE_DEVICE_RES_FAILURE to the PREPARED_DEVICE events.
     */
    public EzeStatus complete(boolean status){
        LOGGER.debug("complete: status = " + status);
        try {
            (new SendPrepareStatusCommand(status,merchantName)).execute(new ObronexTransportListener() {
                @Override
                public void handleTransportEvent(ObronexTransportEvent obronexTransportEvent, byte[] data) {
                    if (obronexTransportEvent == ObronexTransportEvent.WRITE_COMPLETE){
                        // Skips the event when init has not yet set the listener.
                        if (deviceListener != null) {
                            deviceListener.handleEvent(new DeviceData(DeviceEventType.PREPARED_DEVICE_SUCCESS));
                        }
                    }
                }
            });
        } catch (Exception e) {
            LOGGER.debug("complete: exception occurred" , e);
            return EzeStatus.DEV_WRITE_FAILED;
        }
        return EzeStatus.SUCCESS;
    }
}
