/*
 * Describes one widget resource: numeric type codes and size labels as shared constants, plus
 * fields for names, pictures, app entries, wording, span and version. Several values come twice,
 * once as a single String (smalls, larges, apps, pkgs, icons) and once as a List (smallPics,
 * largePics, appNames, appPackageNames, iconPics). The class keeps each pair in separate fields
 * and never converts between them, so whoever fills one must fill the other if both are read.
 * Apart from getPkgsOrDefault and toString, the accessors store and return values unchanged.
 */
package app.api.bean;

import java.util.List;

public class AppWidgetRes {
  /**
   * Public type codes; nothing in this class reads them, so renumbering one affects only code
   * outside it.
   */
  public final static int TYPE_CALENDAR_LARGE = 101;
  public final static int TYPE_CALENDAR_COMMON = 102;
  public final static int TYPE_MEMORIAL_DAY_LARGE = 201;
  public final static int TYPE_MEMORIAL_DAY_COMMON = 202;
  public final static int TYPE_X_PANEL_LARGE = 301;
  public final static int TYPE_WIDGET_COMMON = 401;
  /**
   * Size labels are kept as text of the form "NxM", so compare them with String.equals rather than
   * ==.
   */
  public final static String WIDGET_1X1 = "1x1";
  public final static String WIDGET_1X2 = "1x2";

  public final static String WIDGET_2X1 = "2x1";
  public final static String WIDGET_2X2 = "2x2";
  public final static String WIDGET_4X1 = "4x1";
  public final static String WIDGET_4X2 = "4x2";
  public final static String WIDGET_4X3 = "4x3";
  public final static String WIDGET_4X4 = "4x4";

  /**
   * Boxed Integer fields stay null when unset; unboxing one into an int, as in int n =
   * getSpanSize(), throws NullPointerException.
   */
  private Integer id;
  private String smalls;
  private List<String> smallPics;
  private String larges;
  private List<String> largePics;
  private Integer sortId;
  private String name;
  private Integer styleId;
  private String apps;
  private List<String> appNames;
  private String pkgs;
  private List<String> appPackageNames;
  private String words;
  private Integer spanSize;
  private String icons;
  private List<String> iconPics;
  private String ratio;
  private Integer version;

  /**
   * Leaves every field null; a new instance has no defaults until its setters run.
   */
  public AppWidgetRes() {
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPkgs(String pkgs) {
    this.pkgs = pkgs;
  }

  public void setRatio(String ratio) {
    this.ratio = ratio;
  }

  public void setSmallPics(List<String> smallPics) {
    this.smallPics = smallPics;
  }

  public void setSmalls(String smalls) {
    this.smalls = smalls;
  }

  public void setSortId(Integer sortId) {
    this.sortId = sortId;
  }

  public void setSpanSize(Integer spanSize) {
    this.spanSize = spanSize;
  }

  public void setStyleId(Integer styleId) {
    this.styleId = styleId;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public void setWords(String words) {
    this.words = words;
  }

  public List<String> getAppNames() {
    return appNames;
  }

  public List<String> getAppPackageNames() {
    return appPackageNames;
  }

  public String getApps() {
    return apps;
  }

  public List<String> getIconPics() {
    return iconPics;
  }

  public String getIcons() {
    return icons;
  }

  public Integer getId() {
    return id;
  }

  public List<String> getLargePics() {
    return largePics;
  }

  public String getLarges() {
    return larges;
  }

  public String getName() {
    return name;
  }

  public String getPkgs() {
    return pkgs;
  }

  /**
   * Substitutes a fixed link string only when pkgs is null; an empty string is not null and is
   * returned unchanged, as is any other non-null value.
   */
  public String getPkgsOrDefault() {
    return pkgs == null ? "galaxy://iconelf/detail" : pkgs;
  }

  public String getRatio() {
    return ratio;
  }

  public List<String> getSmallPics() {
    return smallPics;
  }

  public String getSmalls() {
    return smalls;
  }

  public Integer getSortId() {
    return sortId;
  }

  public Integer getSpanSize() {
    return spanSize;
  }

  public Integer getStyleId() {
    return styleId;
  }

  public Integer getVersion() {
    return version;
  }

  public String getWords() {
    return words;
  }

  public void setAppNames(List<String> appNames) {
    this.appNames = appNames;
  }

  public void setAppPackageNames(List<String> appPackageNames) {
    this.appPackageNames = appPackageNames;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order under the label AppWidgetResBean; a null field prints
    // as null, and a null quoted field prints as 'null'.
    return "AppWidgetResBean{" +
            "id=" + id +
            ", smalls='" + smalls + '\'' +
            ", smallPics=" + smallPics +
            ", larges='" + larges + '\'' +
            ", largePics=" + largePics +
            ", sortId=" + sortId +
            ", name='" + name + '\'' +
            ", styleId=" + styleId +
            ", apps='" + apps + '\'' +
            ", appNames=" + appNames +
            ", pkgs='" + pkgs + '\'' +
            ", appPackageNames=" + appPackageNames +
            ", words='" + words + '\'' +
            ", spanSize=" + spanSize +
            ", icons='" + icons + '\'' +
            ", iconPics=" + iconPics +
            ", ratio='" + ratio + '\'' +
            ", version=" + version +
            '}';
  }

  public void setApps(String apps) {
    this.apps = apps;
  }

  public void setIconPics(List<String> iconPics) {
    this.iconPics = iconPics;
  }

  public void setIcons(String icons) {
    this.icons = icons;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setLargePics(List<String> largePics) {
    this.largePics = largePics;
  }

  public void setLarges(String larges) {
    this.larges = larges;
  }

}
