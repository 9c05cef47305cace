/*
 * Per-run data for the archive-device machine; adds nothing to StateMachineData.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.archiveDevice;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class ArchiveDeviceData  extends StateMachineData {

}
