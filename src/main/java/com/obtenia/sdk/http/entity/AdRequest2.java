/*
 * Top-level ad request that wraps the device attributes, app and app-list data, ad slots and
 * request settings. It is filled through the nested Builder. Only the device and the slot IDs can
 * be read back, and the slot IDs are derived from the slot list on each call.
 */
package com.obtenia.sdk.http.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * v3 广告请求
 */
public class AdRequest2 {

    private String requestId;
    private String version;
    private String lang;
    private String sdkVersionName;
    private Integer sdkVersionCode;
    private List<AdSlot2> adSlots;
    private AdRequest device;
    private AppInfo app;
    private AppList appList;
    /**
     * Primitive fields such as timestamp, https, adCount, appStoreUser and personalized stay 0
     * when their setter is never called.
     */
    private long timestamp;
    private String userAgent;
    private int https;
    private int adCount;
    private int appStoreUser;
    private int personalized;
    private Map<String, Object> ext;

    public AdRequest getDevice() {
        return device;
    }

    /**
     * 各广告位的 ID
     */
    public List<String> getPlacementIds() {
        // A new list is built on each call, so changing it does not affect adSlots. For example,
        // slots with IDs "a", then a null slot, then a slot with a null ID give ["a"].
        List<String> ids = new ArrayList<>();
        // A null slot list produces an empty list rather than null.
        if (adSlots != null) {
            for (AdSlot2 slot : adSlots) {
                if (slot != null && slot.getSlotId() != null) {
                    ids.add(slot.getSlotId());
                }
            }
        }
        return ids;
    }

    /**
     * The same single-target pattern as the device Builder: build returns the shared object, and
     * later setters still modify it.
     */
    public static class Builder {

        private final AdRequest2 target = new AdRequest2();

        public Builder setRequestId(String requestId) {
            target.requestId = requestId;
            return this;
        }

        public Builder setVersion(String version) {
            target.version = version;
            return this;
        }

        /**
         * The only setter without a set prefix; it fills the request-level lang, which is separate
         * from the lang inside the device object.
         */
        public Builder lang(String lang) {
            target.lang = lang;
            return this;
        }

        public Builder setSdkVersionName(String sdkVersionName) {
            target.sdkVersionName = sdkVersionName;
            return this;
        }

        public Builder setSdkVersionCode(Integer sdkVersionCode) {
            target.sdkVersionCode = sdkVersionCode;
            return this;
        }

        /**
         * The caller's list is stored by reference, so later changes to it also change what
         * getPlacementIds returns.
         */
        public Builder setAdSlots(List<AdSlot2> adSlots) {
            target.adSlots = adSlots;
            return this;
        }

        public Builder setDevice(AdRequest device) {
            target.device = device;
            return this;
        }

        public Builder setApp(AppInfo app) {
            target.app = app;
            return this;
        }

        public Builder setAppList(AppList appList) {
            target.appList = appList;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            target.timestamp = timestamp;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            target.userAgent = userAgent;
            return this;
        }

        public Builder setHttps(int https) {
            target.https = https;
            return this;
        }

        public Builder setAdCount(int adCount) {
            target.adCount = adCount;
            return this;
        }

        public Builder setAppStoreUser(int appStoreUser) {
            target.appStoreUser = appStoreUser;
            return this;
        }

        public Builder setPersonalized(int personalized) {
            target.personalized = personalized;
            return this;
        }

        public Builder setExt(Map<String, Object> ext) {
            target.ext = ext;
            return this;
        }

        public AdRequest2 build() {
            return target;
        }
    }
}
