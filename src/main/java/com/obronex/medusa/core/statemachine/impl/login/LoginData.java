package com.obronex.medusa.core.statemachine.impl.login;

import com.obronex.medusa.api.response.beans.LoginResponse;
import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeLoginInput;

public class LoginData extends StateMachineData {

    private EzeLoginInput loginInput;
    private LoginResponse loginResponse;

    public EzeLoginInput getLoginInput() {
        return loginInput;
    }

    public void setLoginInput(EzeLoginInput loginInput) {
        this.loginInput = loginInput;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }
}
