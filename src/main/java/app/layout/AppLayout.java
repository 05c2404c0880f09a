/*
 * Models a nested layout: an AppLayout holds a list of sections, each section holds a list of app
 * entries, and each entry is a flat mutable record of strings and boxed numbers. Data is reached
 * top-down by calling getLayoutData, iterating its sections, then calling getDataList on each and
 * reading the entry getters. Nothing here copies, validates or derives values, so every level can
 * be null or empty. A loop over entries therefore has to guard the outer list and each inner list.
 */
package app.layout;

import java.util.List;

public class AppLayout {

    /**
     * Null until setLayoutData runs; the setter keeps the caller's list object and the getter
     * hands back that same object, so adding or removing sections through either reference changes
     * what this layout holds.
     */
    private List<LayoutSection> layoutData;

    public List<LayoutSection> getLayoutData() {
        return layoutData;
    }

    public void setLayoutData(List<LayoutSection> layoutData) {
        this.layoutData = layoutData;
    }

    /**
     * Static nested class, instantiable on its own through the implicit no-argument constructor;
     * it carries only its entry list and no other section-level values.
     */
    public static class LayoutSection {

        /**
         * Same sharing rule as layoutData: the list given to setDataList is stored, not copied,
         * and may be null or empty, in which case the section yields no entries.
         */
        private List<LayoutApp> dataList;

        public List<LayoutApp> getDataList() {
            return dataList;
        }

        public void setDataList(List<LayoutApp> dataList) {
            this.dataList = dataList;
        }

        /**
         * One entry per app in a section; all numeric fields are boxed Integer, so unset values
         * read as null, and every setter overwrites its field unconditionally.
         */
        public static class LayoutApp {

            /**
             * Named packageX, with accessors getPackageX and setPackageX; any code that looks the
             * value up by property name must use packageX.
             */
            private String packageX;
            private String name;
            private String icon;
            private String detailId;
            /**
             * size and fullSize are both Integer while sizeDesc is a separate String; none is
             * derived from another, so changing size does not update sizeDesc or fullSize.
             */
            private Integer size;
            private String shareUri;
            /**
             * md5 and sha256 are held as plain strings with no check on format or letter case, so
             * comparing them with a computed value must normalise both sides outside this class.
             */
            private String md5;
            private String sha256;
            /**
             * appoid and appid are two independent String fields with their own accessors; setting
             * one leaves the other unchanged.
             */
            private String appoid;
            private String originalUri;
            private String portalUrl;
            private Integer shareType;
            /**
             * isFavoriteApp is an Integer here, unlike the Boolean isFavorite on
             * AppDetailResponse.AppDetail, so moving a value between the two needs an explicit
             * conversion and a null check.
             */
            private Integer isFavoriteApp;
            private Integer commentCount;
            private Integer commentStatus;
            private Integer isGradeAdapt;
            private Integer minAge;
            private Integer shellApkVer;
            /**
             * price is a String, not a number, so it cannot be used in arithmetic or sorted
             * numerically without parsing; an unset price is null.
             */
            private String price;
            private String appid;
            private String relatedDetailId;
            private String sizeDesc;
            private Integer targetSDK;
            private String shareContent;
            private Integer fullSize;
            private String editorDescribe;
            /**
             * versionCode is a String, so ordering it as text can mislead: "9".compareTo("10") is
             * positive, placing 9 after 10; numeric ordering needs parsing first.
             */
            private String versionCode;
            private String versionName;

            public String getVersionCode() {
                return versionCode;
            }

            public void setVersionCode(String versionCode) {
                this.versionCode = versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public void setVersionName(String versionName) {
                this.versionName = versionName;
            }

            public String getPackageX() {
                return packageX;
            }

            public void setPackageX(String packageX) {
                this.packageX = packageX;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getDetailId() {
                return detailId;
            }

            public void setDetailId(String detailId) {
                this.detailId = detailId;
            }

            public Integer getSize() {
                return size;
            }

            public void setSize(Integer size) {
                this.size = size;
            }

            public String getShareUri() {
                return shareUri;
            }

            public void setShareUri(String shareUri) {
                this.shareUri = shareUri;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public String getSha256() {
                return sha256;
            }

            public void setSha256(String sha256) {
                this.sha256 = sha256;
            }

            public String getAppoid() {
                return appoid;
            }

            public void setAppoid(String appoid) {
                this.appoid = appoid;
            }

            public String getOriginalUri() {
                return originalUri;
            }

            public void setOriginalUri(String originalUri) {
                this.originalUri = originalUri;
            }

            public String getPortalUrl() {
                return portalUrl;
            }

            public void setPortalUrl(String portalUrl) {
                this.portalUrl = portalUrl;
            }

            public Integer getShareType() {
                return shareType;
            }

            public void setShareType(Integer shareType) {
                this.shareType = shareType;
            }

            public Integer getIsFavoriteApp() {
                return isFavoriteApp;
            }

            public void setIsFavoriteApp(Integer isFavoriteApp) {
                this.isFavoriteApp = isFavoriteApp;
            }

            public Integer getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(Integer commentCount) {
                this.commentCount = commentCount;
            }

            public Integer getCommentStatus() {
                return commentStatus;
            }

            public void setCommentStatus(Integer commentStatus) {
                this.commentStatus = commentStatus;
            }

            public Integer getIsGradeAdapt() {
                return isGradeAdapt;
            }

            public void setIsGradeAdapt(Integer isGradeAdapt) {
                this.isGradeAdapt = isGradeAdapt;
            }

            public Integer getMinAge() {
                return minAge;
            }

            public void setMinAge(Integer minAge) {
                this.minAge = minAge;
            }

            public Integer getShellApkVer() {
                return shellApkVer;
            }

            public void setShellApkVer(Integer shellApkVer) {
                this.shellApkVer = shellApkVer;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getRelatedDetailId() {
                return relatedDetailId;
            }

            public void setRelatedDetailId(String relatedDetailId) {
                this.relatedDetailId = relatedDetailId;
            }

            public String getSizeDesc() {
                return sizeDesc;
            }

            public void setSizeDesc(String sizeDesc) {
                this.sizeDesc = sizeDesc;
            }

            public Integer getTargetSDK() {
                return targetSDK;
            }

            public void setTargetSDK(Integer targetSDK) {
                this.targetSDK = targetSDK;
            }

            public String getShareContent() {
                return shareContent;
            }

            public void setShareContent(String shareContent) {
                this.shareContent = shareContent;
            }

            public Integer getFullSize() {
                return fullSize;
            }

            public void setFullSize(Integer fullSize) {
                this.fullSize = fullSize;
            }

            public String getEditorDescribe() {
                return editorDescribe;
            }

            public void setEditorDescribe(String editorDescribe) {
                this.editorDescribe = editorDescribe;
            }

        }

    }

}
