/*
 * Holds one terminal entry as a bean: the strings mid and tid with their hex forms, int
 * priorities, a BigDecimal amount range, descriptive text, labels and a loyalty flag, each with a
 * getter and setter and no validation. Only toString does more, handing the whole object to
 * GsonUtils.getJsonStringForObject, so its text comes from that helper rather than from the
 * default class-name-and-hash form.
 */
package com.obronex.medusa.api.response.beans.model;

import com.obronex.utils.json.GsonUtils;

import java.math.BigDecimal;

public class TerminalInfo {

    private long         terminalInfoId;

    private String       mid;

    private String       tid;

    /**
     * midPriority and tidPriority are primitive int, so an unset priority reads as 0 and cannot be
     * told apart from an explicit 0; TerminalOption holds the same names as Integer, where unset
     * is null.
     */
    private int          midPriority;

    private int          tidPriority;

    /**
     * maxAmount and minAmount are null until set, and nothing checks that the minimum is below the
     * maximum.
     */
    private BigDecimal   maxAmount;

    private BigDecimal   minAmount;

    private String       description;

    private int          emiId;

    /**
     * The array is stored and returned by reference: setLabels keeps the caller's array and
     * getLabels hands it back, so writing an element through either changes this object.
     */
    private String[]     labels;

    private boolean      loyaltyEnabled; 

    private String       longDescription;

    private String       bankId;

    /**
     * Set independently of mid; nothing here converts between the two forms or keeps them in step,
     * and the same holds for hexTid and tid.
     */
    private String       hexMid;

    private String       hexTid;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public int getEmiId() {
        return emiId;
    }

    public void setEmiId(int emiId) {
        this.emiId = emiId;
    }

    public String getHexMid() {
        return hexMid;
    }

    public void setHexMid(String hexMid) {
        this.hexMid = hexMid;
    }

    public String getHexTid() {
        return hexTid;
    }

    public void setHexTid(String hexTid) {
        this.hexTid = hexTid;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public boolean isLoyaltyEnabled() {
        return loyaltyEnabled;
    }

    public void setLoyaltyEnabled(boolean loyaltyEnabled) {
        this.loyaltyEnabled = loyaltyEnabled;
    }

    public BigDecimal getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(BigDecimal maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getMidPriority() {
        return midPriority;
    }

    public void setMidPriority(int midPriority) {
        this.midPriority = midPriority;
      
    }

    public BigDecimal getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(BigDecimal minAmount) {
        this.minAmount = minAmount;
    }

    public long getTerminalInfoId() {
        return terminalInfoId;
    }

    public void setTerminalInfoId(long terminalInfoId) {
        this.terminalInfoId = terminalInfoId;
    }

    public int getTidPriority() {
        return tidPriority;
    }

    public void setTidPriority(int tidPriority) {
        this.tidPriority = tidPriority;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String toString() {
        return GsonUtils.getJsonStringForObject(this);
    }


}
