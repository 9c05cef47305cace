/*
 * Holds one row of identifier, location and bank details as plain strings, extends MSDataStore,
 * and is marked Serializable. Every field is public and also has a getter and setter, so callers
 * can set values either way. No field is checked, trimmed or normalised on the way in or out.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public class BQRIdsListData  extends MSDataStore implements Serializable {
    /**
     * Each field starts as an empty string, so a getter returns "" rather than null until a setter
     * or a direct assignment stores null.
     */
    public String TID = "";
    public String VPA ="";
    public String Address="";
    public String City ="";
    public String State ="";
    public String Pin_x0020_Code ="";
    public String Bank_x0020_Account ="";
    public String Bank ="";
    public String softposId = "";
    public BQRIdsListData() {
    }


    public String getAddress() {
        return Address;
    }

    public String getBank() {
        return Bank;
    }

    public String getBank_x0020_Account() {
        return Bank_x0020_Account;
    }

    public String getCity() {
        return City;
    }

    public String getPin_x0020_Code() {
        return Pin_x0020_Code;
    }

    public String getSoftposId() {
        return softposId;
    }

    public String getState() {
        return State;
    }

    public String getTID() {
        return TID;
    }

    public String getVPA() {
        return VPA;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public void setBank_x0020_Account(String bank_x0020_Account) {
        Bank_x0020_Account = bank_x0020_Account;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setPin_x0020_Code(String pin_x0020_Code) {
        Pin_x0020_Code = pin_x0020_Code;
    }

    public void setSoftposId(String softposId) {
        this.softposId = softposId;
    }

    public void setState(String state) {
        State = state;
    }

    /**
     * Setters keep the value exactly as given, including null or blank text.
     */
    public void setTID(String TID) {
        this.TID = TID;
    }

    public void setVPA(String VPA) {
        this.VPA = VPA;
    }
}
