package com.obronex.medusa.api.response.beans;

public class SubscriptionRegistrationResponse extends BaseResponse {

    private String subscriberId;

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }
}
