/*
 * Holds a named sort option with a sort value and a sort id; equality and hashing use the name
 * alone.
 */
package app.api.bean;

import androidx.annotation.Nullable;

import java.util.Objects;

public class SortItem {
  private String name;
  private int sort;
  private int sortId;

  public String getName() {
    return name;
  }

  public int getSort() {
    return sort;
  }

  public int getSortId() {
    return sortId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    // Example: two items with the same name but sort 1 and 3 are equal, and two items with null
    // names are also equal.
    if (obj instanceof SortItem) {
      SortItem sortBean = (SortItem) obj;
      return Objects.equals(this.name, sortBean.name);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(name);
  }

  public void setSortId(int sortId) {
    this.sortId = sortId;
  }
}
