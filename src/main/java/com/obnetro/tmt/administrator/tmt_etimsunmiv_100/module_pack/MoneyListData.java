package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack;

/**
 * One currency row of the money submission: the denomination as text, the note or coin count and
 * their total.
 */
public class MoneyListData {

    private String denom;
    private int unit;
    private int total;

    public String getDenom() {
        return denom;
    }

    public void setDenom(String denom) {
        this.denom = denom;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
