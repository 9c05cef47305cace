/*
 * Serializable response that adds a list of PreAuthData to MSDataStore; the list is null until
 * set, and the setter keeps the caller's list reference.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PreauthTransactionDetailsResponsedata extends MSDataStore implements Serializable {
    private ArrayList<PreAuthData> preauthTxtResultData;

    public ArrayList<PreAuthData> getPreauthTxtResultData() {
        return this.preauthTxtResultData;
    }

    public void setPreauthTxtResultData(ArrayList<PreAuthData> preAuthData) {
        this.preauthTxtResultData = preAuthData;
    }
}
