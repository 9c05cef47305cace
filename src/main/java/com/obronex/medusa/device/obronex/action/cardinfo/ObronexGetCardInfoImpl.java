/*
 * Turns decoded device packets into DeviceData events for one IDeviceListener during card reading
 * and transactions. init stores the listener and gives the ObronexTransportLayerImpl singleton a
 * transport listener. For each READ_DATA event, that listener decodes the bytes with
 * DeviceCommandProcessor and switches on the command tag. Some tags raise events, many reset the
 * layer's receive sequence number, and GET_DTA, GET_DTA2 and IS_PIN_REQUIRED answer the device by
 * running further commands. getSerial and startReading only send commands, and their outcomes
 * arrive later through that handler.
 */
package com.obronex.medusa.device.obronex.action.cardinfo;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.device.action.cardinfo.IGetCardInfo;
import com.obronex.medusa.device.action.payment.CardType;
import com.obronex.medusa.device.action.payment.TxnStatus;
import com.obronex.medusa.device.obronex.action.payment.CommandUtils;
import com.obronex.medusa.device.obronex.action.payment.DeviceCommandProcessor;
import com.obronex.medusa.device.obronex.action.payment.ObronexPaymentImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportEvent;
import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.medusa.device.obronex.transport.data.DTACommand;
import com.obronex.medusa.device.obronex.transport.data.ObronexBaseDeviceCommand;
import com.obronex.medusa.device.obronex.transport.data.GetSerialCommand;
import com.obronex.medusa.device.obronex.transport.data.IsPinRequiredCommand;
import com.obronex.medusa.device.obronex.transport.data.SendTxnModeCommand;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.crypto.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Card-reading actions for Obronex devices. init must run first, because startReading and the
 * transport handler use the listener it stores.
 */
public class ObronexGetCardInfoImpl implements IGetCardInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(ObronexPaymentImpl.class);
    /**
     * Receives every event raised here; while init has not run it is null, so the handler and
     * startReading would fail on it.
     */
    private IDeviceListener listener;
    /**
     * Hex text of the last serial payload that was read successfully; it is null until a
     * GET_SERIAL_NO_PASS packet arrives, and GET_SERIAL_NO_FAIL leaves it unchanged.
     */
    private String deviceSerial;
    /**
     * Stored by startReading and passed to DTACommand for GET_DTA and GET_DTA2; it is null if
     * those tags arrive before any startReading call.
     */
    private Transaction transaction;

    @Override
    public EzeStatus init(IDeviceListener deviceListener) {
        listener = deviceListener;
        ObronexTransportListener obronexTransportListener = new ObronexTransportListener() {

            @Override
            public void handleTransportEvent(ObronexTransportEvent transportEvent, byte[] eventData) {
                LOGGER.info("handleTransportEvent: transportEvent = " + transportEvent);
                // Only READ_DATA is handled, so other transport events, including the DISCONNECTED
                // event the device class forwards, are ignored.
                if (transportEvent == ObronexTransportEvent.READ_DATA) {
                    try {
                        ObronexBaseDeviceCommand obronexDeviceCommand =
                                DeviceCommandProcessor.getInstance().processCommand(eventData);
                        LOGGER.info("handleTransportEvent: obronexDeviceCommand = " + obronexDeviceCommand);
                        switch (obronexDeviceCommand.getTag()) {

                        case APP_LIST:
                            String[] apps = CommandUtils.parseAppIds(obronexDeviceCommand.getPayload());
                            DeviceData appListData = new DeviceData(DeviceEventType.APP_LIST);
                            appListData.setDeviceData(apps);
                            listener.handleEvent(appListData);
                            break;
                        case EXPIRED_APP_LIST:
                            // Tags that end or pause a step (expired apps, transaction status, PIN
                            // prompts, chip or swipe retries) reset the receive sequence number
                            // before raising their event; APP_LIST, ARQC, SWIPE_DATA, GET_DTA,
                            // GET_DTA2, IS_PIN_REQUIRED and the serial tags leave it alone.
                            ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
                            listener.handleEvent(new DeviceData(DeviceEventType.APP_EXPIRED));
                            break;
                        case ARQC:
                            // The card type is reported before the ARQC payload, so the listener
                            // knows the card is a chip card when the cryptogram data reaches it.
                            listener.handleEvent(new DeviceData(DeviceEventType.CARD_TYPE_DETERMIED, CardType.CHIP_CARD));
                            
                            DeviceData arqcData = new DeviceData(DeviceEventType.ARQC);
                            arqcData.setDeviceData(obronexDeviceCommand.getPayload());
                            listener.handleEvent(arqcData);
                            break;
                        case SWIPE_DATA:
                            // The same order holds for a swipe: MAGNETIC_STRIPE_CARD first, then
                            // the raw swipe payload.
                            listener.handleEvent(new DeviceData(DeviceEventType.CARD_TYPE_DETERMIED, CardType.MAGNETIC_STRIPE_CARD));
                            
                            DeviceData swipeData = new DeviceData(DeviceEventType.SWIPE_DATA);
                            swipeData.setDeviceData(obronexDeviceCommand.getPayload());
                            listener.handleEvent(swipeData);
                            break;
                        case TXN_STATUS:
                        case TXN_STATUS_NEW:
                            ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
                            byte[] data = obronexDeviceCommand.getPayload();
                            // The first payload byte is the status and any further bytes become
                            // scriptResult. For example, a three-byte payload gives a two-byte
                            // scriptResult, a one-byte payload leaves it null, and an empty
                            // payload throws here and ends as DEVICE_COMMUNICATION_ERROR.
                            byte txnStatus = data[0];
                            byte[] scriptResult = null;
                            if (data.length > 1) {
                                scriptResult = new byte[data.length - 1];
                                System.arraycopy(data, 1, scriptResult, 0, data.length - 1);
                            }

                            switch (txnStatus) {
                            case TxnStatus.TXN_STATUS_TXN_DECLINED:
                                // Only DECLINED, SUCCESS, NOT_ACCEPTED and REVERSAL pass
                                // scriptResult on; the other statuses raise a bare event.
                                listener.handleEvent(new DeviceData(DeviceEventType.TXN_DECLINED, scriptResult));
                                break;
                            case TxnStatus.TXN_STATUS_SUCCESS:
                                listener.handleEvent(new DeviceData(DeviceEventType.TXN_STATUS, scriptResult));
                                break;
                            case TxnStatus.TXN_STATUS_TXN_TERMINATED:
                                listener.handleEvent(new DeviceData(DeviceEventType.TXN_TERMINATED));
                                break;
                            case TxnStatus.TXN_STATUS_TXN_NOT_ACCEPTED:
                                listener.handleEvent(new DeviceData(DeviceEventType.TXN_NOT_ACCEPTED, scriptResult));
                                break;
                            case TxnStatus.TXN_STATUS_REVERSAL:
                                listener.handleEvent(new DeviceData(DeviceEventType.REVERSAL, scriptResult));
                                break;
                            case TxnStatus.TXN_STATUS_UNSUPPORTED_CARD:
                                listener.handleEvent(new DeviceData(DeviceEventType.UNSUPPORTED_CARD));
                                break;
                            case TxnStatus.TXN_STATUS_CARD_NOT_SUPPORTED:
                                listener.handleEvent(new DeviceData(DeviceEventType.CARD_NOT_SUPPORTED));
                                break;
                            case TxnStatus.TXN_STATUS_CARD_BLOCKED:
                                listener.handleEvent(new DeviceData(DeviceEventType.CARD_BLOCKED));
                                break;
                            case TxnStatus.TXN_STATUS_CHIP_CANNOT_BE_READ:
                                listener.handleEvent(new DeviceData(DeviceEventType.CHIP_CANNOT_BE_READ));
                                break;
                            case TxnStatus.TXN_STATUS_TXN_DECLINED_OFFLINE:
                                listener.handleEvent(new DeviceData(DeviceEventType.TXN_DECLINED_OFFLINE));
                                break;
                            case TxnStatus.TXN_STATUS_INVALID_TID_MID:
                                listener.handleEvent(new DeviceData(DeviceEventType.INVALID_MID_TID));
                                break;
                            case TxnStatus.TXN_STATUS_APP_BLOCKED:
                                listener.handleEvent(new DeviceData(DeviceEventType.APP_BLOCKED));
                                break;
                            case TxnStatus.TXN_STATUS_CARD_REMOVED_PREMATURELY:
                                listener.handleEvent(new DeviceData(DeviceEventType.CARD_REMOVED_PREMATURELY));
                                break;
                            case TxnStatus.TXN_STATUS_BAD_SWIPE:
                                listener.handleEvent(new DeviceData(DeviceEventType.BAD_SWIPE));
                                break;
                            // A status byte that matches no known constant raises no event at all.
                            default:
                                break;
                            }
                            break;
                        case GET_DTA:
                            listener.handleEvent(new DeviceData(DeviceEventType.CARD_TYPE_DETERMIED, CardType.CHIP_CARD));
                            
                            // Both DTA tags report a chip card, then answer the device with a
                            // DTACommand built from the stored transaction; the two differ only in
                            // the boolean flag.
                            new DTACommand(transaction, true).execute(null);
                            break;
                        case GET_DTA2:
                            listener.handleEvent(new DeviceData(DeviceEventType.CARD_TYPE_DETERMIED, CardType.CHIP_CARD));
                            
                            new DTACommand(transaction, false).execute(null);
                            break;
                        case PIN_REQ:
                            ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
                            listener.handleEvent(new DeviceData(DeviceEventType.PIN_REQUESTED));
                            break;
                        case PIN_ENTERED:
                            ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
                            listener.handleEvent(new DeviceData(DeviceEventType.PIN_ENTERED));
                            break;
                        case PIN_ENTRY:
                            ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
                            // no event is raised for this tag
                            break;
                        case USE_CHIP_CARD:
                            ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
                            listener.handleEvent(new DeviceData(DeviceEventType.USE_CHIP_CARD));
                            break;
                        case IS_PIN_REQUIRED:
                            // The device's question is answered by a command built from its own
                            // payload, and no listener event is raised.
                            new IsPinRequiredCommand(obronexDeviceCommand.getPayload()).execute(null);
                            break;
                        case WRONG_PIN:
                            ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
                            listener.handleEvent(new DeviceData(DeviceEventType.WRONG_PIN));
                            break;
                        case PIN_METHOD_BLOCKED:
                            ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
                            listener.handleEvent(new DeviceData(DeviceEventType.PIN_METHOD_BLOCKED));
                            break;
                        case GET_SERIAL_NO_PASS:
                            // The serial bytes are kept as hex text so that later
                            // PLEASE_INSERT_OR_SWIPE_AGAIN events can carry them.
                            deviceSerial = HexUtils.toHex(obronexDeviceCommand.getPayload());
                            
                            listener.handleEvent(new DeviceData(DeviceEventType.IDENTIFIED, deviceSerial));
                            break;                            
                        case GET_SERIAL_NO_FAIL: 
                            listener.handleEvent(new DeviceData(DeviceEventType.DEVICE_COMMUNICATION_ERROR));
                            break;
                        case PLEASE_INSERT_OR_SWIPE_AGAIN:
                            ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
                            // The event carries deviceSerial, which is null if no serial was read
                            // before.
                            listener.handleEvent(new DeviceData(DeviceEventType.INSERT_SWIPE_CARD, deviceSerial));
                            break;
                        default:
                            // Unknown tags are dropped quietly; they show up only in the log line
                            // above.
                            break;
                            
                        }
                    } catch (Exception e) {
                        LOGGER.info("handleTransportEvent: Exception occurred", e);
                        listener.handleEvent(new DeviceData(DeviceEventType.DEVICE_COMMUNICATION_ERROR));
                    }
                }
            }
        };

        // The device class reads this listener back through getObronexTransportListener when the
        // communicator disconnects, which is why it must be registered here.
        ObronexTransportLayerImpl.getInstance().setObronexTransportListener(obronexTransportListener);
        return EzeStatus.SUCCESS;
    }

    @Override
    public EzeStatus getSerial() {
        try {
            // Only the request is sent; the handler above reports IDENTIFIED or
            // DEVICE_COMMUNICATION_ERROR when the serial reply tag arrives.
            new GetSerialCommand().execute(null);
        } catch (Exception e) {
            LOGGER.info("Exception: " + e.getMessage());
            return EzeStatus.DEV_WRITE_FAILED;
        }
        return EzeStatus.SUCCESS;
    }

    @Override
    public EzeStatus startReading(Transaction transaction) {
        try {
            LOGGER.info("start reading ");
            // The transaction is stored before the command goes out, so DTA requests that follow
            // can use it; if the listener is null, the exception on the next line still leaves the
            // transaction stored and returns DEV_WRITE_FAILED.
            this.transaction = transaction;

            listener.handleEvent(new DeviceData(DeviceEventType.INSERT_SWIPE_CARD));
            new SendTxnModeCommand(transaction).execute(null);
        } catch (Exception e) {
            LOGGER.info("Exception: " + e.getMessage());
            return EzeStatus.DEV_WRITE_FAILED;
        }

        return EzeStatus.SUCCESS;
    }

    @Override
    public EzeStatus complete(boolean status) {
        LOGGER.info("complete: resetting device " + status);
        // With false, nothing is sent and SUCCESS is still returned.
        if (status) {
            ObronexTransportLayerImpl.getInstance().resetDevice();
        }
        return EzeStatus.SUCCESS;
    }

    @Override
    public EzeStatus abort() {
        LOGGER.info("abort: resetting device");
        // Unlike complete, abort always resets the device.
        ObronexTransportLayerImpl.getInstance().resetDevice();
        return EzeStatus.SUCCESS;

    }
}
