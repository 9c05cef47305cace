/*
 * Contract for managing a device from setup, which takes a listener and opaque data, through to
 * reset and power-off. Operations report an EzeStatus, except the OTA-support query, which answers
 * a boolean, and three void commands; updateFirmware takes its own listener alongside the firmware
 * bytes.
 */
package com.obronex.medusa.device.action.factoryDeviceManager;

import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public interface IDeviceManager {
    EzeStatus getSerial();

    EzeStatus setSerial(String serialNumber);

    EzeStatus init(IDeviceListener deviceListener, Object data);

    EzeStatus keyInjection();

    EzeStatus getFirmwareVersion();

    EzeStatus updateFirmware(IDeviceListener iDeviceListener, byte[] fwFileData, String type);

    EzeStatus getBatteryStatus();

    EzeStatus getDiagnosticData();

    EzeStatus getBankID();

    boolean isOTASupported();

    EzeStatus abort();

    EzeStatus demoKeyInject(Object bankId, Object otmk, Object otle);

    void resetDevice();

    void powerOffDevice();

    void complete();
}
