package com.obronex.medusa.storage;

/**
 * ISubscriberIdStorage
 * Stores and retrieves iccId.
 */
public interface ISubscriberIdStorage {
    /**
     * Save iccId
     *
     * @param authToken authToken
     * @param subscriberId iccId
     * @return true if successful, false otherwise
     */
    boolean saveSubscriberId(String authToken, String subscriberId);

    /**
     * Retrieve iccId
     *
     * @param authToken authToken
     * @return iccId
     */
    String getSubscriberId(String authToken);

    /**
     * Remove iccId
     *
     * @param authToken authToken
     * @return true if successful, false otherwise
     */
    boolean removeSubscriberId(String authToken);
}
