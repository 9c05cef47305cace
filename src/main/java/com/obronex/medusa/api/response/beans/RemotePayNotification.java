/*
 * Extends RemotePaymentResponse, and through it PayCardResponse, with three strings: pnStep,
 * pnStepStatus and userMessage. Each is stored and returned exactly as given, with no check that a
 * step and its status belong together.
 */
package com.obronex.medusa.api.response.beans;

public class RemotePayNotification extends RemotePaymentResponse{

    private String pnStep;
    private String pnStepStatus;
    private String userMessage;
    
    public String getPnStep() {
        return pnStep;
    }

    public void setPnStep(String pnStep) {
        this.pnStep = pnStep;
    }
    
    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getPnStepStatus() {
        return pnStepStatus;
    }

    public void setPnStepStatus(String pnStepStatus) {
        this.pnStepStatus = pnStepStatus;
    }

}
