/*
 * Checks the device and the transaction, then asks the server for a charge slip sized for the
 * attached printer. On ENTER it checks, in this order, that a device is connected, that its
 * printer is supported, that the transaction id has text, and that the printer reports a file
 * format and a positive width. The first check that fails ends the machine with a matching status.
 * If all pass, it builds the request, moves to pending and sends it. ABORT ends the machine.
 */
package com.obronex.medusa.core.statemachine.impl.getchargeslip;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.ChargeSlipRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.printer.IPrinterInterface;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;

public class GetChargeSlipStartState extends GetChargeSlipBaseState {
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
			case ENTER:
				// The short-circuit || keeps getDeviceClass from being called on a null device.
				if (DeviceHolder.getDevice() == null || !DeviceHolder.getDevice().getDeviceClass().isConnected()) {
					fsm.moveToFinalStateOnError(EzeStatus.DEV_NOT_CONNECTED);
					return;
				}

				IPrinterInterface printerInterface = DeviceHolder.getDevice().getDeviceClass().getPrinterInterface();
				if(printerInterface == null || !printerInterface.isPrinterSupported()){
					fsm.moveToFinalStateOnError(EzeStatus.PRINTER_NOT_SUPPORTED);
					return;
				}
				String txnId = fsm.stateMachineData.getTxnId();
				if(!StringUtils.hasText(txnId)){
					fsm.moveToFinalStateOnError(EzeStatus.INVALID_TXN_ID);
					return;
				}
				ChargeSlipRequest request = new ChargeSlipRequest();
				request.setTxnId(txnId);
				String fileFormat = printerInterface.getFileFormat();
				if(!StringUtils.hasText(fileFormat)){
					fsm.moveToFinalStateOnError(EzeStatus.INVALID_FILE_FORMAT);
					return;
				}
				request.setFileFormat(fileFormat);
				int width = printerInterface.getWidthInPixel();
				if(width <= 0){
					fsm.moveToFinalStateOnError(EzeStatus.INVALID_IMAGE_WIDTH);
					return;
				}
				request.setWidthInPixel(width);
				int maxHeight = printerInterface.getMaxHeightInPixel();
				String receiptImageType = printerInterface.getReceiptImageType();
				// Height and image type are optional: a zero or negative height, or a blank type,
				// is simply left off the request.
				if(maxHeight > 0){
					request.setMaxHeightInPixel(maxHeight);
				}
				if(StringUtils.hasText(receiptImageType)){
					request.setReceiptImageType(receiptImageType);;
				}
				fsm.makeTransition(fsm.pending, event);
				fsm.sendDataToServer(APIType.GET_CHARGESLIP, request);
				break;
			case ABORT:
				fsm.moveToFinalStateOnAbort();
				break;
		}
	}
}
