/*
 * Describes one static wallpaper: name, use count, full and preview URLs, high and width values, a
 * float scale, hot, a pay flag, id and format. It is a final Parcelable whose Parcel constructor
 * and writeToParcel move all eleven fields in one fixed order. Changing either side alone breaks
 * unparceling. The remaining members are plain getters and setters with no checks.
 */
package com.sytenia.iconelf.http.response;

import android.os.Parcel;
import android.os.Parcelable;

public final class WallpaperBean implements Parcelable {
    private String name;
    private int totalUse;
    private String wpUrl;
    private String preUrl;
    private int high;
    private int width;
    private float scale;
    private String hot;
    private boolean pay;
    private String id;
    private String format;

    /**
     * The only constructor, used by CREATOR. scale is read as a float and pay as a byte, where
     * nonzero means true.
     */
    public WallpaperBean(Parcel in) {
        name = in.readString();
        totalUse = in.readInt();
        wpUrl = in.readString();
        preUrl = in.readString();
        high = in.readInt();
        width = in.readInt();
        scale = in.readFloat();
        hot = in.readString();
        pay = in.readByte() != 0;
        id = in.readString();
        format = in.readString();
    }

    public void setWpUrl(String wpUrl) {
        this.wpUrl = wpUrl;
    }

    public String getFormat() {
        return format;
    }

    public int getHigh() {
        return high;
    }

    public String getHot() {
        return hot;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public float getScale() {
        return scale;
    }

    public int getTotalUse() {
        return totalUse;
    }

    public int getWidth() {
        return width;
    }

    public String getWpUrl() {
        return wpUrl;
    }

    public boolean isPay() {
        return pay;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(totalUse);
        dest.writeString(wpUrl);
        dest.writeString(preUrl);
        dest.writeInt(high);
        dest.writeInt(width);
        // Written with writeFloat to pair with readFloat in the constructor; writing it with
        // another type would shift every field after it.
        dest.writeFloat(scale);
        dest.writeString(hot);
        dest.writeByte((byte) (pay ? 1 : 0));
        dest.writeString(id);
        dest.writeString(format);
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<WallpaperBean> CREATOR = new Creator<WallpaperBean>() {
        @Override
        public WallpaperBean createFromParcel(Parcel in) {
            return new WallpaperBean(in);
        }

        @Override
        public WallpaperBean[] newArray(int size) {
            return new WallpaperBean[size];
        }
    };

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTotalUse(int totalUse) {
        this.totalUse = totalUse;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
