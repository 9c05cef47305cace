/*
 * Remote payment request adding an agent mobile number, which only its setter fills.
 */
package com.obronex.medusa.api.request.beans;

public class RemotePayRequest extends PaymentRequest {

	private String agentMobileNumber;

	public String getAgentMobileNumber() {
		return agentMobileNumber;
	}

	public void setAgentMobileNumber(String agentMobileNumber) {
		this.agentMobileNumber = agentMobileNumber;
	}
}
