/*
 * One page of a list result: the current page, the total page count and the items of type T.
 */
package app.api.bean;

import java.util.List;

public class PageResult<T> {
  private Integer curPage;
  /**
   * Public as well as exposed through getResources and setResources, so other code may replace it
   * directly.
   */
  public List<T> resources;
  private Integer totalPage;

  public Integer getCurPage() {
    return curPage;
  }

  public Integer getTotalPage() {
    return totalPage;
  }

  public void setCurPage(Integer curPage) {
    this.curPage = curPage;
  }

  public void setResources(List<T> resources) {
    this.resources = resources;
  }

  public void setTotalPage(Integer totalPage) {
    this.totalPage = totalPage;
  }

  public List<T> getResources() {
    return resources;
  }
}
