/*
 * Holds the token, mobile number, card expiry date and card holder name returned for a card OTP
 * request, along with the MSDataStore status fields. All four fields start as "" and are read and
 * written only through the m-prefixed accessors, which perform no checks.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class McardOTPResponseData extends MSDataStore implements Serializable {

    private String token = "";
    private String mobileNo = "";
    private String cardExpDate = "";
    private String cardHolderName = "";

    public String getmCardExpDate() {
        return cardExpDate;
    }

    public String getmCardHolderName() {
        return cardHolderName;
    }

    public String getmMobileNo() {
        return mobileNo;
    }

    public String getmToken() {
        return token;
    }

    public void setmCardExpDate(String mCardExpDate) {
        this.cardExpDate = mCardExpDate;
    }

    public void setmCardHolderName(String mCardHolderName) {
        this.cardHolderName = mCardHolderName;
    }

    public void setmMobileNo(String mMobileNo) {
        this.mobileNo = mMobileNo;
    }

    public void setmToken(String mToken) {
        this.token = mToken;
    }
}
