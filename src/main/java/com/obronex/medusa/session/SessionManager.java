/*
 * Keeps login sessions under an auth token made by SHA-256 hashing, with the ISessionStorage
 * resolved through MedusaConfig as the master copy and static in-memory tables as a cache.
 * saveSession derives the token and writes to storage, and only if that succeeds does it cache the
 * session and make it current. getSession checks the cache first and falls back to storage,
 * caching what it finds. removeSession clears the cache entry only after storage removal succeeds.
 * A separate in-memory table maps the same tokens to state machines, which storage never sees, and
 * all of this state is static behind the single getInstance object.
 */
package com.obronex.medusa.session;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.impl.SimpleAPIStateMachine;
import com.obronex.medusa.platform.ISystemUtils;
import com.obronex.medusa.sdk.EzeLoginMode;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.storage.ISessionStorage;
import com.obronex.medusa.utils.ObronexUtils;
import com.obronex.utils.crypto.SHA256Utils;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles the management of sessions.
 * <p>
 * Sessions are persisted so that tokens can be reused.
 * The master information is kept in the session storage while cache is kept in this class.
 */
public class SessionManager implements ISessionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionManager.class);
    private static final SessionManager ourInstance = new SessionManager();
    /**
     * Hashtable rejects null keys and values, so a null token or value passed to put throws
     * NullPointerException.
     */
    private static Hashtable<String, EzeSessionInfo> sessions = new Hashtable<>();
    private static Hashtable<String, SimpleAPIStateMachine> fsms = new Hashtable<>();

    /**
     * Changed only by setCurrentSession and a successful saveSession; removeSession leaves it as
     * it is.
     */
    private static EzeSessionInfo currentSession;
    private static final String TAG = "SessionManager";

    public static SessionManager getInstance() {
        return ourInstance;
    }

    private SessionManager() {
    }

    /**
     * The null check comes first because Hashtable.get would throw on a null key.
     */
    public SimpleAPIStateMachine getFSM(String authToken){
        LOGGER.info("getFSM authToken = "+authToken);
        if (authToken ==null)
            return null;
        if (fsms.containsKey(authToken))
            return fsms.get(authToken);
        return null;
    }

    /**
     * Replaces any machine already stored for the token.
     */
    public void putFSM(String authToken,SimpleAPIStateMachine fsm){
        LOGGER.info("putFSM authToken = "+authToken+"fsm = "+fsm);

        fsms.put(authToken,fsm);
    }

    /**
     * removeSession does not touch this table, so a token's machine stays until this is called.
     */
    public void removeFSM(String authToken){
        LOGGER.info("removeFSM authToken = "+authToken);
        if (fsms.containsKey(authToken))
            fsms.remove(authToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EzeSessionInfo getCurrentSession() {
        return currentSession;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCurrentSession(EzeSessionInfo session) {
        currentSession = session;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EzeSessionInfo getSession(String authToken) {
        LOGGER.info("getSession: authToken = "+authToken+" "+sessions);
        if (authToken == null) {
            return null;
        }
        // A cached entry with no app info counts as a miss and is reloaded from storage.
        if (sessions.containsKey(authToken)) {
            EzeSessionInfo session = sessions.get(authToken);
            if (session != null && session.getAppInfo() != null) {
                return session;
            }
        }
        EzeSessionInfo session = MedusaConfig.resolve(ISessionStorage.class).getSession(authToken);

        LOGGER.info("getSession: session found = " + session);
        if (session != null) {
            // Caching the stored copy lets later lookups for this token skip storage.
            sessions.put(authToken, session);
            return session;
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean saveSession(EzeSessionInfo session) {
        // Save to storage
        LOGGER.debug("saveSession: username = " + session.getUsername() + " loginMode = " + session.getLoginMode());
        boolean status = false;
        String hashData = "";
        String appId = ObronexUtils.getWrapperApplicationId(session.getAppInfo());

        // App-key logins add the secret to the hashed string, so a different secret gives a
        // different token. Other modes hash system id, username, appId and appMode only, so that
        // combination always yields the same token and a new save replaces the stored session.
        if (session.getLoginMode() == EzeLoginMode.LOGIN_MODE_APPKEY) {
            try {
                hashData = SHA256Utils.getSHA256Key(MedusaConfig.resolve(ISystemUtils.class).getSystemId() + session.getSecret() + session.getUsername() + appId + session.getAppMode());
            } catch (Exception e) {
                LOGGER.debug("saveSession: Exception at generating hash: ", e);
                // Returning here happens before setAuthToken, so the session object is left
                // unchanged.
                return false;
            }
            // The token is set before the storage call and stays on the session even if storage
            // returns false.
            session.setAuthToken(hashData);
            status = MedusaConfig.resolve(ISessionStorage.class).saveSession(hashData, session);
        } else {
            // Generate the hash
            try {
                hashData = SHA256Utils.getSHA256Key(MedusaConfig.resolve(ISystemUtils.class).getSystemId() + session.getUsername() + appId + session.getAppMode());
            } catch (Exception e) {
                LOGGER.debug("saveSession: Exception at generating hash: ", e);
                return false;
            }

            // Saving session to storage using authtoken as key
            session.setAuthToken(hashData);
            status = MedusaConfig.resolve(ISessionStorage.class).saveSession(hashData, session);
        }

        if (status) {
            LOGGER.debug("saveSession: success");
            sessions.put(session.getAuthToken(), session);
            currentSession = session;
        } else {
            LOGGER.debug("saveSession: failed");
        }

        return status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSessionValid(String authToken) {
        LOGGER.debug("saveSession: isSessionValid: authToken = " + authToken);
        if (authToken == null) {
            return false;
        }
        // Delegating to getSession means this check can load the session from storage and fill the
        // cache.
        EzeSessionInfo session = SessionManager.this.getSession(authToken);
        if (session != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeSession(String authToken) {
        LOGGER.debug("removeSession: authToken = " + authToken);

        // Storage goes first; if it fails, the cached copy stays and getSession still returns it.
        boolean status = MedusaConfig.resolve(ISessionStorage.class).removeSession(authToken);

        if (status) {
            LOGGER.debug("removeSession: success");
            sessions.remove(authToken);
        } else {
            LOGGER.debug("removeSession: failed");
        }

        return status;
    }
}
