/*
 * Keeps a ViewPager's pages and their titles in two parallel lists, remembers the page the pager
 * last made primary, and finds a page's position by its exact class. addFragment appends to both
 * lists together, so index i of one list always pairs with index i of the other. It then calls
 * notifyDataSetChanged so the pager re-reads getCount. Only the primary page is taken to the
 * resumed state; the other pages stop at started.
 */
package com.sytenia.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，保存 Fragment 和标题
 */
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    // Fragment 集合
    private final List<F> fragmentSet = new ArrayList<>();
    // 标题集合
    private final List<CharSequence> titleSet = new ArrayList<>();
    // 当前显示的 Fragment
    private F currentFragment;

    public FragmentPagerAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return fragmentSet.get(position);
    }

    @Override
    public int getCount() {
        return fragmentSet.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles added through the one-argument addFragment are null and are returned as null.
        return titleSet.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Reference comparison; the unchecked cast assumes the pager only hands back objects that
        // getItem produced.
        if (getCurrentFragment() != object) {
            currentFragment = (F) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public void addFragment(F fragment) {
        // Adding a null title keeps both lists the same length, so getPageTitle never runs past
        // the end of titleSet.
        addFragment(fragment, null);
    }

    public void addFragment(F fragment, CharSequence title) {
        fragmentSet.add(fragment);
        titleSet.add(title);
        notifyDataSetChanged();
    }

    /**
     * 当前显示的 Fragment
     */
    public F getCurrentFragment() {
        return currentFragment;
    }

    /**
     * 按类型查找位置，没有时返回 -1
     */
    public int getFragmentIndex(Class<? extends F> clazz) {
        if (clazz == null) {
            return -1;
        }
        for (int i = 0; i < fragmentSet.size(); i++) {
            // Exact class-name match, so a subclass of clazz does not count; with two pages of the
            // same class the lower index is returned.
            if (clazz.getName().equals(fragmentSet.get(i).getClass().getName())) {
                return i;
            }
        }
        return -1;
    }
}
