package com.obronex.medusa.api.request.beans;

import com.obronex.medusa.sdk.ObronexVersionData;
import java.util.List;

/**
 * Fields sent with every request: who sends it and from which device, filled in by
 * APIReqSenderCumRespParser before the request goes out.
 */
public class BaseRequest {

    private String username;
    private String appKey;
    private String clientReqId;
    private long requestTime;
    private String imei;
    private String imsi;
    private String cellId;
    private String deviceInfo;
    private String latitude;
    private String longitude;
    private String network;
    private String platform;
    private String platformOS;
    private int platformOSVer;
    private long settingVer;
    private String subscriberId;
    private List<ObronexVersionData> apps;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getClientReqId() {
        return clientReqId;
    }

    public void setClientReqId(String clientReqId) {
        this.clientReqId = clientReqId;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformOS() {
        return platformOS;
    }

    public void setPlatformOS(String platformOS) {
        this.platformOS = platformOS;
    }

    public int getPlatformOSVer() {
        return platformOSVer;
    }

    public void setPlatformOSVer(int platformOSVer) {
        this.platformOSVer = platformOSVer;
    }

    public long getSettingVer() {
        return settingVer;
    }

    public void setSettingVer(long settingVer) {
        this.settingVer = settingVer;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public List<ObronexVersionData> getApps() {
        return apps;
    }

    public void setApps(List<ObronexVersionData> apps) {
        this.apps = apps;
    }
}
