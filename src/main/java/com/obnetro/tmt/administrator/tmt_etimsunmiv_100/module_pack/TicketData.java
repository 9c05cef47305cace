/*
 * Mutable bean for one issued ticket. It holds ticket and conductor numbers, route, time stamp,
 * source and destination (by name and number), quantity, price, total fare, type, print flag and
 * method. Every field is a String that starts null, and the class neither validates nor derives
 * any value, so any consistency between fields is up to the callers that fill it.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

public class TicketData {

    private String ticket_no;
    private String cond_no;
    private String route_no;
    /**
     * The time stamp is free text with no enforced format, so any parsing or ordering depends on
     * how callers write it.
     */
    private String time_stamp;
    private String source_name;
    private String dest_name;
    /**
     * Quantity, price and total fare are separate strings. For example, a quantity of "2" and a
     * price of "15" do not make the total fare "30" unless a caller stores it.
     */
    private String tkt_qty;
    private String tkt_price;
    private String ticket_total_fare;
    private String tkt_type;
    /**
     * The getter and setter keep this exact field name, so a rename has to cover field, both
     * accessors and every caller.
     */
    private String tv_sr_nno;
    /**
     * Stage numbers are kept next to source_name and dest_name but are not linked to them.
     * Updating a name leaves its number unchanged.
     */
    private String source_no;
    private String dest_no;
    /**
     * Stored as text, with no fixed set of values enforced, so callers must agree on what they
     * write and test.
     */
    private String prnt_flag;
    private String ticket_method;

    public String getTicket_no() {
        return ticket_no;
    }

    public void setTicket_no(String ticket_no) {
        this.ticket_no = ticket_no;
    }

    public String getRoute_no() {
        return route_no;
    }

    public void setRoute_no(String route_no) {
        this.route_no = route_no;
    }

    public String getCond_no() {
        return cond_no;
    }

    public void setCond_no(String cond_no) {
        this.cond_no = cond_no;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getDest_name() {
        return dest_name;
    }

    public void setDest_name(String dest_name) {
        this.dest_name = dest_name;
    }

    public String getTkt_qty() {
        return tkt_qty;
    }

    public void setTkt_qty(String tkt_qty) {
        this.tkt_qty = tkt_qty;
    }

    public String getTkt_price() {
        return tkt_price;
    }

    public void setTkt_price(String tkt_price) {
        this.tkt_price = tkt_price;
    }

    public String getTkt_type() {
        return tkt_type;
    }

    public void setTkt_type(String tkt_type) {
        this.tkt_type = tkt_type;
    }

    public String getTv_sr_nno() {
        return tv_sr_nno;
    }

    public void setTv_sr_nno(String tv_sr_nno) {
        this.tv_sr_nno = tv_sr_nno;
    }

    public String getSource_no() {
        return source_no;
    }

    public void setSource_no(String source_no) {
        this.source_no = source_no;
    }

    public String getDest_no() {
        return dest_no;
    }

    public void setDest_no(String dest_no) {
        this.dest_no = dest_no;
    }

    public String getPrnt_flag() {
        return prnt_flag;
    }

    public void setPrnt_flag(String prnt_flag) {
        this.prnt_flag = prnt_flag;
    }

    public String getTicket_total_fare() {
        return ticket_total_fare;
    }

    public void setTicket_total_fare(String ticket_total_fare) {
        this.ticket_total_fare = ticket_total_fare;
    }

    public String getTicket_method() {
        return ticket_method;
    }

    public void setTicket_method(String ticket_method) {
        this.ticket_method = ticket_method;
    }
}
