/*
 * Describes one second-level category: id, name, subscriber count, label, jump URL, author, type
 * code, a ripple flag, an icon list and two theme URLs. IconCategoryResBeanDao stores lists of
 * these as text through SubCateListConverter. As a Parcelable, writeToParcel and the Parcel
 * constructor move ten fields in the same order. withType sets the type and returns the same
 * object so calls can be chained.
 */
package com.sytenia.iconelf.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * desc   : 二级分类Bean
 */
public class SubCateListBean implements Parcelable {
    private int catId;
    private String name;
    private int subscribes;
    private String label;
    private String jumpUrl;
    private String author;
    private int type;
    private boolean showRipple; //点击波纹效果       (显示/不显示)
    private ArrayList<IconListBean> iconList;
    /**
     * Unlike the other fields this one is public, so callers may read or assign it directly as
     * well as through getThemePreUrl and setThemePreUrl.
     */
    public String themePreUrl;  //主题预览图
    private String themeWpUrl;  //主题下载地址

    /**
     * Reads in the order writeToParcel writes. showRipple comes last as a byte, where nonzero
     * means true.
     */
    public SubCateListBean(Parcel in) {
        catId = in.readInt();
        name = in.readString();
        subscribes = in.readInt();
        label = in.readString();
        jumpUrl = in.readString();
        author = in.readString();
        type = in.readInt();
        themePreUrl = in.readString();
        themeWpUrl = in.readString();
        showRipple = in.readByte() != 0;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuthor() {
        return author;
    }

    public int getCatId() {
        return catId;
    }

    public ArrayList<IconListBean> getIconList() {
        return iconList;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getSubscribes() {
        return subscribes;
    }

    public String getThemePreUrl() {
        return themePreUrl;
    }

    public String getThemeWpUrl() {
        return themeWpUrl;
    }

    public boolean isShowRipple() {
        return showRipple;
    }

    /**
     * Changes this object rather than a copy, e.g. bean.withType(2) sets type to 2 and returns
     * bean itself.
     */
    public SubCateListBean withType(int type) {
        this.type = type;
        return this;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setIconList(ArrayList<IconListBean> iconList) {
        this.iconList = iconList;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowRipple(boolean showRipple) {
        this.showRipple = showRipple;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order and types must match the Parcel constructor, with the two theme URLs and then
     * showRipple, written as 1 or 0, at the end.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(catId);
        dest.writeString(name);
        dest.writeInt(subscribes);
        dest.writeString(label);
        dest.writeString(jumpUrl);
        dest.writeString(author);
        dest.writeInt(type);
        dest.writeString(themePreUrl);
        dest.writeString(themeWpUrl);
        dest.writeByte((byte) (showRipple ? 1 : 0));
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<SubCateListBean> CREATOR = new Creator<SubCateListBean>() {
        @Override
        public SubCateListBean createFromParcel(Parcel in) {
            return new SubCateListBean(in);
        }

        @Override
        public SubCateListBean[] newArray(int size) {
            return new SubCateListBean[size];
        }
    };

    public void setSubscribes(int subscribes) {
        this.subscribes = subscribes;
    }

    public void setThemePreUrl(String themePreUrl) {
        this.themePreUrl = themePreUrl;
    }

    public void setThemeWpUrl(String themeWpUrl) {
        this.themeWpUrl = themeWpUrl;
    }
}
