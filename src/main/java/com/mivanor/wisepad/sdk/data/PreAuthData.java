/*
 * Serializable record of one pre-authorisation transaction whose string fields are public and
 * start as "", so callers may set them directly; only the date grouping flag, trxDate and
 * mSortedDate also have accessors.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class PreAuthData implements Serializable {
    public int IsPreauthTrxGroupByDate;
    public String trxDate = "";
    public String cardLastFourDigits = "";
    public String trxAmount = "";
    public String trxNotes = "";
    public String merchantInvoce = "";
    public String stanNo = "";
    public String voucherNo = "";
    public String authNo = "";
    public String rrNo = "";
    public String prismInvoiceNo = "";
    public String cardType = "";
    /**
     * Unlike the string fields above, this one starts as null until setmSortedDate stores a value.
     */
    public String mSortedDate;

    public int getIsPreauthTrxGroupByDate() {
        return IsPreauthTrxGroupByDate;
    }

    public String getTrxDate() {
        return this.trxDate;
    }

    public String getmSortedDate() {
        return this.mSortedDate;
    }

    public void setIsPreauthTrxGroupByDate(int isPreauthTrxGroupByDate) {
        this.IsPreauthTrxGroupByDate = isPreauthTrxGroupByDate;
    }

    public void setTrxDate(String trxDate) {
        this.trxDate = trxDate;
    }

    public void setmSortedDate(String mSortedDate) {
        this.mSortedDate = mSortedDate;
    }
}
