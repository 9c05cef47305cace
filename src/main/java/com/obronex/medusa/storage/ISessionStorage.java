package com.obronex.medusa.storage;

import com.obronex.medusa.sdk.EzeSessionInfo;

/**
 * Persistence service for session
 */
public interface ISessionStorage {
    /**
     * Saves the session
     *
     * @param authToken
     * @param session
     * @return true if saved correctly
     */
    public boolean saveSession(String authToken, EzeSessionInfo session);

    /**
     * Fetches session
     *
     * @param authToken
     * @return session
     */
    public EzeSessionInfo getSession(String authToken);

    /**
     * Removes a session
     *
     * @param authToken
     * @return true if removed successfully
     */
    public boolean removeSession(String authToken);

    /**
     * This will persit the time at which the user can expect a login.
     *
     * @param authToken
     * @param time
     * @return true if saved correctly
     */
    public boolean saveTimeToLogin(String authToken, long time);

    /**
     * This will return the time at which the user can expect a login.
     *
     * @param authToken
     * @return time
     */
    public long getTimeToLogin(String authToken);

    /**
     * This will save the time at which a login was done successfully.
     *
     * @param authToken
     * @param time
     * @return true if saved correctly
     */
    public boolean saveLastLoginTime(String authToken, long time);

    /**
     * This will return the last login time.
     *
     * @param authToken
     * @return last login time
     */
    public long getLastLoginTime(String authToken);

    /**
     * This will remove the time at which a login was done successfully
     *
     * @param authToken
     * @return true if removed successfully
     */
    public boolean removeLastLoginTime(String authToken);

    /**
     * This will remove the time at which the user can expect a login.
     *
     * @param authToken
     * @return true if removed successfully
     */
    public boolean removeTimeToLogin(String authToken);
}
