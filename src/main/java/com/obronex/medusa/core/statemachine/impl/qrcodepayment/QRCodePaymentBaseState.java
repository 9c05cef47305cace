/*
 * Base for the QR payment states. It keeps the owning machine as a QrCodePaymentFSM, so states can
 * reach its data, timers and transitions, and throws ClassCastException for any other machine
 * type.
 */
package com.obronex.medusa.core.statemachine.impl.qrcodepayment;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class QRCodePaymentBaseState extends State {

    protected QrCodePaymentFSM fsm;
    @Override
    public void setFsm(SimpleAPIStateMachine fsm) {
        this.fsm = (QrCodePaymentFSM) fsm;
    }
}
