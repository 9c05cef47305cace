/*
 * Holds a list of EMI options, a brand validation id, an EMISource and an EMIType value and a
 * source name. These sit on top of the inherited device serial and status fields.
 */
package com.obronex.medusa.api.response.beans;

import com.obronex.medusa.api.response.beans.model.EMISource;
import com.obronex.medusa.api.response.beans.model.EMIType;
import com.obronex.medusa.api.response.beans.model.EmiOption;

import java.util.List;

public class FetchEMIInfoResponse extends BaseDeviceResponse {
    /**
     * The setter stores the list reference without copying it, so later changes made through
     * either reference show up here.
     */
    private List<EmiOption> emiOptions;
    private String brandValidationId;
    private EMISource emiSource;
    /**
     * A plain string beside the emiSource value; nothing here keeps the two consistent.
     */
    private String sourceName;
    private EMIType emiType;

    public List<EmiOption> getEmiOptions() {
        return emiOptions;
    }

    public void setEmiOptions(List<EmiOption> emiOptions) {
        this.emiOptions = emiOptions;
    }

    public String getBrandValidationId() {
        return brandValidationId;
    }

    public void setBrandValidationId(String brandValidationId) {
        this.brandValidationId = brandValidationId;
    }

    public EMISource getEmiSource() {
        return emiSource;
    }

    public void setEmiSource(EMISource emiSource) {
        this.emiSource = emiSource;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public EMIType getEmiType() {
        return emiType;
    }

    public void setEmiType(EMIType emiType) {
        this.emiType = emiType;
    }
}
