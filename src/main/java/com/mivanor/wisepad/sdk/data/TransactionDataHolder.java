/*
 * Holds the pt, pn and tv strings of one offline transaction. Each starts empty, so a lookup that
 * finds no row returns empty strings rather than null.
 */
package com.mivanor.wisepad.sdk.data;

public class TransactionDataHolder {

    private String ptData = "";
    private String pnData = "";
    private String tvData = "";

    public String getPtData() {
        return ptData;
    }

    public String getTvData() {
        return tvData;
    }

    public String getPnData() {
        return pnData;
    }

    public void setPtData(String ptData) {
        this.ptData = ptData;
    }

    public void setTvData(String tvData) {
        this.tvData = tvData;
    }

    public void setPnData(String pnData) {
        this.pnData = pnData;
    }
}
