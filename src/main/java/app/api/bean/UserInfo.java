/*
 * Stores a user's profile and two tokens as seven Strings, set together through the constructor
 * and changed one by one through setters.
 */
package app.api.bean;

public class UserInfo {
    private String id;
    private String name;
    private String sex;
    private String avatar;
    private String weChatToken;
    private String zsToken;

    /**
     * uid is kept apart from id; the class never copies one into the other, so each must be set on
     * its own.
     */
    private String uid;

    /**
     * Takes all seven values in field order. There is no no-argument constructor, so every
     * creation must supply each value, passing null where one is unknown.
     */
    public UserInfo(String id, String name, String sex, String avatar, String weChatToken, String zsToken, String uid) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.avatar = avatar;
        this.weChatToken = weChatToken;
        this.zsToken = zsToken;
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public String getWeChatToken() {
        return weChatToken;
    }

    public String getZsToken() {
        return zsToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeChatToken(String weChatToken) {
        this.weChatToken = weChatToken;
    }

    public void setZsToken(String zsToken) {
        this.zsToken = zsToken;
    }
}
