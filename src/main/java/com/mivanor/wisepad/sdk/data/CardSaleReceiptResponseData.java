package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class CardSaleReceiptResponseData extends MSDataStore implements Serializable {
}
