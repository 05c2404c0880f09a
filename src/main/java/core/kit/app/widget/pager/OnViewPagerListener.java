package core.kit.app.widget.pager;

/**
 * Page events of ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {

    /** 第一页布局完成 */
    void onInitComplete();

    /** 页面划走；isNext 为向下一页划动 */
    void onPageRelease(boolean isNext, int position);

    /** 选中某页；isBottom 为最后一页 */
    void onPageSelected(int position, boolean isBottom);
}
