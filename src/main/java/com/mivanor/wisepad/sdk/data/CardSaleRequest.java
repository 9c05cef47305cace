package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

/**
 * The card sale a void looks up: amount, last four card digits and the sale date.
 */
public class CardSaleRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public String amount = "";
    public String totalAmount = "";
    public String lastFourDigits = "";
    public String formattedDate = "";
}
