/*
 * Groups a list of SubCateListBean entries under a name and a sort id, and orders instances by
 * that sort id.
 */
package app.api.bean;

import com.sytenia.iconelf.http.response.SubCateListBean;

import java.util.List;

public class SubCategory implements Comparable<SubCategory> {
  private int sortId;
  private String name;
  private List<SubCateListBean> subCateList;

  public SubCategory() {
  }

  public SubCategory(int sortId, String name, List<SubCateListBean> subCateList) {
    this.sortId = sortId;
    this.name = name;
    this.subCateList = subCateList;
  }

  @Override
  public int compareTo(SubCategory category) {
    // The arguments are reversed, so sorting puts the highest sortId first: ids 1 and 5 sort as 5,
    // 1. Integer.compare avoids the overflow that subtracting the two ids could cause.
    return Integer.compare(category.sortId, this.sortId);
  }

  public String getName() {
    return this.name;
  }

  public int getSortId() {
    return this.sortId;
  }

  public List<SubCateListBean> getSubCateList() {
    return this.subCateList;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSortId(int sortId) {
    this.sortId = sortId;
  }

  public void setSubCateList(List<SubCateListBean> subCateList) {
    this.subCateList = subCateList;
  }
}
