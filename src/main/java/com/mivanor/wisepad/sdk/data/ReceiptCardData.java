/*
 * Subclass of CardSaleResponseData whose MID, TID, reference number, RRNO, auth code, date and
 * voucher number setters have empty bodies, so those calls leave the object unchanged.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

// Card data whose receipt setters deliberately discard their values.
public class ReceiptCardData extends CardSaleResponseData implements Serializable {

    @Override
    public void setMID(String MID) {
    }

    @Override
    public void setTID(String TID) {
    }

    public void setReferenceNo(String referenceNo) {
    }

    @Override
    public void setRRNO(String RRNO) {
    }

    @Override
    public void setAuthCode(String authCode) {
    }

    @Override
    public void setDate(String date) {
    }

    @Override
    public void setVoucherNo(String voucherNo) {
    }

}
