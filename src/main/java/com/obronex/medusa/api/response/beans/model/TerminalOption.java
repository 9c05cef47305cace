/*
 * Groups a list of TerminalInfo entries with a description, a full-payment flag and optional
 * priorities, and renders itself in toString through GsonUtils.getJsonStringForObject. Unlike
 * TerminalInfo, the priorities are Integer, so null means unset.
 */
package com.obronex.medusa.api.response.beans.model;

import com.obronex.utils.json.GsonUtils;

import java.util.List;

public class TerminalOption {

    private List<TerminalInfo> terminals;

    /**
     * The field keeps the is prefix while the accessors are isFullPayment and setFullPayment, so
     * bean introspection sees a property named fullPayment, whereas a field-based serializer sees
     * isFullPayment.
     */
    private boolean            isFullPayment = false;

    private String             description;

    private Integer              tidPriority;

    private Integer              midPriority;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<TerminalInfo> getTerminals() {
        return terminals;
    }

    /**
     * Stores the list without copying, so later changes to it show here.
     */
    public void setTerminals(List<TerminalInfo> terminals) {
        this.terminals = terminals;
    }

    public boolean isFullPayment() {
        return isFullPayment;
    }

    public void setFullPayment(boolean isFullPayment) {
        this.isFullPayment = isFullPayment;
    }

    public Integer getTidPriority() {
        return tidPriority;
    }

    public void setTidPriority(Integer tidPriority) {
        this.tidPriority = tidPriority;
    }

    public Integer getMidPriority() {
        return midPriority;
    }

    public void setMidPriority(Integer midPriority) {
        this.midPriority = midPriority;
    }

    @Override
    public String toString() {
        return GsonUtils.getJsonStringForObject(this);
    }
}
