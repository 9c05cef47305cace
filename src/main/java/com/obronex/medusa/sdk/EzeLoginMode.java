package com.obronex.medusa.sdk;

/**
 * Different modes of login.
 *
 */
public enum EzeLoginMode {

    /**
     * Selects app-key login as opposed to password login.
     */
    LOGIN_MODE_APPKEY,
    LOGIN_MODE_PASSWORD,

}
