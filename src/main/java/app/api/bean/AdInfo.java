/*
 * Holds the data for one ad entry: image address, package name, intro and description texts,
 * deeplink, and an integer orientation. Each value is read and written through plain getters and
 * setters with no validation.
 */
package app.api.bean;

import androidx.annotation.NonNull;

public class AdInfo {

    private String adImageUrl;
    private String packageName;
    private String adIntro;
    private String adDeeplink;
    private String adDesc;
    /**
     * Defaults to 0 until set; the class attaches no meaning to any particular value.
     */
    private int orientation;

    public String getAdDeeplink() {
        return adDeeplink;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getAdIntro() {
        return adIntro;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAdDeeplink(String adDeeplink) {
        this.adDeeplink = adDeeplink;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public void setAdIntro(String adIntro) {
        this.adIntro = adIntro;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns an empty string whatever the fields hold, so logging an instance shows none of
        // its values.
        return "";
    }
}
