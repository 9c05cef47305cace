package com.obronex.medusa.storage;

import com.obronex.medusa.api.response.beans.model.QrCodeConfigs;

/**
 * IQrCodeConfigStorage
 */
public interface IQrCodeConfigStorage {

    /**
     * Save QRCodeConfigs object to storage
     *
     * @param authToken 
     * @param qrCodeConfigs
     * @return true if correctly saved, false otherwise
     */
    public boolean saveQrCodeConfig(String authToken, QrCodeConfigs qrCodeConfigs);

    /**
     * Retrieve QRCodeConfigs object to storage
     *
     * @param authToken 
     * @return QrCodeConfigs object
     */
    public QrCodeConfigs getQrCodeConfig(String authToken);

    /**
     * Remove QRCodeConfigs object from storage
     *
     * @param authToken 
     * @return true if correctly removed, false otherwise
     */
    public boolean removeQrCodeConfig(String authToken);

}
