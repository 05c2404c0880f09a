/*
 * Models one feed entry: ids, links, labels, a picture, a publish value, type fields, a title, a
 * total count, and the author as a nested FeedAuthor. Each field is read and written through its
 * own accessor with no validation. FeedAuthor is a static nested class, so it can be created
 * without an enclosing FeedItem.
 */
package app.api.bean;

public class FeedItem {
  /**
   * Author details attached to an entry: avatar address, nickname and numeric uid.
   */
  public static class FeedAuthor {
    private String avatarUrl;
    private String nickName;
    private int uid;

    public String getAvatarUrl() {
      return avatarUrl;
    }

    public String getNickName() {
      return nickName;
    }

    public int getUid() {
      return uid;
    }
    public void setAvatarUrl(String avatarUrl) {
      this.avatarUrl = avatarUrl;
    }

    public void setNickName(String nickName) {
      this.nickName = nickName;
    }

    public void setUid(int uid) {
      this.uid = uid;
    }
  }

  private int aid;
  private String arcUrl;
  /**
   * Boxed, unlike the other counters, so it can be null; unboxing it into an int when it is unset
   * throws NullPointerException.
   */
  private Integer click;
  /**
   * itemType (int) and type (String) are separate fields, so setting one never changes the other.
   */
  private int itemType;
  private String label;
  private String litePic;
  private int pubdateAt;
  private String type;
  private int showType;
  private String title;
  private int totalCt;
  /**
   * Stays null until setUser runs, so getUser().getNickName() needs a null check.
   */
  private FeedAuthor user;
  private String webviewUrl;

  public int getAid() {
    return aid;
  }

  public String getArcUrl() {
    return arcUrl;
  }

  public Integer getClick() {
    return click;
  }

  public int getItemType() {
    return itemType;
  }

  public String getLabel() {
    return label;
  }

  public String getLitePic() {
    return litePic;
  }

  public int getPubdateAt() {
    return pubdateAt;
  }

  public String getType() {
    return type;
  }

  public int getShowType() {
    return showType;
  }

  public String getTitle() {
    return title;
  }

  public int getTotalCt() {
    return totalCt;
  }

  public FeedAuthor getUser() {
    return user;
  }

  public String getWebviewUrl() {
    return webviewUrl;
  }

  public void setAid(int aid) {
    this.aid = aid;
  }

  public void setArcUrl(String arcUrl) {
    this.arcUrl = arcUrl;
  }

  public void setClick(Integer click) {
    this.click = click;
  }

  public void setItemType(int itemType) {
    this.itemType = itemType;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setLitePic(String litePic) {
    this.litePic = litePic;
  }

  public void setPubdateAt(int pubdateAt) {
    this.pubdateAt = pubdateAt;
  }

  public void setShowType(int showType) {
    this.showType = showType;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTotalCt(int totalCt) {
    this.totalCt = totalCt;
  }

  public void setType(String type) {
    this.type = type;
  }
  public void setUser(FeedAuthor user) {
    this.user = user;
  }

  public void setWebviewUrl(String webviewUrl) {
    this.webviewUrl = webviewUrl;
  }
}
