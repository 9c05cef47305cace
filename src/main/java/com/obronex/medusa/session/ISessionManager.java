package com.obronex.medusa.session;

import com.obronex.medusa.sdk.EzeSessionInfo;

/**
 * Looks up, saves and removes sessions by auth token. It also holds a single current session that
 * is set and read apart from those lookups. In the shown implementation a null token gives null or
 * false.
 */
public interface ISessionManager {
    /**
     * Returns the current session from global variable
     *
     * @return EzeSessionInfo
     */
    EzeSessionInfo getCurrentSession();

    /**
     * Sets current session into memory
     *
     * @param session Session to be set as current
     */
    void setCurrentSession(EzeSessionInfo session);

    /**
     * Gets the session from a authToken
     *
     * @param authToken as String
     * @return EzeSessionInfo
     */
    EzeSessionInfo getSession(String authToken);

    /**
     * Saves Session
     *
     * @param session as EzeSessionInfo
     * @return true if session saved
     */
    boolean saveSession(EzeSessionInfo session);

    /**
     * Checks for the validity of the session
     *
     * @param authToken as String
     * @return True if valid session
     */
    boolean isSessionValid(String authToken);

    /**
     * Removes session
     *
     * @param authToken as String
     * @return true if session is removed successfully
     */
    boolean removeSession(String authToken);
}
