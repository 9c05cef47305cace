package com.obronex.medusa.core.statemachine.impl.changepassword;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeSessionInfo;

public class ChangePasswordData extends StateMachineData {

    private String oldPassword;
    private String newPassword;
    private EzeSessionInfo currentSession;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public EzeSessionInfo getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(EzeSessionInfo currentSession) {
        this.currentSession = currentSession;
    }
}
