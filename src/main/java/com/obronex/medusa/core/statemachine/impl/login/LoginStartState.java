/*
 * Validates the caller's login input when the login state machine starts, builds the LoginRequest,
 * moves to the pending state and only then sends the request to the server. An auth token is
 * derived by SHA-256 hashing device and login values; it registers the fsm with SessionManager and
 * keys the lookups of the stored settings version and subscriber ID that go into the request.
 * Invalid input ends the machine with a specific error status before anything is sent.
 */
package com.obronex.medusa.core.statemachine.impl.login;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.LoginRequest;
import com.obronex.medusa.api.request.beans.PushToPayLoginInput;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.platform.ISystemUtils;
import com.obronex.medusa.sdk.EzeLoginInput;
import com.obronex.medusa.sdk.EzeLoginMode;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.ObronexVersionData;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.medusa.storage.ISubscriberIdStorage;
import com.obronex.medusa.utils.ObronexUtils;
import com.obronex.utils.StringUtils;
import com.obronex.utils.crypto.SHA256Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginStartState extends LoginBaseState
{
    // ############################################################################################################
    // Logger
    // ############################################################################################################
    private static final Logger LOGGER = LoggerFactory.getLogger(LoginStartState.class);

    // ############################################################################################################
    // Tag
    // ############################################################################################################
    @SuppressWarnings("unused")
    private static final String TAG = "LoginStartState";

    // ############################################################################################################
    // Methods implementation
    // ############################################################################################################

    @Override
    public void handleEvent(StateMachineEvent event)
    {
        // Stays null until ENTER computes it, and also if hashing throws.
        String authToken = null;

        switch (event.getEventType())
        {
        /*
         * In the ENTER event, the data to login with is in stateMachineData
         */
        case ENTER:
            // Validate login input
            EzeLoginInput loginInput = fsm.stateMachineData.getLoginInput();
            // Checks run in order: username, then login mode, then pass key, whose error depends
            // on the mode; a password login with an empty pass key ends with PASSWORD_INVALID, an
            // app-key login with APPKEY_INVALID.
            if (!StringUtils.hasText(loginInput.getUsername()))
            {
                fsm.moveToFinalStateOnError(EzeStatus.USERNAME_INVALID);
                return;
            }
            else if (loginInput.getLoginMode() == null)
            {
                fsm.moveToFinalStateOnError(EzeStatus.LOGIN_MODE_INVALID);
                return;
            }
            else if (loginInput.getLoginMode() == EzeLoginMode.LOGIN_MODE_APPKEY)
            {
                if (!StringUtils.hasText(loginInput.getPassKey()))
                {
                    fsm.moveToFinalStateOnError(EzeStatus.APPKEY_INVALID);
                    return;
                }
            }
            else
            {
                if (!StringUtils.hasText(loginInput.getPassKey()))
                {
                    fsm.moveToFinalStateOnError(EzeStatus.PASSWORD_INVALID);
                    return;
                }
            }

            LoginRequest loginRequest = new LoginRequest();
            // Sent as 0 when no settings are stored for the token or they lack settingVer, as on a
            // first login.
            long settingVer = 0;
            loginRequest.cloneFields(loginInput);
            String wrapperAppId = ObronexUtils.getWrapperApplicationId(loginInput.getAppInfo());
            // A null app mode adds nothing to the hashed string.
            String appMode = "";
            if (loginInput.getAppMode() != null)
            {
                appMode = loginInput.getAppMode().toString();
            }
            // Create auth token
            if (loginInput.getLoginMode() == EzeLoginMode.LOGIN_MODE_APPKEY)
            {
                try
                {
                    authToken = SHA256Utils
                            .getSHA256Key(MedusaConfig.resolve(ISystemUtils.class).getSystemId() + loginInput.getPassKey()
                                    + loginInput.getUsername() + wrapperAppId + appMode);
                }
                catch (Exception e)
                {
                    // A failure is only logged at debug level and authToken stays null.
                    LOGGER.debug("handleEvent: Exception during auth token creation: ", e);
                }
            }
            else
            {
                try
                {
                    authToken = SHA256Utils.getSHA256Key(MedusaConfig.resolve(ISystemUtils.class).getSystemId()
                            + loginInput.getUsername() + wrapperAppId + appMode);
                }
                catch (Exception e)
                {
                    LOGGER.debug("handleEvent: Exception during auth token creation: ", e);
                }
            }

            // Send userLabel as WALLET_USER_[username] only for app key login
            if (loginInput.getLoginMode() == EzeLoginMode.LOGIN_MODE_APPKEY)
            {
                loginRequest.setUserLabel("WALLET_USER_" + loginInput.getUsername());
            }

            // Registers this machine in SessionManager under the auth token.
            SessionManager.getInstance().putFSM(authToken, fsm);

            // Setting
            JSONObject settings = MedusaConfig.resolve(ISettingsStorage.class).getSettings(authToken);

            if (settings != null && settings.has("settingVer"))
            {
                try
                {
                    settingVer = settings.getLong("settingVer");
                }
                catch (JSONException e)
                {
                    // A stored settingVer that is not a long ends the login with
                    // APP_INTERNAL_ERROR before any request is sent.
                    fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
                    return;
                }
            }
            loginRequest.setSettingVer(settingVer);
            // App info is copied into a new list, which is empty when the input has none.
            List<ObronexVersionData> apps = new ArrayList<ObronexVersionData>();
            if (loginInput.getAppInfo() != null)
            {
                apps.addAll(loginInput.getAppInfo());
            }
            loginRequest.setApps(apps);

            // Subscription id
            if (StringUtils.hasText(MedusaConfig.resolve(ISubscriberIdStorage.class).getSubscriberId(authToken)))
            {
                loginRequest.setSubscriberId(MedusaConfig.resolve(ISubscriberIdStorage.class).getSubscriberId(authToken));
            }

            // On a solo device the request also carries a push-to-pay client ID derived from the
            // app info.
            if (MedusaConfig.resolve(ISystemUtils.class).isSoloDevice())
            {
                PushToPayLoginInput pushToPayLoginInput = new PushToPayLoginInput();
                pushToPayLoginInput.setDeviceId(ObronexUtils.getP2PClientID(fsm.stateMachineData.getLoginInput().getAppInfo()));
                loginRequest.setPushToPayLoginInput(pushToPayLoginInput);
            }

            // Transition to LoginPendingState
            fsm.makeTransition(fsm.pending, event);

            // Send request to server
            fsm.sendDataToServer(APIType.LOGIN, loginRequest);
            break;
        case ABORT:
            // An abort ends the machine at once; other event types are ignored.
            fsm.moveToFinalStateOnAbort();
            break;

        default:
            break;
        }

    }

}
