/*
 * Pairs an agreement string with a list of EmiOption entries. Both fields stay null until their
 * setters are called.
 */
package com.obronex.medusa.api.response.beans.model;

import java.util.List;

public class EmiOptionArray {

	private String agreement;

	private List<EmiOption> options;

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public List<EmiOption> getOptions() {
		return options;
	}

	public void setOptions(List<EmiOption> options) {
		this.options = options;
	}
}
