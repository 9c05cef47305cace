package com.obronex.medusa.storage;

/**
 * ITCDataStorage
 * Stores and retrieves tc data.
 */
public interface ITCDataStorage {
    /**
     * Saves tc data
     *
     * @param authToken authToken
     * @param serialNumber deviceid of the pp device
     * @param TCData tc data like HtmlTemplate, merchantId, etc.
     * @return true if successful, false otherwise
     */
    boolean saveTCData(String authToken, String serialNumber, String TCData);

    /**
     * Retrieves tc data
     *
     * @param authToken authToken
     * @param serialNumber deviceid of the pp device
     * @return tc data in String
     */
    String getTCData(String authToken, String serialNumber);

    /**
     * Removes tc data
     *
     * @param authToken authToken
     * @param serialNumber deviceid of the pp device
     * @return true if successful, false otherwise
     */
    boolean removeTCData(String authToken, String serialNumber);
}
