/*
 * Base for the wallet payment states, holding the owning machine typed as WalletPaymentFSM so
 * states can reach its shared data.
 */
package com.obronex.medusa.core.statemachine.impl.walletPayment;

import com.obronex.medusa.core.statemachine.State;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;

public abstract class WalletPaymentBaseState extends State
{
    protected WalletPaymentFSM fsm;

    public WalletPaymentBaseState()
    {
        super();
    }

    @Override
    public void setFsm(SimpleAPIStateMachine fsm)
    {
        // The cast fails with ClassCastException for any other machine type.
        this.fsm = (WalletPaymentFSM) fsm;
    }

}
