/*
 * Models one pass record that is filled in a single step by the all-arguments constructor. Only
 * isVerified can change afterwards, so every other value stays fixed for the life of the object.
 * Counts, amounts and dates are kept as text, and the flags are ints.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack;

public class PassItem {

    private int id;
    private String passId;
    /**
     * Trip count and amount are stored as text. A caller must parse them before doing arithmetic,
     * and nothing here rejects text that is not a number.
     */
    private String todayTripCount;
    private String passAmount;
    private String description;
    private String passOwner;
    private String transactionID;

    /**
     * Set from the constructor's purchasedOn parameter, so the same value has one name as a
     * parameter and another as a field and getter.
     */
    private String createdOn;
    private String expiredOn;
    /**
     * These five int flags take whatever the caller passes, with no range check. Any meaning of 0
     * or 1 comes from the callers.
     */
    private int istripRestrict;
    private int isVerified;
    private int isExpired;
    private int status;
    private  int isDel;

    public int getId() {
        return id;
    }

    public String getPassId() {
        return passId;
    }

    public String getTodayTripCount() {
        return todayTripCount;
    }

    public String getPassAmount() {
        return passAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getPassOwner() {
        return passOwner;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getExpiredOn() {
        return expiredOn;
    }

    public int getIstripRestrict() {
        return istripRestrict;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public int getStatus() {
        return status;
    }

    public int getIsDel() {
        return isDel;
    }

    /**
     * This is the only mutator. It lets a caller flip the verification flag on an existing pass
     * without rebuilding the object.
     */
    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * Argument order matters. The seven leading Strings and the trailing ints have the same types
     * as their neighbours, so swapping two of them still compiles and silently stores values in
     * the wrong fields.
     */
    public PassItem(int id, String passId, String todayTripCount, String passAmount, String description, String passOwner, String transactionID, String purchasedOn, String expiredOn, int istripRestrict, int isVerified, int isExpired, int status, int isDel) {
        this.id = id;
        this.passId = passId;
        this.todayTripCount = todayTripCount;
        this.passAmount = passAmount;
        this.description = description;
        this.passOwner = passOwner;
        this.transactionID = transactionID;
        this.createdOn = purchasedOn;
        this.expiredOn = expiredOn;
        this.istripRestrict = istripRestrict;
        this.isVerified = isVerified;
        this.isExpired = isExpired;
        this.status = status;
        this.isDel = isDel;
    }
}
