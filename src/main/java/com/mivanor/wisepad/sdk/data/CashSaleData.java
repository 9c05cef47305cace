package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class CashSaleData implements Serializable {
}
