/*
 * Wraps a list of offline transactions together with the MSDataStore status fields.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

public class OfflineResponseData extends MSDataStore implements Serializable {

    /**
     * Unlike the other fields in these classes, this list starts as null, so
     * getOfflineTransactions returns null until a list is set.
     */
    ArrayList<OfflineTransationData> offlineTransactions;

    public ArrayList<OfflineTransationData> getOfflineTransactions() {
        return offlineTransactions;
    }

    public void setOfflineTransactions(ArrayList<OfflineTransationData> offlineTransactions) {
        this.offlineTransactions = offlineTransactions;
    }
}
