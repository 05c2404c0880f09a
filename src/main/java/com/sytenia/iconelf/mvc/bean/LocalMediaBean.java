/*
 * Parcelable value for one local image or video, holding path, duration, size, aspect ratio and
 * date. Several accessor pairs share one field: getPath with getMediaPath, and getRatio/setRatio
 * with getScale/setScale. A value written through one name is therefore read back through the
 * other. writeToParcel and the Parcel constructor must keep the same field order. compareTo orders
 * items by their path text.
 */
package com.sytenia.iconelf.mvc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 相册中的一张图片或一段视频（表 LOCAL_MEDIA_BEAN 的实体），按路径排序与查找
 */
public class LocalMediaBean implements Parcelable, Comparable<LocalMediaBean> {

    private String mediaPath;
    /** 视频时长（毫秒），图片为 0 */
    private long duration;
    private long size;
    /** 宽高比 */
    private float scale;
    private long date;

    public LocalMediaBean(String path, long size, long date) {
        // Duration and scale are both 0 here, as for a still image whose ratio is not known.
        this(path, 0, size, 0f, date);
    }

    public LocalMediaBean(String path, long duration, long size, long date) {
        this(path, duration, size, 0f, date);
    }

    public LocalMediaBean(String mediaPath, long duration, long size, float scale, long date) {
        this.mediaPath = mediaPath;
        this.duration = duration;
        this.size = size;
        this.scale = scale;
        this.date = date;
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, long, long, float, long. Changing
     * one side without the other shifts every later field.
     */
    protected LocalMediaBean(Parcel in) {
        mediaPath = in.readString();
        duration = in.readLong();
        size = in.readLong();
        scale = in.readFloat();
        date = in.readLong();
    }

    public static final Creator<LocalMediaBean> CREATOR = new Creator<LocalMediaBean>() {
        @Override
        public LocalMediaBean createFromParcel(Parcel in) {
            return new LocalMediaBean(in);
        }

        @Override
        public LocalMediaBean[] newArray(int size) {
            return new LocalMediaBean[size];
        }
    };

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * Same field as getMediaPath.
     */
    public String getPath() {
        return mediaPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Same field as getScale; setRatio writes it too.
     */
    public float getRatio() {
        return scale;
    }

    public void setRatio(float ratio) {
        this.scale = ratio;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * 本地媒体没有评论数
     */
    public int getAnswerCount() {
        // Always 0, whatever the object holds.
        return 0;
    }

    @Override
    public int compareTo(LocalMediaBean other) {
        // A null path counts as an empty string, so it sorts before any real path. The rest is
        // plain case-sensitive String order, e.g. "/B" comes before "/a".
        String a = mediaPath == null ? "" : mediaPath;
        String b = other.mediaPath == null ? "" : other.mediaPath;
        return a.compareTo(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeFloat(scale);
        dest.writeLong(date);
    }

    @NonNull
    @Override
    public String toString() {
        return "LocalMediaBean{mediaPath='" + mediaPath + "', duration=" + duration + ", size=" + size
                + ", scale=" + scale + ", date=" + date + "}";
    }
}
