package com.obronex.medusa.core.statemachine.impl.factoryDevice.deviceValidation;

import static org.junit.Assert.assertEquals;

import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.sdk.EzeCallback;
import com.obronex.medusa.sdk.EzeEvent;
import com.obronex.medusa.sdk.EzeStatus;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A device that disconnects while validation is processing ends the machine with a callback.
 */
public class DeviceValidationFSMTest {

    @Test
    public void disconnectWhileProcessingReportsDeviceValidation() {
        final List<Object> results = new ArrayList<Object>();
        EzeCallback callback = new EzeCallback() {
            @Override
            public void handleEvent(EzeEvent event, String authToken, Object response, Object citizen) {
                if (event == EzeEvent.DEVICE_VALIDATION) {
                    results.add(response);
                }
            }
        };
        DeviceValidationFSM fsm = new DeviceValidationFSM(callback, null, "");
        // Begin in the processing state, with a device manager that accepts every request.
        fsm.start = fsm.pending;
        fsm.iDeviceManager = (IDeviceManager) Proxy.newProxyInstance(IDeviceManager.class.getClassLoader(),
                new Class[] {IDeviceManager.class}, (proxy, method, args) -> EzeStatus.SUCCESS);
        fsm.init();
        StateMachineEvent disconnected = new StateMachineEvent();
        disconnected.setEventType(EventType.DEVICE);
        disconnected.setEventData(new DeviceData(DeviceEventType.DEVICE_DISCONNECTED));
        fsm.handleEvent(disconnected);

        assertEquals(1, results.size());
        assertEquals(EzeStatus.DEVICE_DISCONNECTED, results.get(0));
    }
}
