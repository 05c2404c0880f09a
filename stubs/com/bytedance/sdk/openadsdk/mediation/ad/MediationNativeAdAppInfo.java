// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.ad) MediationNativeAdAppInfo:
// the app details of a download ad, handed to the mediation layer by a custom network.
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Values are only stored; unlike the SDK class, which has getters, nothing reads them back.
 */
public class MediationNativeAdAppInfo {

    private String appName;
    private String authorName;
    private String versionName;
    private long packageSizeBytes;
    private String functionDescUrl;
    private String permissionsUrl;
    private String privacyAgreement;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPackageSizeBytes(long packageSizeBytes) {
        this.packageSizeBytes = packageSizeBytes;
    }

    public void setFunctionDescUrl(String functionDescUrl) {
        this.functionDescUrl = functionDescUrl;
    }

    public void setPermissionsUrl(String permissionsUrl) {
        this.permissionsUrl = permissionsUrl;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }
}
