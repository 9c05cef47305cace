/*
 * Callback contract through which device actions deliver DeviceData events.
 */
package com.obronex.medusa.device.action;

import com.obronex.medusa.core.statemachine.DeviceData;

public interface IDeviceListener {
    void handleEvent(DeviceData data);
}
