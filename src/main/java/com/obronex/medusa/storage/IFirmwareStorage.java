package com.obronex.medusa.storage;

/**
 * IFirmwareStorage
 * Persistence layer for firmware update data.
 */
public interface IFirmwareStorage {

    /**
     * This will persist the time at which the user can expect a firmware update to be available.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @param time time at which the user can expect a firmware update to be available.
     * @return true if successful, false otherwise
     */
    boolean saveTimeToFirmwareUpdate(String authToken, String serialNumber, Long time);

    /**
     * This will return the time at which the user can expect a firmware update to be available.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @return time at which the user can expect a firmware update to be available.
     */
    Long getTimeToDoFirmwareUpdate(String authToken, String serialNumber);

    /**
     * This will remove the time at which the user can expect a firmware update to be available.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @return true if successfuly removed, false otherwise
     */
    boolean removeTimeToFirmwareUpdate(String authToken, String serialNumber);

    /**
     * This will save the time at which a firmware update was done successfully.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @param time time at which firmware update was done successfully.
     */
    void saveLastFirmwareUpdateTime(String authToken, String serialNumber, Long time);

    /**
     * This will return time at which a firmware update was done successfully.
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @return time at which a firmware update was done successfully.
     */
    Long getLastFirmwareUpdatedTime(String authToken, String serialNumber);

    /**
     * This will remove the time at which a firmware update was done successfully
     *
     * @param authToken authToken
     * @param serialNumber serialNumber
     * @return true if successful, false otherwise
     */
    boolean removeLastFirmwareUpdateTime(String authToken, String serialNumber);
}
