/*
 * Mutable bag of values for one card-info run, shared by its states through
 * CardInfoFSM.stateMachineData. The completed state reads the callback interface from it and calls
 * complete when the interface is not null.
 */
package com.obronex.medusa.core.statemachine.impl.cardinfo;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.device.action.cardinfo.IGetCardInfo;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class CardInfoData extends StateMachineData {

	/**
	 * May stay null; the completed state checks for null before using it.
	 */
	private IGetCardInfo cardInfoInterface;
	private EzeTransactionInput input;
	private long terminalInfoId;
	private String deviceData;
    /**
     * Package-private, unlike the other fields, so classes in this package can reach it directly
     * as well as through the accessors.
     */
    String deviceSerial;

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public IGetCardInfo getCardInfoInterface() {
		return cardInfoInterface;
	}

	public void setCardInfoInterface(IGetCardInfo cardInfoInterface) {
		this.cardInfoInterface = cardInfoInterface;
	}

	public long getTerminalInfoId() {
		return terminalInfoId;
	}

	public void setTerminalInfoId(long terminalInfoId) {
		this.terminalInfoId = terminalInfoId;
	}

	public EzeTransactionInput getInput() {
		return input;
	}

	public void setInput(EzeTransactionInput input) {
		this.input = input;
	}

	public String getDeviceData() {
		return deviceData;
	}

	public void setDeviceData(String deviceData) {
		this.deviceData = deviceData;
	}
}
