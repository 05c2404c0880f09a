/*
 * Holds one dynamic wallpaper entry: author details, media URLs, size, counters, flags and ad type
 * codes. It can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must visit all 26 fields in the same order with matching types, because a Parcel
 * carries no field names. The four booleans travel as one byte each, and the remaining members are
 * plain getters and setters with no checks.
 */
package com.sytenia.iconelf.http.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicWallpaperBean implements Parcelable {

    private String authorAvatar;
    private String authorId;
    private String authorName;
    private boolean buyState;
    private int collectCount;
    private boolean collectionFlag;
    private int comType;
    private boolean followFlag;
    private String gifUrl;
    private int height;
    private String hot;
    private String id;
    private int listAdTypeNew;
    private String movUrl;
    private boolean pay;
    private String remark;
    private String signature;
    private int slideAdType;
    private String smallUrl;
    private String statDataTypeKey;
    private String tags;
    private String title;
    private String videoTime;
    private int visitCount;
    private String visitUrl;
    private int width;

    /**
     * The only constructor, used by CREATOR. It reads in writeToParcel's order, so hot comes last
     * even though it is declared between height and id.
     */
    public DynamicWallpaperBean(Parcel source) {
        authorAvatar = source.readString();
        authorId = source.readString();
        authorName = source.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        buyState = source.readByte()!=0;
        collectCount = source.readInt();
        collectionFlag = source.readByte()!=0;
        comType = source.readInt();
        followFlag = source.readByte()!=0;
        gifUrl = source.readString();
        height = source.readInt();
        id = source.readString();
        listAdTypeNew = source.readInt();
        movUrl = source.readString();
        pay = source.readByte()!=0;
        remark = source.readString();
        signature = source.readString();
        slideAdType = source.readInt();
        smallUrl = source.readString();
        statDataTypeKey = source.readString();
        tags = source.readString();
        title = source.readString();
        videoTime = source.readString();
        visitCount = source.readInt();
        visitUrl = source.readString();
        width = source.readInt();
        hot = source.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBuyState() {
        return buyState;
    }

    public boolean isCollectionFlag() {
        return collectionFlag;
    }

    public boolean isFollowFlag() {
        return followFlag;
    }

    public boolean isPay() {
        return pay;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBuyState(boolean buyState) {
        this.buyState = buyState;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCollectionFlag(boolean collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public void setComType(int comType) {
        this.comType = comType;
    }

    public void setFollowFlag(boolean followFlag) {
        this.followFlag = followFlag;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListAdTypeNew(int listAdTypeNew) {
        this.listAdTypeNew = listAdTypeNew;
    }

    public void setMovUrl(String movUrl) {
        this.movUrl = movUrl;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSlideAdType(int slideAdType) {
        this.slideAdType = slideAdType;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setStatDataTypeKey(String statDataTypeKey) {
        this.statDataTypeKey = statDataTypeKey;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public int getComType() {
        return comType;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public String getHot() {
        return hot;
    }



    public String getId() {
        return id;
    }

    public int getListAdTypeNew() {
        return listAdTypeNew;
    }

    public String getMovUrl() {
        return movUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getSignature() {
        return signature;
    }

    public int getSlideAdType() {
        return slideAdType;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getStatDataTypeKey() {
        return statDataTypeKey;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. A new field must go in at the same position here and in
        // the Parcel constructor, or every later read is shifted.
        dest.writeString(authorAvatar);
        dest.writeString(authorId);
        dest.writeString(authorName);
        dest.writeByte((byte) (buyState ? 1 : 0));
        dest.writeInt(collectCount);
        dest.writeByte((byte) (collectionFlag ? 1 : 0));
        dest.writeInt(comType);
        dest.writeByte((byte) (followFlag ? 1 : 0));
        dest.writeString(gifUrl);
        dest.writeInt(height);
        dest.writeString(id);
        dest.writeInt(listAdTypeNew);
        dest.writeString(movUrl);
        dest.writeByte((byte) (pay ? 1 : 0));
        dest.writeString(remark);
        dest.writeString(signature);
        dest.writeInt(slideAdType);
        dest.writeString(smallUrl);
        dest.writeString(statDataTypeKey);
        dest.writeString(tags);
        dest.writeString(title);
        dest.writeString(videoTime);
        dest.writeInt(visitCount);
        dest.writeString(visitUrl);
        dest.writeInt(width);
        // hot is written after width, matching its position as the last read in the constructor.
        dest.writeString(hot);
    }

    /**
     * Android requires a public static CREATOR for Parcelable. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<DynamicWallpaperBean> CREATOR = new Creator<DynamicWallpaperBean>() {
        @Override
        public DynamicWallpaperBean createFromParcel(Parcel source) {
            return new DynamicWallpaperBean(source);
        }

        @Override
        public DynamicWallpaperBean[] newArray(int size) {
            return new DynamicWallpaperBean[size];
        }
    };

    public String getTags() {
        return tags;
    }
}
