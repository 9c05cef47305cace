/*
 * Pending state reached from start on a DEVICE event. Its handler ignores every event it receives.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.firmwareUpgrade;

import com.obronex.medusa.core.statemachine.StateMachineEvent;

public class FirmwareUpgradeProcessingState extends FirmwareUpgradeBaseState {

    private static final String DEBUG_TAG = "FirmwareUpgradeProcessingState";

    @Override
    public void handleEvent(StateMachineEvent event) {

    }
}
