/*
 * Mutable bean for one tray or denomination ticket entry. It holds a ticket id, a from and to
 * range, count and amount, issue and detail ids, ordering and type text, and separate amount,
 * total and denomination fields. All values except denom_no are Strings starting null, and nothing
 * is computed, so related fields such as count, amount and total only agree if callers keep them
 * in step.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

public class TrayTicketData {

    private String ticket_id;
    /**
     * The from and to values are text. Any count derived from the range, for example from "101" to
     * "110" giving 10, has to be computed and stored by a caller in ticket_count.
     */
    private String ticket_from;
    private String ticket_to;
    private String ticket_count;
    private String ticket_amount;

    private String  way_tic_issue_detail;
    /**
     * The int denom_no and the String denom_num below are separate fields. Setting one never
     * changes the other, and denom_no reads 0 until set.
     */
    private int denom_no;
    private String ticket_end_sr_no;
    /**
     * last_sr_no and ticket_end_sr_no are independent strings. The class does not keep one equal
     * to or ahead of the other.
     */
    private String last_sr_no;
    private String way_detail_id;
    private String order_by;
    private String tic_type;
    private String way_tic_issue_id;
    private String tic_den_des;

    /**
     * amount and total are separate from ticket_amount above. None of the three is derived from
     * another, so each holds only what was set.
     */
    private String amount;
    private String total;
    private String denom_num;

    public String getTicket_end_sr_no() {
        return ticket_end_sr_no;
    }

    public void setTicket_end_sr_no(String ticket_end_sr_no) {
        this.ticket_end_sr_no = ticket_end_sr_no;
    }

    public String getTicket_amount() {
        return ticket_amount;
    }

    public void setTicket_amount(String ticket_amount) {
        this.ticket_amount = ticket_amount;
    }

    public String getTicket_count() {
        return ticket_count;
    }

    public void setTicket_count(String ticket_count) {
        this.ticket_count = ticket_count;
    }

    public String getTicket_to() {
        return ticket_to;
    }

    public void setTicket_to(String ticket_to) {
        this.ticket_to = ticket_to;
    }

    public String getTicket_from() {
        return ticket_from;
    }

    public void setTicket_from(String ticket_from) {
        this.ticket_from = ticket_from;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getWay_tic_issue_id() {
        return way_tic_issue_id;
    }

    public void setWay_tic_issue_id(String way_tic_issue_id) {
        this.way_tic_issue_id = way_tic_issue_id;
    }

    public String getTic_den_des() {
        return tic_den_des;
    }

    public void setTic_den_des(String tic_den_des) {
        this.tic_den_des = tic_den_des;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Returns the int denomination, which defaults to 0, while getDenom_num returns the string
     * form, which defaults to null.
     */
    public int getDenom_no() {
        return denom_no;
    }

    public void setDenom_no(int denom_no) {
        this.denom_no = denom_no;
    }

    public String getDenom_num() {
        return denom_num;
    }

    public void setDenom_num(String denom_num) {
        this.denom_num = denom_num;
    }

    public String getWay_detail_id() {
        return way_detail_id;
    }

    public void setWay_detail_id(String way_detail_id) {
        this.way_detail_id = way_detail_id;
    }

    public String getWay_tic_issue_detail() {
        return way_tic_issue_detail;
    }

    public void setWay_tic_issue_detail(String way_tic_issue_detail) {
        this.way_tic_issue_detail = way_tic_issue_detail;
    }

    public String getOrder_by() {
        return order_by;
    }

    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }

    public String getTic_type() {
        return tic_type;
    }

    public void setTic_type(String tic_type) {
        this.tic_type = tic_type;
    }

    public String getLast_sr_no() {
        return last_sr_no;
    }

    public void setLast_sr_no(String last_sr_no) {
        this.last_sr_no = last_sr_no;
    }
}
