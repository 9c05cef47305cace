package com.obronex.medusa.storage;

/**
 * INonceStorage
 * Interface used for saving and retrieving the nonce and the P2P request id.
 */
public interface INonceStorage {
    /**
     * The nonce and the P2P request id are kept separately per survey id, each with its own save,
     * get and remove.
     */
    public boolean saveNonce(String surveyId, String nonce);

    public String getNonce(String surveyId);

    public boolean removeNonce(String surveyId);

    public boolean saveP2PRequestId(String surveyId, String requestId);

    public String getP2PRequestId(String surveyId);

    public boolean removeP2PRequestId(String surveyId);
}
