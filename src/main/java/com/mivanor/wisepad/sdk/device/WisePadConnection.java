package com.mivanor.wisepad.sdk.device;

/**
 * State of the link to the card reader, as MSWisepadDeviceController reports it to its listener.
 */
public enum WisePadConnection {
    WisePadConnection_CONNECTING,
    WisePadConnection_CONNECTED,
    WisePadConnection_NOT_CONNECTED,
    WisePadConnection_DIS_CONNECTED,
    WisePadConnection_DEVICE_DETECTED,
    WisePadConnection_DEVICE_NOTFOUND,
    WisePadConnection_NO_PAIRED_DEVICES_FOUND,
    WisePadConnection_MULTIPLE_PAIRED_DEVCIES_FOUND,
    WisePadConnection_BLUETOOTH_DISABLED,
    WisePadConnection_FAIL_TO_START_BT
}
