/*
 * Base class for title-bar fragments that sign the user in first through a third-party platform
 * and then with the app server. showLoginDialog offers two platforms; choosing one checks that the
 * platform's client is installed, shows a loading state and starts platform login with a shared
 * AuthListener. A completed platform login calls handleLoginResult, which sends the platform token
 * and user id in a signed request. On an accepted reply it saves the server token and user info,
 * calls the subclass hook onLoginInfoSaved and posts LoginState(true) on EventBus.
 */
package com.sytenia.iconelf.ui.fragment;

import android.content.Context;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.TitleBarFragment;
import com.google.gson.Gson;

import analytics.Analytics;
import app.model.LoginState;
import app.net.request.LoginRequest;
import app.api.bean.AuthToken;
import app.api.bean.RequestBuilder;
import app.api.bean.UserInfo;
import app.net.core.ApiResponse;
import app.main.icons.ui.dialog.LoginDialog;
import app.log.Logger;
import app.push.AppInitializer;
import app.push.ShareAuth;
import app.push.SharePlatform;
import app.support.common.ResponseUtils;
import app.account.AccountStore;
import app.io.Prefs;
import e.m.c.b_2;
import e.m.c.l.a_2;
import e.m.c.n.h_2;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

public abstract class LoginFragment extends TitleBarFragment<AppActivity> {

    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Kept so that showLoginDialog can refuse to open a second dialog while one is showing, and so
     * that the dialog can be closed after a successful login.
     */
    private LoginDialog.Builder loginDialog;

    public static String getLogTag() {
        return TAG;
    }

    public void showLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        // One listener serves both platform choices: cancel and error both call dismissDialog and
        // show a toast, while completion hands the platform and user data to handleLoginResult.
        ShareAuth.AuthListener listener = new ShareAuth.AuthListener() {
            @Override
            public void onComplete2(SharePlatform platform, ShareAuth.AuthUser data) {
                handleLoginResult(platform, data);
            }

            @Override
            public void onCancel3(SharePlatform platform) {
                dismissDialog();
                toastRes(R.string.login_cancel);
            }

            @Override
            public void onError3(SharePlatform platform, Throwable t) {
                dismissDialog();
                toastRes(R.string.login_failed);
            }
        };
        (loginDialog = new LoginDialog.Builder(getActivity())
                .setOnLoginSelectListener(new LoginDialog.OnLoginSelectListener() {
                    @Override
                    public void onQqSelected() {
                        Context context = getContext();
                        SharePlatform platform = SharePlatform.QQ;
                        // The loading state and the login start only when the platform's client is
                        // installed; otherwise only an install prompt is shown.
                        if (AppInitializer.isInstalled(context, platform)) {
                            showLoading(getString(R.string.common_logging_in));
                            AppInitializer.login(getActivity(), platform, listener);
                            Analytics.logEvent(context, "event_id_login_qq");
                        } else {
                            toastRes(R.string.please_install_qq);
                        }
                    }

                    @Override
                    public void onWechatSelected() {
                        Context context = getContext();
                        SharePlatform platform = SharePlatform.WECHAT;
                        // Same flow as the other option, with its own platform, analytics event
                        // and install prompt.
                        if (AppInitializer.isInstalled(context, platform)) {
                            showLoading(getString(R.string.common_logging_in));
                            AppInitializer.login(getActivity(), platform, listener);
                            Analytics.logEvent(context, "event_id_login_wechat");
                        } else {
                            toastRes(R.string.please_install_wechat);
                        }
                    }
                }))
                .show();
    }

    public void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    public void handleLoginResult(SharePlatform platform, ShareAuth.AuthUser authData) {
        String accessToken = authData.getAccessToken();
        String openId = authData.getUserId();
        String name = authData.getUserName();
        String avatar = authData.getIconUrl();
        String gender = authData.getGender();
        // Any platform other than the two handled maps to an empty platform name.
        String authPlatformName = "";
        if (platform == SharePlatform.QQ) {
            authPlatformName = "qq";
        } else if (platform == SharePlatform.WECHAT) {
            authPlatformName = "wechat";
        }
        RequestBuilder builder = new RequestBuilder();
        // Token, user id and platform go into the logic JSON, which the same builder then embeds
        // in the signed basic JSON.
        String requestBuilder = builder
                .putLogicParam("accessToken", accessToken)
                .putLogicParam("openId", openId)
                .putLogicParam("platform", authPlatformName)
                .toLogicJson();

        String json = builder
                .setLogicData(requestBuilder)
                .toSignedJson(getContext());

        b_2.f()
                .b("basicData", json)
                .b("logicData", requestBuilder);

        ((h_2) e.m.c.c_2.h(this)
                .a(new LoginRequest()))
                .l(new a_2<ApiResponse<String>>(this) {
                    @Override
                    public void g0(ApiResponse<String> response) {
                        dismissDialog();
                        // A non-zero code means the server rejected the login; its message is
                        // shown as is and nothing is saved.
                        if (response.getCode() != 0) {
                            toastText(response.getMsg());
                            return;
                        }
                        AuthToken authToken = AuthToken.fromJson(ResponseUtils.decode(response.getData()));
                        Context context = getContext();
                        // A reply that does not parse into an AuthToken, or a fragment that has
                        // already lost its context, counts as a failed login.
                        if (authToken != null && context != null) {
                            String token = authToken.getToken();
                            // Token and user info are stored before onLoginInfoSaved runs and
                            // before the LoginState event is posted, so both the subclass and
                            // event subscribers run after everything is saved.
                            AccountStore.setToken(context, token);

                            UserInfo info = new UserInfo(openId, name, gender, avatar, accessToken, token, authToken.getUid());
                            String userInfoJson = new Gson().toJson(info);
                            Prefs.putString(context, "user_login_info", userInfoJson);

                            onLoginInfoSaved(info);

                            dismissLoginDialog();
                            toastRes(R.string.login_success);
                            Logger.info(LoginFragment.getLogTag(), "login success");

                            EventBus.getDefault().post(new LoginState(true));

                            // The analytics copy is built with a null access token and a null
                            // server token, so neither credential goes into the event label.
                            UserInfo profile = new UserInfo(openId, name, gender, avatar, null, null, authToken.getUid());
                            Analytics.logEventWithLabel(context, "event_id_login_success", new Gson().toJson(profile));
                        } else {
                            toastRes(R.string.login_failed);
                            Analytics.logEventWithLabel(context, "event_id_login_failed", response.getMsg());
                        }
                    }

                    @Override
                    public void v0(Exception e) {
                        super.v0(e);
                        dismissDialog();
                        toastRes(R.string.login_failed);
                        Logger.error(LoginFragment.getLogTag(), "login error: " + e.getMessage());

                        Context context = getContext();
                        // The toast and the log come first; only the analytics event needs a
                        // context.
                        if (context == null) {
                            return;
                        }

                        Analytics.logEventWithLabel(context, "event_id_login_failed", e.getMessage());
                    }

                    // Both are overridden with empty bodies, so their superclass versions are not
                    // called.
                    @Override
                    public void B0(Call call) {
                    }

                    @Override
                    public void R(Call call) {
                    }
                });
    }

    /**
     * Called once the user info has been saved, with the same object that was serialized to Prefs.
     */
    public abstract void onLoginInfoSaved(UserInfo info);

    @Override
    public void onDestroy() {
        super.onDestroy();
        e.m.c.c_2.b(this);
    }
}
