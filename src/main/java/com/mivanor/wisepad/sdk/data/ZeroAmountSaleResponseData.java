package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class ZeroAmountSaleResponseData extends MSDataStore implements Serializable {
}
