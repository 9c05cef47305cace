/*
 * Adapts the card reader's command protocol to the generic card-payment interface. init registers
 * one transport listener that decodes each incoming frame with DeviceCommandProcessor and maps its
 * tag to DeviceData events for the caller's listener; some tags are answered straight back to the
 * device instead. Each outbound method builds one command, executes it and reports any exception
 * as DEV_WRITE_FAILED, so results mostly arrive later through the listener. The listener, current
 * transaction, detected card type and device serial are shared between the inbound handler and the
 * outbound methods. init must run first so replies reach a listener, and startTransaction must
 * precede the device's DTA request or amount acknowledgement, since those branches read the
 * transaction.
 */
package com.obronex.medusa.device.obronex.action.payment;

import com.obronex.medusa.api.response.beans.PayCardResponse;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.device.action.payment.CardType;
import com.obronex.medusa.device.action.payment.DccResp;
import com.obronex.medusa.device.action.payment.ICardPayment;
import com.obronex.medusa.device.action.payment.TxnStatus;
import com.obronex.medusa.device.obronex.transport.ObronexTransportEvent;
import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.medusa.device.obronex.transport.data.AppListSelectionCommand;
import com.obronex.medusa.device.obronex.transport.data.DTACommand;
import com.obronex.medusa.device.obronex.transport.data.ObronexBaseDeviceCommand;
import com.obronex.medusa.device.obronex.transport.data.GetSerialCommand;
import com.obronex.medusa.device.obronex.transport.data.IsPinRequiredCommand;
import com.obronex.medusa.device.obronex.transport.data.SendARPCCommand;
import com.obronex.medusa.device.obronex.transport.data.SendARPCFailed;
import com.obronex.medusa.device.obronex.transport.data.SendDCCInfoCommand;
import com.obronex.medusa.device.obronex.transport.data.SendTxnAmountCommand;
import com.obronex.medusa.device.obronex.transport.data.SendTxnModeCommand;
import com.obronex.medusa.device.obronex.transport.data.TxnStatusCommand;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.crypto.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObronexPaymentImpl implements ICardPayment {

	private static final Logger LOGGER = LoggerFactory.getLogger(ObronexPaymentImpl.class);

	/**
	 * Caller's event sink set by init; every decoded device frame ends up as a handleEvent call on
	 * it.
	 */
	private IDeviceListener listener;

	/**
	 * Set by startTransaction and read when the device requests DTA or acknowledges the amount; if
	 * it is still null there, the handler throws and the catch reports DEVICE_COMMUNICATION_ERROR.
	 */
	private Transaction transaction;
	
	/**
	 * Cleared at each transaction start and set by the first swipe or DTA request; complete reads
	 * it to decide whether the device still needs a status command.
	 */
	private CardType cardType;
	
	/**
	 * Hex text of the serial from the last successful serial read; it is attached to every
	 * INSERT_SWIPE_CARD event and stays null until a read succeeds.
	 */
	private String deviceSerial;

	/**
	 * Replaces the transport layer's single listener, so calling it again re-registers; returns
	 * SUCCESS without writing anything to the device.
	 */
	@Override
	public EzeStatus init(final IDeviceListener deviceListener) {
		this.listener = deviceListener;
		ObronexTransportListener obronexTransportListener = new ObronexTransportListener() {
			public void handleTransportEvent(ObronexTransportEvent obronexTransportEvent, byte[] eventData) {
				LOGGER.info("handleTransportEvent: obronexTransportEvent = " + obronexTransportEvent);

				// Only READ_DATA frames are decoded; DISCONNECTED is checked separately below and
				// other transport events are only logged.
				if (obronexTransportEvent == ObronexTransportEvent.READ_DATA) {
					try {
						ObronexBaseDeviceCommand obronexDeviceCommand = DeviceCommandProcessor.getInstance()
								.processCommand(eventData);
						LOGGER.info("handleTransportEvent: obronexDeviceCommand = " + obronexDeviceCommand);

						// Tags without a case here are dropped without any event to the caller.
						switch (obronexDeviceCommand.getTag()) {
						case APP_LIST:
							// The parsed application ids are forwarded so the caller can pick one
							// and answer through handleUserData with APP_LIST.
							String[] apps = CommandUtils.parseAppIds(obronexDeviceCommand.getPayload());
							DeviceData appListData = new DeviceData(DeviceEventType.APP_LIST);
							appListData.setDeviceData(apps);
							listener.handleEvent(appListData);
							break;
						case EXPIRED_APP_LIST:
							ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
							listener.handleEvent(new DeviceData(DeviceEventType.APP_EXPIRED));
							break;
						case ARQC:
							DeviceData arqcData = new DeviceData(DeviceEventType.ARQC);
							arqcData.setDeviceData(obronexDeviceCommand.getPayload());
							listener.handleEvent(arqcData);
							break;
						case SWIPE_DATA:
							// cardType is recorded before notifying the caller, so a complete call
							// made from inside the listener already sees the swipe.
							ObronexPaymentImpl.this.cardType = CardType.MAGNETIC_STRIPE_CARD;
							listener.handleEvent(new DeviceData(DeviceEventType.CARD_TYPE_DETERMIED,
									CardType.MAGNETIC_STRIPE_CARD));
							DeviceData swipeData = new DeviceData(DeviceEventType.SWIPE_DATA);
							swipeData.setDeviceData(obronexDeviceCommand.getPayload());
							listener.handleEvent(swipeData);
							break;
						case TXN_STATUS:
						case TXN_STATUS_NEW:
							ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();

							// Parse data
							byte[] data = obronexDeviceCommand.getPayload();
							// The first payload byte is the status code and the rest is passed on;
							// a 5-byte payload gives a 4-byte payload array, a 1-byte one leaves
							// it null, and an empty one throws into the catch below.
							byte status = data[0];
							byte[] payload = null;
							if (data.length > 1) {
								payload = new byte[data.length - 1];
								System.arraycopy(data, 1, payload, 0, data.length - 1);
							}

							// Send status
							switch (status) {
							case TxnStatus.TXN_STATUS_SUCCESS:
								listener.handleEvent(new DeviceData(DeviceEventType.TXN_STATUS, payload));
								break;
							case TxnStatus.TXN_STATUS_TXN_DECLINED:
								listener.handleEvent(new DeviceData(DeviceEventType.TXN_DECLINED, payload));
								break;
							case TxnStatus.TXN_STATUS_REVERSAL:
								listener.handleEvent(new DeviceData(DeviceEventType.REVERSAL, payload));
								break;
							case TxnStatus.TXN_STATUS_TXN_NOT_ACCEPTED:
								listener.handleEvent(new DeviceData(DeviceEventType.TXN_NOT_ACCEPTED, payload));
								break;
							case TxnStatus.TXN_STATUS_TXN_TERMINATED:
								listener.handleEvent(new DeviceData(DeviceEventType.TXN_TERMINATED));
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
							}
							break;
						// GET_DTA and GET_DTA2 differ only in the boolean given to DTACommand;
						// both mark the card as chip and answer the device without involving the
						// caller.
						case GET_DTA:
							ObronexPaymentImpl.this.cardType = CardType.CHIP_CARD;
							listener.handleEvent(new DeviceData(DeviceEventType.CARD_TYPE_DETERMIED,
									CardType.CHIP_CARD));
							new DTACommand(transaction, true).execute(null);
							break;
						case GET_DTA2:
							ObronexPaymentImpl.this.cardType = CardType.CHIP_CARD;
							listener.handleEvent(new DeviceData(DeviceEventType.CARD_TYPE_DETERMIED,
									CardType.CHIP_CARD));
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
						// Resets the receive counter but raises no event for the caller.
						case PIN_ENTRY:
							ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
							break;
						case USE_CHIP_CARD:
							ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
							listener.handleEvent(new DeviceData(DeviceEventType.USE_CHIP_CARD));
							break;
						case IS_PIN_REQUIRED:
							// The PIN question is answered to the device directly from its own
							// payload, without asking the caller.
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
							// The serial is stored before the IDENTIFIED event so later insert or
							// swipe prompts can carry it.
							ObronexPaymentImpl.this.deviceSerial = HexUtils.toHex(obronexDeviceCommand.getPayload());
							listener.handleEvent(new DeviceData(DeviceEventType.IDENTIFIED, ObronexPaymentImpl.this.deviceSerial));
							break;
						case GET_SERIAL_NO_FAIL:
							listener.handleEvent(new DeviceData(DeviceEventType.DEVICE_COMMUNICATION_ERROR));
							break;
						case WRITE_TXN_AMOUNT_RES_SUCCESS:
							ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
							// The amount was accepted, so the power-down timer is extended by the
							// transaction's device timeout before the device waits for a card.
							ObronexTransportLayerImpl.getInstance().increasePowerDownTimer(ObronexPaymentImpl.this.transaction.getDeviceTimeout());
							// The insert-or-swipe prompt is raised only from the mode command's
							// callback, and that callback raises it for whatever transport event
							// it receives.
							new SendTxnModeCommand(transaction).execute(new ObronexTransportListener() {
								public void handleTransportEvent(ObronexTransportEvent obronexTransportEvent, byte[] eventData) {
									DeviceData swipeOrInsertData = new DeviceData(DeviceEventType.INSERT_SWIPE_CARD,
											ObronexPaymentImpl.this.deviceSerial);
									listener.handleEvent(swipeOrInsertData);
								};
							});
							break;
						case WRITE_TXN_AMOUNT_RES_FAIL:
							ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
							listener.handleEvent(new DeviceData(DeviceEventType.DEVICE_COMMUNICATION_ERROR));
							break;
						case PLEASE_INSERT_OR_SWIPE_AGAIN:
							ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
							listener.handleEvent(
									new DeviceData(DeviceEventType.INSERT_SWIPE_CARD, ObronexPaymentImpl.this.deviceSerial));
							break;
						case DCC_INIT:
							DeviceData dccInfo = new DeviceData(DeviceEventType.DCC_INFO,
									obronexDeviceCommand.getPayload());
							listener.handleEvent(dccInfo);
							break;
						}
					} catch (Exception e) {
						// Any failure in parsing or handling, including casts and a null
						// transaction, surfaces to the caller as one communication error and is
						// logged only at debug level.
						LOGGER.debug("handleTransportEvent: Exception occurred", e);
						listener.handleEvent(new DeviceData(DeviceEventType.DEVICE_COMMUNICATION_ERROR));
					}
				}
				// A separate check, not else-if, so it runs regardless of the READ_DATA branch
				// above.
				if (obronexTransportEvent == ObronexTransportEvent.DISCONNECTED) {
					listener.handleEvent(new DeviceData(DeviceEventType.DEVICE_DISCONNECTED));
				}
			}
		};
		ObronexTransportLayerImpl.getInstance().setObronexTransportListener(obronexTransportListener);
		return EzeStatus.SUCCESS;
	}

	@Override
	public EzeStatus getSerial() {
		try {
			// The serial comes back asynchronously as GET_SERIAL_NO_PASS or GET_SERIAL_NO_FAIL
			// through init's handler; SUCCESS here only means the write did not throw.
			new GetSerialCommand().execute(null);
		} catch (Exception e) {
			LOGGER.info("Exception: " + e.getMessage());
			return EzeStatus.DEV_WRITE_FAILED;
		}
		return EzeStatus.SUCCESS;
	}

	@Override
	public EzeStatus startTransaction(Transaction transaction) {
		this.transaction = transaction;
		// Cleared so a card type from an earlier transaction cannot steer complete.
		this.cardType = null;
		try {
			// The device gets one total of purchase plus cash-back as a double with the currency
			// exponent, e.g. 100.00 and 20.00 are sent as 120.0; its acknowledgement arrives as
			// WRITE_TXN_AMOUNT_RES_SUCCESS or _FAIL.
			new SendTxnAmountCommand(transaction.getAmount().add(transaction.getAmountCashBack()).doubleValue(),
					transaction.getCurrencyExponent()).execute(null);
		} catch (Exception e) {
			LOGGER.info("Exception: " + e.getMessage());
			return EzeStatus.DEV_WRITE_FAILED;
		}
		return EzeStatus.SUCCESS;
	}

	@Override
	public EzeStatus getTransactionCertificate(byte[] ARPC, Object object) {
		try {
			// The ARPC is sent only for a PayCardResponse that reports success with a non-null
			// ARPC; every other case, including a null object, sends the failure command instead.
			if (object instanceof PayCardResponse) {
				
				PayCardResponse payCardResponse = (PayCardResponse) object;
				if(payCardResponse.isSuccess() && ARPC != null) {
					SendARPCCommand arpcCommand = new SendARPCCommand(ARPC);
					arpcCommand.execute(null);	
				}else {
					SendARPCFailed sendARPCFailed = new SendARPCFailed();
					sendARPCFailed.execute(null);
				}
					
			}else {
				SendARPCFailed sendARPCFailed = new SendARPCFailed();
				sendARPCFailed.execute(null);
			}
		} catch (Exception e) {
			return EzeStatus.DEV_WRITE_FAILED;
		}
		return EzeStatus.SUCCESS;
	}

	@Override
	public EzeStatus complete(final boolean status, Object txnResult) {
		try {
			// A swiped card gets an explicit status command and is put on standby only from its
			// callback and only on success; otherwise, including when no card was detected, no
			// command is sent and standby follows a successful result directly.
			if (cardType == CardType.MAGNETIC_STRIPE_CARD ) {
				TxnStatusCommand txnStatusCommand = new TxnStatusCommand(status);
				txnStatusCommand.execute(new ObronexTransportListener() {
					
					@Override
					public void handleTransportEvent(ObronexTransportEvent obronexTransportEvent, byte[] eventData) {
						LOGGER.debug("complete: handleTransportEvent");
						if(status) {
							ObronexTransportLayerImpl.getInstance().standByDevice();
						}
					}
				});
			}else {
				// make the device go to stand by mode after successful online txn
				if(status) {
					ObronexTransportLayerImpl.getInstance().standByDevice();
				}
			}
		} catch (Exception e) {
			return EzeStatus.DEV_WRITE_FAILED;
		}
		return EzeStatus.SUCCESS;
	}

	@Override
	public EzeStatus handleUserData(DeviceEventType eventType, Object data) {
		try {
			// Event types other than APP_LIST and DCC_INFO fall through and return SUCCESS without
			// writing anything.
			if (eventType == DeviceEventType.APP_LIST) {
				AppListSelectionCommand command;
				// A null choice sends a no-selection command; a non-Integer value throws
				// ClassCastException and returns DEV_WRITE_FAILED.
				if (data != null) {
					command = new AppListSelectionCommand(true);
					command.setSelectedIndex((Integer) data);
				} else {
					command = new AppListSelectionCommand(false);
				}
				command.execute(null);
			} else if (eventType == DeviceEventType.DCC_INFO) {
				// A missing DCC response is rejected before any write to the device.
				if(data == null) {
					return EzeStatus.INVALID_ARGUMENTS;
				}
				DccResp dccResp = (DccResp) data;
				SendDCCInfoCommand command = new SendDCCInfoCommand(dccResp);
				command.execute(new ObronexTransportListener() {
					
					@Override
					public void handleTransportEvent(ObronexTransportEvent obronexTransportEvent, byte[] eventData) {
						// Success is reported only once the write completes; other transport
						// events on this command are ignored.
						if(obronexTransportEvent == ObronexTransportEvent.WRITE_COMPLETE) {
							
							if(listener != null) {
								listener.handleEvent(new DeviceData(DeviceEventType.SEND_DCC_RESPONSE_SUCCESS));
							}
						}
						
					}
				});
			}
		} catch(Exception e) {
			return EzeStatus.DEV_WRITE_FAILED;
		}
		return EzeStatus.SUCCESS;
	}

	@Override
	public EzeStatus abort() {
		// Only resets the device through the transport; the stored transaction, card type and
		// serial are left as they are.
		ObronexTransportLayerImpl.getInstance().resetDevice();
		return EzeStatus.SUCCESS;
	}

}
