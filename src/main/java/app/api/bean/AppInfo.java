/*
 * Carries one app's listing data: name, package name, icon and download addresses as strings, and
 * a download count, with plain accessors and no checks.
 */
package app.api.bean;

public class AppInfo {
  /**
   * Primitive, so it reads 0 when never set rather than null.
   */
  private int downloads;
  private String icon;
  private String name;
  private String packageName;
  private String url;

  public int getDownloads() {
    return downloads;
  }

  public String getIcon() {
    return icon;
  }

  public String getName() {
    return name;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getUrl() {
    return url;
  }

  public void setDownloads(int downloads) {
    this.downloads = downloads;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
