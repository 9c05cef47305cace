package com.obronex.medusa.storage;

import com.obronex.medusa.api.response.beans.model.CtlsConfigs;

/**
 * CtlsStorage
 * Stores and retrieves the ctls configs.
 */
public interface ICtlsStorage {
    /**
     * Saves contactless configs
     *
     * @param authToken authToken
     * @param ctlsConfigs contactless configs
     */
    public void saveConfig(String authToken, CtlsConfigs ctlsConfigs);

    /**
     * Gets contactless configs
     *
     * @param authToken
     * @return ctls configs
     */
    public CtlsConfigs getConfig(String authToken);
}
