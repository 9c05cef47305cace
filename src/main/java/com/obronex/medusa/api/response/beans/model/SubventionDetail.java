/*
 * Groups one subvention entry: a String entity and type plus three Double figures for amount, rate
 * and fixed part, each with a plain getter and setter. The numbers are boxed Double, so each can
 * be null when absent, and unboxing a null into a double throws NullPointerException; nothing here
 * relates the amount to the rate or the fixed value.
 */
package com.obronex.medusa.api.response.beans.model;

public class SubventionDetail {

    private String entity;
    private String subventionType;
    private Double subventionAmount;
    private Double subventionRate;
    private Double subventionFixed;

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getSubventionType() {
        return subventionType;
    }

    public void setSubventionType(String subventionType) {
        this.subventionType = subventionType;
    }

    public Double getSubventionAmount() {
        return subventionAmount;
    }

    public void setSubventionAmount(Double subventionAmount) {
        this.subventionAmount = subventionAmount;
    }

    public Double getSubventionRate() {
        return subventionRate;
    }

    public void setSubventionRate(Double subventionRate) {
        this.subventionRate = subventionRate;
    }

    public Double getSubventionFixed() {
        return subventionFixed;
    }

    public void setSubventionFixed(Double subventionFixed) {
        this.subventionFixed = subventionFixed;
    }


}
