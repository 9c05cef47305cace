package com.obronex.medusa.sdk;

/**
 * One application that runs the SDK, sent with requests as the list of apps.
 */
public class ObronexVersionData {

    private String applicationId;
    private String version;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
