/*
 * Shows the copy_fragment layout inside CopyActivity with no view setup or data loading;
 * createInstance only returns a new fragment.
 */
package com.sytenia.iconelf.ui.fragment;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.ui.activity.CopyActivity;

public final class CopyFragment extends AppFragment<CopyActivity> {

    public static CopyFragment createInstance() {
        return new CopyFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.copy_fragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

}
