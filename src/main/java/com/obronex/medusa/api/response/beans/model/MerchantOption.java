/*
 * Describes one merchant by code and description, with two lists of TerminalOption entries: a
 * plain list and a Dukpt list. MerchantOptions chooses between the two lists, looking at the Dukpt
 * list first. toString renders the object as JSON through GsonUtils.
 */
package com.obronex.medusa.api.response.beans.model;

import com.obronex.utils.json.GsonUtils;

import java.util.List;

public class MerchantOption {

	private String merchantCode;
	private String description;
	private List<TerminalOption> terminalOptions;
	/**
	 * May be null or empty. MerchantOptions then falls back to terminalOptions, with the exact
	 * rule varying per method.
	 */
	private List<TerminalOption> terminalOptionsDukpt;

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<TerminalOption> getTerminalOptions() {
		return terminalOptions;
	}

	public void setTerminalOptions(List<TerminalOption> terminalOptions) {
		this.terminalOptions = terminalOptions;
	}

	@Override
	public String toString() {
		return GsonUtils.getJsonStringForObject(this);
	}

	public List<TerminalOption> getTerminalOptionsDukpt() {
		return terminalOptionsDukpt;
	}

	public void setTerminalOptionsDukpt(List<TerminalOption> terminalOptionsDukpt) {
		this.terminalOptionsDukpt = terminalOptionsDukpt;
	}
}
