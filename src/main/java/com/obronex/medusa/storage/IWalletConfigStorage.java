package com.obronex.medusa.storage;

import com.obronex.medusa.api.response.beans.model.WalletConfigMaps;

/**
 * IWalletConfigStorage
 */
public interface IWalletConfigStorage {

    /**
     * Saves WalletConfigMaps object.
     *
     * @param authToken 
     * @param walletConfigs
     * @return true if saved correctly, false otherwise
     */
    public boolean saveWalletConfig(String authToken, WalletConfigMaps walletConfigs);

    /**
     * Retrieves WalletConfigMaps object.
     *
     * @param authToken
     * @return WalletConfigMaps object
     */
    public WalletConfigMaps getWalletConfig(String authToken);

    /**
     * Removes WalletConfigMaps object.
     *
     * @param authToken
     * @return true if removed correctly, false otherwise
     */
    public boolean removeWalletConfig(String authToken);
}
