/*
 * Holds order-management settings as nullable values. Each field uses a wrapper type (Boolean,
 * Integer) or a Set, so an unset setting stays null instead of defaulting to false or 0. Callers
 * must handle null before unboxing omsEnabled, catalogEnabled or the Integer limits, because
 * unboxing null throws NullPointerException.
 */
package com.obronex.medusa.api.response.beans.model;

import java.util.Set;

public class OmsSettings {

    private Boolean omsEnabled;
    private Boolean catalogEnabled;
    private String catalogType;
    private Integer maxOrderItems;
    private Integer dataWindow;
    private Integer orderListMaxRecords;
    /**
     * Starts null. Both the setter and the getter pass the same Set reference through, so changes
     * made through getFieldsToIndex alter this object.
     */
    private Set<String> fieldsToIndex;

    public Boolean getOmsEnabled() {
        return omsEnabled;
    }

    public void setOmsEnabled(Boolean omsEnabled) {
        this.omsEnabled = omsEnabled;
    }

    public Boolean getCatalogEnabled() {
        return catalogEnabled;
    }

    public void setCatalogEnabled(Boolean catalogEnabled) {
        this.catalogEnabled = catalogEnabled;
    }

    public String getCatalogType() {
        return catalogType;
    }

    public void setCatalogType(String catalogType) {
        this.catalogType = catalogType;
    }

    public Integer getMaxOrderItems() {
        return maxOrderItems;
    }

    public void setMaxOrderItems(Integer maxOrderItems) {
        this.maxOrderItems = maxOrderItems;
    }

    public Integer getDataWindow() {
        return dataWindow;
    }

    public void setDataWindow(Integer dataWindow) {
        this.dataWindow = dataWindow;
    }

    public Integer getOrderListMaxRecords() {
        return orderListMaxRecords;
    }

    public void setOrderListMaxRecords(Integer orderListMaxRecords) {
        this.orderListMaxRecords = orderListMaxRecords;
    }

    public Set<String> getFieldsToIndex() {
        return fieldsToIndex;
    }

    public void setFieldsToIndex(Set<String> fieldsToIndex) {
        this.fieldsToIndex = fieldsToIndex;
    }
}
