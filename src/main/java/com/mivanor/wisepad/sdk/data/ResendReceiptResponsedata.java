package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class ResendReceiptResponsedata extends MSDataStore implements Serializable {
}
