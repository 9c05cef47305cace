/*
 * Read-only record of one verified ticket, built once by its constructor with no setters. It holds
 * the ticket number, count, amount and verification time.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack;

public class VerifiedTicketItem {

    private String ticketNo;
    /**
     * Count is an int, unlike the string amount, so callers can add counts directly but must parse
     * amounts.
     */
    private int count;
    private String amount;
    private String verifiedOn;


    public String getTicketNo() {
        return ticketNo;
    }

    public int getCount() {
        return count;
    }

    public String getAmount() {
        return amount;
    }

    public String getVerifiedOn() {
        return verifiedOn;
    }


    public VerifiedTicketItem(String ticketNo, int count, String amount, String verifiedOn) {
        this.ticketNo = ticketNo;
        this.count = count;
        this.amount = amount;
        this.verifiedOn = verifiedOn;
    }
}
