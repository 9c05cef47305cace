package com.obronex.medusa.storage;

import com.obronex.medusa.api.response.beans.model.MerchantOptions;

/**
 * IMerchantOptionsStorage
 * Persistence layer for merchant options
 */
public interface IMerchantOptionsStorage {

    /**
     * This will persist the time at which the user can expect a merchant options to be available.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @param time time at which the user can expect a merchant options to be available.
     * @return true if successful, false otherwise
     */
    boolean saveTimeToPrepareDevice(String authToken, String serialNumber, Long time);

    /**
     * This will return the time at which the user can expect a merchant options to be available.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @return time at which the user can expect a merchant options to be available.
     */
    Long getTimeToPrepareDevice(String authToken, String serialNumber);

    /**
     * This will remove the time at which the user can expect a merchant options to be available.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @return true if successfuly removed, false otherwise
     */
    boolean removeTimeToPrepareDevice(String authToken, String serialNumber);

    /**
     * This will save the time at which a merchant options was done successfully.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @param time time at which merchant options was done successfully.
     */
    boolean saveLastPrepareDeviceTime(String authToken, String serialNumber, Long time);

    /**
     * This will return time at which a merchant options was done successfully.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @return time at which a merchant options was done successfully.
     */
    Long getLastPrepareDeviceTime(String authToken, String serialNumber);

    /**
     * This will remove the time at which a merchant options was done successfully
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @return true if successful, false otherwise
     */
    boolean removeLastPrepareDeviceTime(String authToken, String serialNumber);

    /**
     * Saves merchant options
     *
     * @param authToken authToken
     * @return true if successful, false otherwise
     */
    boolean saveMerchantOptions(String authToken, String serialNumber, MerchantOptions merchantOptions);

    /**
     * Gets merchant options
     *
     * @param authToken authToken
     * @return merchant options
     */
    MerchantOptions getMerchantOptions(String authToken, String serialNumber);

    /**
     * This will remove the merchant options requested.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @return true if successfuly removed, false otherwise
     */
    boolean removeMerchantOptions(String authToken, String serialNumber);
}
