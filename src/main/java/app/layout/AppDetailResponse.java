/*
 * Wraps a single app-detail record in an outer object whose only content is that record, so a
 * caller reaches every detail value through getApp() and then the nested getters. The nested
 * AppDetail is a mutable holder with one private field per value and a public getter and setter
 * for each. Nothing is computed, validated or derived. Every field uses a boxed type, so any value
 * left unset reads back as null rather than zero or false, and callers must null-check before
 * unboxing.
 */
package app.layout;

public class AppDetailResponse {


    /**
     * Null until setApp is called; getApp returns this same reference, not a copy, so changes made
     * through it are visible to every holder of this response.
     */
    private AppDetail app;

    public AppDetail getApp() {
        return app;
    }

    public void setApp(AppDetail app) {
        this.app = app;
    }

    /**
     * Static nested class, so it can be created without an AppDetailResponse instance; it keeps
     * the implicit no-argument constructor, and each setter simply overwrites its field, including
     * with null.
     */
    public static class AppDetail {


        /**
         * addTime is an Integer while updateTime below is a Long, so code that compares or copies
         * the two must widen addTime, and putting updateTime into an Integer would need an
         * explicit narrowing.
         */
        private Integer addTime;
        private Integer apkSize;
        private Integer appDetailJumpInType;
        private Integer appId;
        private String categoryId;
        private String changeLog;
        /**
         * Booleans here are boxed: a missing value is null, and a test such as if
         * (getCommentable()) throws NullPointerException on auto-unboxing when the value was never
         * set.
         */
        private Boolean commentable;
        private String detailHeaderImage;
        private Integer diffFileSize;
        private String displayName;
        /**
         * Accessors for this field are getIsFavorite and setIsFavorite rather than an is-prefixed
         * getter, so tools following the boolean naming convention see a property called
         * isFavorite.
         */
        private Boolean isFavorite;
        private Integer fitness;
        private Integer grantCode;
        private Boolean hasSameDevApp;
        private Integer id;
        private String introduction;
        private Integer openLinkGrantCode;
        private String packageName;
        private String permissionIds;
        private String publisherName;
        private Integer ratingTotalCount;
        private Boolean relateAppHasMore;
        /**
         * samDevAppHasMore and hasSameDevApp are separate fields with their own accessors; setting
         * one never changes the other.
         */
        private Boolean samDevAppHasMore;
        private String securityInfo;
        private Integer unfitnessType;
        private Long updateTime;
        /**
         * versionCode is an Integer here but a String on AppLayout.LayoutApp, so matching the two
         * needs a conversion on one side; for example Integer 120 and String "120" are not equal
         * via equals().
         */
        private Integer versionCode;
        private String versionName;
        private Boolean voiceAssistTag;

        public Integer getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setAddTime(Integer addTime) {
            this.addTime = addTime;
        }

        public void setApkSize(Integer apkSize) {
            this.apkSize = apkSize;
        }

        public void setAppDetailJumpInType(Integer appDetailJumpInType) {
            this.appDetailJumpInType = appDetailJumpInType;
        }

        public void setAppId(Integer appId) {
            this.appId = appId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setChangeLog(String changeLog) {
            this.changeLog = changeLog;
        }

        public void setCommentable(Boolean commentable) {
            this.commentable = commentable;
        }

        public void setDetailHeaderImage(String detailHeaderImage) {
            this.detailHeaderImage = detailHeaderImage;
        }

        public void setDiffFileSize(Integer diffFileSize) {
            this.diffFileSize = diffFileSize;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setIsFavorite(Boolean isFavorite) {
            this.isFavorite = isFavorite;
        }

        public void setFitness(Integer fitness) {
            this.fitness = fitness;
        }

        public void setGrantCode(Integer grantCode) {
            this.grantCode = grantCode;
        }

        public void setHasSameDevApp(Boolean hasSameDevApp) {
            this.hasSameDevApp = hasSameDevApp;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setOpenLinkGrantCode(Integer openLinkGrantCode) {
            this.openLinkGrantCode = openLinkGrantCode;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPermissionIds(String permissionIds) {
            this.permissionIds = permissionIds;
        }

        public void setPublisherName(String publisherName) {
            this.publisherName = publisherName;
        }

        public void setRatingTotalCount(Integer ratingTotalCount) {
            this.ratingTotalCount = ratingTotalCount;
        }

        public void setRelateAppHasMore(Boolean relateAppHasMore) {
            this.relateAppHasMore = relateAppHasMore;
        }

        public void setSamDevAppHasMore(Boolean samDevAppHasMore) {
            this.samDevAppHasMore = samDevAppHasMore;
        }

        public void setSecurityInfo(String securityInfo) {
            this.securityInfo = securityInfo;
        }

        public void setUnfitnessType(Integer unfitnessType) {
            this.unfitnessType = unfitnessType;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }

        public void setVoiceAssistTag(Boolean voiceAssistTag) {
            this.voiceAssistTag = voiceAssistTag;
        }

        /**
         * Each getter returns the stored value as is, so an unset Integer comes back null;
         * arithmetic such as getApkSize() + getDiffFileSize() throws unless both were set.
         */
        public Integer getAddTime() {
            return addTime;
        }

        public Integer getApkSize() {
            return apkSize;
        }

        public Integer getAppDetailJumpInType() {
            return appDetailJumpInType;
        }

        public Integer getAppId() {
            return appId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getChangeLog() {
            return changeLog;
        }

        public Boolean getCommentable() {
            return commentable;
        }

        public String getDetailHeaderImage() {
            return detailHeaderImage;
        }

        public Integer getDiffFileSize() {
            return diffFileSize;
        }

        public String getDisplayName() {
            return displayName;
        }

        public Boolean getIsFavorite() {
            return isFavorite;
        }

        public Integer getFitness() {
            return fitness;
        }

        public Integer getGrantCode() {
            return grantCode;
        }

        public Boolean getHasSameDevApp() {
            return hasSameDevApp;
        }

        public Integer getId() {
            return id;
        }

        public String getIntroduction() {
            return introduction;
        }

        public Integer getOpenLinkGrantCode() {
            return openLinkGrantCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPermissionIds() {
            return permissionIds;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public Integer getRatingTotalCount() {
            return ratingTotalCount;
        }

        public Boolean getRelateAppHasMore() {
            return relateAppHasMore;
        }

        public Boolean getSamDevAppHasMore() {
            return samDevAppHasMore;
        }

        public String getSecurityInfo() {
            return securityInfo;
        }

        public Integer getUnfitnessType() {
            return unfitnessType;
        }

        public Long getUpdateTime() {
            return updateTime;
        }

        public Boolean getVoiceAssistTag() {
            return voiceAssistTag;
        }
    }

}
