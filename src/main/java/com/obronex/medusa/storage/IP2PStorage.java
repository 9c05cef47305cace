package com.obronex.medusa.storage;

import com.obronex.medusa.p2p.P2PCredentials;

import java.util.LinkedList;

/**
 * IP2PStorage
 * Persistence interface for p2p credentials.
 */
public interface IP2PStorage {

    /**
     * This will persist the p2p credentials.
     *
     * @param p2pSessionId p2pSessionId
     * @param credentials p2p credentials
     * @return true if saved correctly, false otherwise
     */
    public boolean saveCredentials(String p2pSessionId, P2PCredentials credentials);

    /**
     * This will get p2p credentials.
     *
     * @param p2pSessionId p2pSessionId
     * @return p2p credentials
     */
    public P2PCredentials getCredentials(String p2pSessionId);

    /**
     * This will return the list of p2p session ids.
     *
     * @return List of p2pSessionId
     */
    public LinkedList<String> getListOfClientIds();

    /**
     * This will remove the p2p credentials of the specified p2p session id.
     *
     * @param p2pSessionId p2pSessionId
     * @return true if removed correctly, false otherwise
     */
    public boolean removeCredentials(String p2pSessionId);
}
