package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * History reply: one HistoryData per transaction found.
 */
public class HistoryResponseData extends MSDataStore implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<HistoryData> historyData = new ArrayList<>();

    public ArrayList<HistoryData> getHistoryData() {
        return historyData;
    }

    public void setHistoryData(ArrayList<HistoryData> historyData) {
        this.historyData = historyData;
    }
}
