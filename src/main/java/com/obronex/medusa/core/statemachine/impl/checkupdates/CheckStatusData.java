/*
 * Empty data holder for the check-updates state machine; it adds no fields.
 */
package com.obronex.medusa.core.statemachine.impl.checkupdates;

import com.obronex.medusa.core.statemachine.StateMachineData;

class CheckStatusData extends StateMachineData {
}
