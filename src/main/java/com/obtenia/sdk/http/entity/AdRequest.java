/*
 * Device attributes sent with an ad request: identifiers, hardware and screen data, network state,
 * locale, store fields and installed apps. Fields are filled through the nested Builder. Outside
 * it, only setOaid and setOaidMd5 change a field, and the OAID is the only field with a getter.
 * Primitive fields that are never set stay at 0, and the object fields stay null.
 */
package com.obtenia.sdk.http.entity;

import java.util.List;
import java.util.Map;

/**
 * 广告请求中的设备信息
 */
public class AdRequest {

    private int deviceType;
    private String adidTarget;
    private String adidSource;
    private String imeiTarget;
    private String imeiSource;
    private String idfaTarget;
    private String idfaSource;
    private String oaid;
    private String clientv4;
    private String clientua;
    private String deviceBrand;
    private String deviceModel;
    private String deviceName;
    private int osType;
    private String osVersion;
    private String hardwareName;
    /**
     * memory, volume and turnOnTime are longs, so large byte counts and millisecond values fit
     * without overflow.
     */
    private long memory;
    private String glFullVV;
    private String glVV;
    private int widthPx;
    private int heightPx;
    /**
     * float, so non-integer pixel ratios are kept exactly as given.
     */
    private float pixelRatio;
    private int screenOrientation;
    private String mnc;
    private long volume;
    private long turnOnTime;
    private int wifiStatus;
    private String mac;
    private int batteryConsumption;
    private String lang;
    private String country;
    private String storeHK;
    private String storeHKPkg;
    private String hmsHK;
    /**
     * Both collections keep the caller's reference, as the Builder assigns them directly.
     */
    private Map<String, Object> cloudPkgNames;
    private List<AppInfo> installedAppList;

    public String getOaid() {
        return oaid;
    }

    /**
     * 更新 OAID，同时作为 idfa 上报
     */
    public void setOaid(String oaid) {
        // Writes the same value to two fields, so oaid and idfaTarget stay equal after this call.
        // Builder.setOaid writes only oaid.
        this.oaid = oaid;
        this.idfaTarget = oaid;
    }

    /**
     * OAID 的 MD5 值
     */
    public void setOaidMd5(String oaidMd5) {
        // Only idfaSource changes here; the plain OAID fields are left untouched.
        this.idfaSource = oaidMd5;
    }

    /**
     * Every setter writes into one shared target and returns the builder for chaining. build hands
     * out that same object, so setters called after build still change the request.
     */
    public static class Builder {

        private final AdRequest target = new AdRequest();

        public Builder setDeviceType(int deviceType) {
            target.deviceType = deviceType;
            return this;
        }

        public Builder setAdidTarget(String adidTarget) {
            target.adidTarget = adidTarget;
            return this;
        }

        public Builder setAdidSource(String adidSource) {
            target.adidSource = adidSource;
            return this;
        }

        public Builder setImeiTarget(String imeiTarget) {
            target.imeiTarget = imeiTarget;
            return this;
        }

        public Builder setImeiSource(String imeiSource) {
            target.imeiSource = imeiSource;
            return this;
        }

        /**
         * Unlike setOaid on the outer class, the Builder writes each idfa and oaid field on its
         * own. A caller that wants oaid and idfaTarget to match must set both.
         */
        public Builder setIdfaTarget(String idfaTarget) {
            target.idfaTarget = idfaTarget;
            return this;
        }

        public Builder setIdfaSource(String idfaSource) {
            target.idfaSource = idfaSource;
            return this;
        }

        /**
         * Only oaid is set; idfaTarget keeps whatever setIdfaTarget gave it.
         */
        public Builder setOaid(String oaid) {
            target.oaid = oaid;
            return this;
        }

        public Builder setClientv4(String clientv4) {
            target.clientv4 = clientv4;
            return this;
        }

        public Builder setClientua(String clientua) {
            target.clientua = clientua;
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            target.deviceBrand = deviceBrand;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            target.deviceModel = deviceModel;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            target.deviceName = deviceName;
            return this;
        }

        public Builder setOsType(int osType) {
            target.osType = osType;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            target.osVersion = osVersion;
            return this;
        }

        public Builder setHardwareName(String hardwareName) {
            target.hardwareName = hardwareName;
            return this;
        }

        public Builder setMemory(long memory) {
            target.memory = memory;
            return this;
        }

        public Builder setGlFullVV(String glFullVV) {
            target.glFullVV = glFullVV;
            return this;
        }

        public Builder setGlVV(String glVV) {
            target.glVV = glVV;
            return this;
        }

        public Builder setWidthPx(int widthPx) {
            target.widthPx = widthPx;
            return this;
        }

        public Builder setHeightPx(int heightPx) {
            target.heightPx = heightPx;
            return this;
        }

        public Builder setPixelRatio(float pixelRatio) {
            target.pixelRatio = pixelRatio;
            return this;
        }

        public Builder setScreenOrientation(int screenOrientation) {
            target.screenOrientation = screenOrientation;
            return this;
        }

        public Builder setMnc(String mnc) {
            target.mnc = mnc;
            return this;
        }

        public Builder setVolume(long volume) {
            target.volume = volume;
            return this;
        }

        public Builder setTurnOnTime(long turnOnTime) {
            target.turnOnTime = turnOnTime;
            return this;
        }

        public Builder setWifiStatus(int wifiStatus) {
            target.wifiStatus = wifiStatus;
            return this;
        }

        public Builder setMac(String mac) {
            target.mac = mac;
            return this;
        }

        public Builder setBatteryConsumption(int batteryConsumption) {
            target.batteryConsumption = batteryConsumption;
            return this;
        }

        public Builder setLang(String lang) {
            target.lang = lang;
            return this;
        }

        public Builder setCountry(String country) {
            target.country = country;
            return this;
        }

        public Builder setStoreHK(String storeHK) {
            target.storeHK = storeHK;
            return this;
        }

        public Builder setStoreHKPkg(String storeHKPkg) {
            target.storeHKPkg = storeHKPkg;
            return this;
        }

        public Builder setHmsHK(String hmsHK) {
            target.hmsHK = hmsHK;
            return this;
        }

        /**
         * No copy is made, so later changes to this map or the list below show up in the request.
         */
        public Builder setCloudPkgNames(Map<String, Object> cloudPkgNames) {
            target.cloudPkgNames = cloudPkgNames;
            return this;
        }

        public Builder setInstalledAppList(List<AppInfo> installedAppList) {
            target.installedAppList = installedAppList;
            return this;
        }

        /**
         * No validation happens here; unset fields keep their defaults.
         */
        public AdRequest build() {
            return target;
        }
    }
}
