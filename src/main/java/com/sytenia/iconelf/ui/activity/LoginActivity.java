/*
 * Hosts a page created by class name through the fragment factory, and listens on the default
 * EventBus for LoginState. Registering in onCreate and unregistering in onDestroy ties the
 * subscription to the activity's life. A logged-in state opens HomeActivity on the MineFragment
 * page and closes this one; a logged-out state is ignored.
 */
package com.sytenia.iconelf.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.ui.fragment.MineFragment;

import app.model.LoginState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录失效后打开的页面：放“我的”页面（LoginFragment 的子类），在这里重新登录，登录成功后回到首页
 */
public final class LoginActivity extends AppActivity {

    /** 带登录入口的“我的”页面 */
    private static final String LOGIN_FRAGMENT = "com.sytenia.iconelf.ui.fragment.MineFragment";

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        // Skips adding when the container already holds a fragment, e.g. after recreation, so no
        // second copy is added.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_login_fragment) == null) {
            // The default factory builds the class through its public no-argument constructor.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), LOGIN_FRAGMENT);
            // commitAllowingStateLoss lets the commit go through even after state is saved, at the
            // cost of losing it on restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_login_fragment, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 登录成功：其他界面已被关闭，回到首页的“我的”页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginState(LoginState state) {
        // Only a logged-in state acts; the event arrives on the main thread, so starting an
        // activity here is allowed.
        if (state.isLoggedIn()) {
            HomeActivity.startHomeWithFragment(this, MineFragment.class);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
