/*
 * Holds the logout machine's data: the session that was current when the server's logout response
 * arrived.
 */
package com.obronex.medusa.core.statemachine.impl.logout;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeSessionInfo;

public class LogoutData extends StateMachineData {

    private EzeSessionInfo currentSession;

    public EzeSessionInfo getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(EzeSessionInfo currentSession) {
        this.currentSession = currentSession;
    }
}
