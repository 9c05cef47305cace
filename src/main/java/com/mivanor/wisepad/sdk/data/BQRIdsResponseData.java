/*
 * Wraps a list of BQRIdsListData rows that starts empty. getmBQRIdsList returns the stored list
 * itself, so edits made by a caller change this object.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

public class BQRIdsResponseData extends MSDataStore implements Serializable {
    private ArrayList<BQRIdsListData> bqrIdsList = new ArrayList<>();


    public BQRIdsResponseData() {
    }

    public ArrayList<BQRIdsListData> getmBQRIdsList() {
        return bqrIdsList;
    }

    public void setmBQRIdsList(ArrayList<BQRIdsListData> mBQRIdsList) {
        this.bqrIdsList = mBQRIdsList;
    }

}
