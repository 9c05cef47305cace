/*
 * Mutable bean for one row of a collection report. It holds a ticket number, trip and route text,
 * and for each category prefix (full, half, lugg, snr, ladies, handi, repo, nfc) a count and a
 * matching total. It also holds an overall count and amount. Every value is a String that starts
 * null, and the class computes nothing, so each count, total and overall figure is exactly what a
 * caller set.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

public class CollectionReportData {

    private String ticket_no;
    private String trip_data;
    private String route_data;
    private String full_count;
    private String half_count;
    private String lugg_count;
    private String snr_count;
    private String ladies_count;
    private String handi_count;
    private String repo_count;
    private String nfc_count;

    /**
     * Each *_total field pairs with the *_count field of the same prefix. They are independent, so
     * setting a count never updates its total.
     */
    private String full_total;
    private String half_total;
    /**
     * The accessor names repeat this field's exact spelling, so a rename has to change the field,
     * both accessors and every caller together.
     */
    private String lugg_lotal;
    private String snr_total;
    private String ladies_total;
    private String handi_total;
    private String repo_total;
    private String nfc_total;

    public String getTicket_no() {
        return ticket_no;
    }

    public void setTicket_no(String ticket_no) {
        this.ticket_no = ticket_no;
    }

    public String getTrip_data() {
        return trip_data;
    }

    public void setTrip_data(String trip_data) {
        this.trip_data = trip_data;
    }

    public String getRoute_data() {
        return route_data;
    }

    public void setRoute_data(String route_data) {
        this.route_data = route_data;
    }

    public String getFull_count() {
        return full_count;
    }

    public void setFull_count(String full_count) {
        this.full_count = full_count;
    }

    public String getHalf_count() {
        return half_count;
    }

    public void setHalf_count(String half_count) {
        this.half_count = half_count;
    }

    public String getLugg_count() {
        return lugg_count;
    }

    public void setLugg_count(String lugg_count) {
        this.lugg_count = lugg_count;
    }

    public String getSnr_count() {
        return snr_count;
    }

    public void setSnr_count(String snr_count) {
        this.snr_count = snr_count;
    }

    public String getLadies_count() {
        return ladies_count;
    }

    public void setLadies_count(String ladies_count) {
        this.ladies_count = ladies_count;
    }

    public String getHandi_count() {
        return handi_count;
    }

    public void setHandi_count(String handi_count) {
        this.handi_count = handi_count;
    }

    public String getRepo_count() {
        return repo_count;
    }

    public void setRepo_count(String repo_count) {
        this.repo_count = repo_count;
    }

    /**
     * Accessor names use upper-case NFC while the field is nfc_count. Searching for usages needs
     * both spellings.
     */
    public String getNFC_count() {
        return nfc_count;
    }

    public void setNFC_count(String nfc_count) {
        this.nfc_count = nfc_count;
    }

    /**
     * total_count is declared further down, after these accessors. This is legal because a field
     * belongs to the whole class wherever it appears.
     */
    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    /**
     * Not derived from the per-category counts. If the caller never sets it, it stays null, even
     * when the category counts are filled.
     */
    private String total_count;

    public String getFull_total() {
        return full_total;
    }

    public void setFull_total(String full_total) {
        this.full_total = full_total;
    }

    public String getHalf_total() {
        return half_total;
    }

    public void setHalf_total(String half_total) {
        this.half_total = half_total;
    }

    public String getLugg_lotal() {
        return lugg_lotal;
    }

    public void setLugg_lotal(String lugg_lotal) {
        this.lugg_lotal = lugg_lotal;
    }

    public String getSnr_total() {
        return snr_total;
    }

    public void setSnr_total(String snr_total) {
        this.snr_total = snr_total;
    }

    public String getLadies_total() {
        return ladies_total;
    }

    public void setLadies_total(String ladies_total) {
        this.ladies_total = ladies_total;
    }

    public String getHandi_total() {
        return handi_total;
    }

    public void setHandi_total(String handi_total) {
        this.handi_total = handi_total;
    }

    public String getRepo_total() {
        return repo_total;
    }

    public void setRepo_total(String repo_total) {
        this.repo_total = repo_total;
    }

    public String getNFC_total() {
        return nfc_total;
    }

    public void setNFC_total(String nfc_total) {
        this.nfc_total = nfc_total;
    }

    /**
     * Like total_count, total_amount is declared after its accessors and is never computed from
     * the category totals.
     */
    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    /**
     * Holds only what setTotal_amount stored; for example, totals of "40" and "60" do not make
     * this "100" unless a caller sets it so.
     */
    private String total_amount;
}
