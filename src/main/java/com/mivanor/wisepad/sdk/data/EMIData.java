package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

/**
 * One EMI plan offered for a card and amount, in the order the gateway lists its fields.
 */
public class EMIData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String emiBankCode = "";
    public String emiTenure = "";
    public String emiRate = "";
    public String emiAmt = "";
    public String cashBackRate = "";
    public String cashBackAmt = "";
}
