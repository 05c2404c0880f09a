/*
 * Describes one icon: a numeric id, a URL, an md5 string, and the app name and package it belongs
 * to. It can be created empty and filled through setters, or rebuilt from a Parcel. The Parcel
 * constructor and writeToParcel handle the five fields in one order: iconId as an int, then the
 * four strings.
 */
package com.sytenia.iconelf.http.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图标列表Bean.
 */
public class IconListBean implements Parcelable {

    private int iconId;
    private String iconUrl;
    private String md5;

    private String appName;
    private String packageName;

    /**
     * An empty instance keeps iconId at 0 and every string null until setters run.
     */
    public IconListBean() {
    }

    /**
     * Must read in exactly writeToParcel's order, or values land in the wrong fields.
     */
    public IconListBean(Parcel in) {
        iconId = in.readInt();
        iconUrl = in.readString();
        md5 = in.readString();
        appName = in.readString();
        packageName = in.readString();
    }

    public String getAppName() {
        return appName;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconId);
        dest.writeString(iconUrl);
        dest.writeString(md5);
        dest.writeString(appName);
        dest.writeString(packageName);
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<IconListBean> CREATOR = new Creator<IconListBean>() {
        @Override
        public IconListBean createFromParcel(Parcel in) {
            return new IconListBean(in);
        }

        @Override
        public IconListBean[] newArray(int size) {
            return new IconListBean[size];
        }
    };
}
