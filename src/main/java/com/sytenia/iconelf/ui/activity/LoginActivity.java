package com.sytenia.iconelf.ui.activity;

import androidx.fragment.app.Fragment;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;

/**
 * 登录失效后打开的页面：放“我的”页面（LoginFragment 的子类），在这里重新登录
 */
public final class LoginActivity extends AppActivity {

    /** 带登录入口的“我的”页面 */
    private static final String LOGIN_FRAGMENT = "com.sytenia.iconelf.ui.fragment.MineFragment";

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    public void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_login_fragment) == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), LOGIN_FRAGMENT);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_login_fragment, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
