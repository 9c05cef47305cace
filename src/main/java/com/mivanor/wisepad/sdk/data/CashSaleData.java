package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

/**
 * One cash sale of a cash-sale details reply (CashSaleTrxDetailsResponseData).
 */
public class CashSaleData implements Serializable {
    private static final long serialVersionUID = 1L;
}
