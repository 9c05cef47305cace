/*
 * Adds only a list of BusinessOffers to the device serial response; the list reference is stored
 * and returned as given.
 */
package com.obronex.medusa.api.response.beans;

import com.obronex.medusa.api.response.beans.model.BusinessOffers;

import java.util.List;

public class FetchIBDInfoResponse extends BaseDeviceResponse {

    private List<BusinessOffers> businessOffers;

    public List<BusinessOffers> getBusinessOffers() {
        return businessOffers;
    }

    public void setBusinessOffers(List<BusinessOffers> businessOffers) {
        this.businessOffers = businessOffers;
    }
}
