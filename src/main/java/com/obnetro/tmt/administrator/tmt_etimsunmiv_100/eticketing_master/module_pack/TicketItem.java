/*
 * Models one ticket record, filled once by its all-arguments constructor. Afterwards only
 * isVerified can be changed, through its setter. Count and amount are text, and the verification,
 * expiry, status and deletion flags are plain ints with no checks.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack;

public class TicketItem {

    private int id;
    private String ticketNo;
    /**
     * Count and amount are strings, so a caller needs to parse them before summing, and the class
     * does not validate their contents.
     */
    private String ticketCount;
    private String ticketAmount;
    private String name;
    private String transactionId;
    private String purchasedOn;
    private String description;

    private int isVerified;
    private int isExpired;
    private int status;
    private  int isDel;

    public int getID() {
        return id;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getTicketCount() {
        return ticketCount;
    }

    public String getTicketAmount() {
        return ticketAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPurchasedOn() {
        return purchasedOn;
    }

    public int getIsVerified() {
        return isVerified;
    }

    /**
     * This is the only setter, so marking a ticket verified changes this object in place rather
     * than producing a new one.
     */
    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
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
     * Parameter order differs from assignment order: description is the fifth argument, ahead of
     * name. All of these are Strings, so passing name and description in the wrong order still
     * compiles and swaps the two values.
     */
    public TicketItem(int id, String ticketNo, String ticketCount, String ticketAmount, String description, String name, String transactionId, String purchasedOn, int isVerified, int isExpired, int status, int isDel) {
        this.id = id;
        this.ticketNo = ticketNo;
        this.ticketCount = ticketCount;
        this.ticketAmount = ticketAmount;
        this.name = name;
        this.transactionId = transactionId;
        this.purchasedOn = purchasedOn;
        this.description = description;
        this.isVerified = isVerified;
        this.isExpired = isExpired;
        this.status = status;
        this.isDel = isDel;
    }
}
