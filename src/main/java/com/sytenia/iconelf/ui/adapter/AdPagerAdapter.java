/*
 * Serves page Views that the caller owns to a ViewPager by adding them to and removing them from
 * its container, with each View serving as its own page key. The list is not copied. After the
 * caller changes it, notifyDataSetChanged makes getItemPosition move kept pages to their new index
 * and drop removed ones.
 */
package com.sytenia.iconelf.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 *    desc   : 广告栏的 ViewPager 适配器，每页一个广告 View（列表由调用方持有，变了再 notify）
 */
public final class AdPagerAdapter extends PagerAdapter {

    private final List<View> pages;

    public AdPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the View itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        // 一个 View 只能有一个父布局
        ViewGroup parent = (ViewGroup) page.getParent();
        // The View is detached first, because addView throws IllegalStateException for a View that
        // already has a parent.
        if (parent != null) {
            parent.removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // notifyDataSetChanged 后重新摆放页面
        int index = pages.indexOf(object);
        // indexOf gives -1 for a View that is no longer in the list, and POSITION_NONE then makes
        // the pager destroy that page.
        return index < 0 ? POSITION_NONE : index;
    }
}
