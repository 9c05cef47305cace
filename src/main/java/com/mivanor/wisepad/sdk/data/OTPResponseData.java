package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class OTPResponseData extends MSDataStore implements Serializable {
}
