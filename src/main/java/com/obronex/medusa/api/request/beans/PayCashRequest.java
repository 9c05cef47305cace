/*
 * Cash payment request that adds customer authentication data and an extra PIN to the shared
 * payment fields.
 */
package com.obronex.medusa.api.request.beans;

import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.utils.StringUtils;

public class PayCashRequest extends PaymentRequest {
	private String customerAuthData;
	private String addlAuthPin;

	public String getAddlAuthPin() {
		return addlAuthPin;
	}

	public void setAddlAuthPin(String addlAuthPin) {
		this.addlAuthPin = addlAuthPin;
	}

	public String getCustomerAuthData() {
		return customerAuthData;
	}

	public void setCustomerAuthData(String customerAuthData) {
		this.customerAuthData = customerAuthData;
	}

	@Override
	public void cloneFields(EzeTransactionInput ezeTransactionInput) {
		super.cloneFields(ezeTransactionInput);
		// Auth data is copied only when it has text, so a blank input keeps the earlier value.
		// addlAuthPin is never filled here and must be set directly.
		if (StringUtils.hasText(ezeTransactionInput.getCustomerAuthData()))
			setCustomerAuthData(ezeTransactionInput.getCustomerAuthData());
	}

}
