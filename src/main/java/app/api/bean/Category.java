/*
 * Plain holder for a category: numeric id, a name and an English name, and a sort id, with getters
 * and setters and no checks.
 */
package app.api.bean;

public class Category {

  /**
   * Boxed, so id and sortId are null until set.
   */
  private Integer id;

  private String name;

  private String nameEn;

  private Integer sortId;

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getNameEn() {
    return nameEn;
  }

  public Integer getSortId() {
    return sortId;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNameEn(String nameEn) {
    this.nameEn = nameEn;
  }

  public void setSortId(Integer sortId) {
    this.sortId = sortId;
  }
}
