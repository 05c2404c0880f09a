/*
 * Starts the login activity through AppStart against AppServer and opens the sign-in choice
 * dialog. Tapping the client-app option while its package is missing must only toast the install
 * prompt. After a PackageInfo for that package is installed into the shadow package manager, the
 * same tap on the same dialog goes on until the success toast shows.
 */
package com.sytenia.iconelf.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sytenia.iconelf.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import start.AppStart;

/** Sign-in through a client app that is not installed asks for it; once installed, sign-in goes on. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test in the class.
        AppServer.start(0);
    }

    @Test
    public void missingClientAsksToInstallIt() throws Exception {
        Activity activity = AppStart.launch("com.sytenia.iconelf.ui.activity.LoginActivity", null);
        activity.findViewById(R.id.tv_mine_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // dialogWith polls until a showing dialog holds this view, since a request's wait dialog
        // may sit above it.
        Dialog dialog = AppStart.dialogWith(R.id.tv_login_wechat);
        dialog.findViewById(R.id.tv_login_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // Clears the first toast, so idleUntil below can only be satisfied by a toast from the
        // second tap.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_login_wechat).performClick();
        // idleUntil lets network and worker threads run while it polls, and throws once its time
        // limit passes.
        AppStart.idleUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
