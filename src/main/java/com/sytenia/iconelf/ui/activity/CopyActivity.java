package com.sytenia.iconelf.ui.activity;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.ui.fragment.CopyFragment;

/**
 * 模板页面：放一个 CopyFragment
 */
public final class CopyActivity extends AppActivity {

    @Override
    public int getLayoutId() {
        return R.layout.copy_activity;
    }

    @Override
    public void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_copy_fragment) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_copy_fragment, CopyFragment.createInstance())
                    .commitAllowingStateLoss();
        }
    }
}
