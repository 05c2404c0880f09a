/*
 * Abstract base activity that creates home-screen shortcuts for a chosen list of icons, one at a
 * time, and shows the permission prompts this needs. createIcons checks shortcut and
 * background-start permission, then shows a SelectIconDialog. On confirm, the selection is copied
 * into iconList and the first icon is loaded with Glide on a worker thread, after which the
 * shortcut is added on the UI thread. Each later icon starts only when a PlaceholderModel event
 * reaches onMessageEvent. ShortcutReceiver posts that event on an action_create_app_shortcut
 * broadcast, and loadIconBitmap's failure path calls the handler directly. Receivers live from
 * onStart to onStop, the EventBus subscription from onCreate to onDestroy, and batchCount is kept
 * in prefs across instances.
 */
package com.sytenia.iconelf.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.http.response.IconListBean;
import com.sytenia.iconelf.receiver.ShortcutReceiver;
import com.sytenia.widget.receiver.AppWidgetReceiver;

import com.sytenia.iconelf.http.glide.GlideApp;
import app.config2.PermissionCallback;
import app.ui.select.ProtocolDialog;
import app.ui.select.SelectIconDialog;
import app.wallpaper.BackgroundStartHelper;
import app.wallpaper.ShortcutSettingsHelper;
import app.shortcut.ShortcutHelper;
import app.permission.PermissionChecker;
import app.io.Prefs;
import analytics.Analytics;
import app.model.AppWidgetIdHolder;
import app.model.PlaceholderModel;
import app.log.Logger;
import app.support.common.DateUtils;
import app.support.common.CollectionUtils;
import app.support.common.window.FloatWindowPermission;
import app.support.common.window.FloatWindowPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BatchToCreateIconsActivity extends AppActivity {
    private static final String TAG2 = BatchToCreateIconsActivity.class.getSimpleName();

    /**
     * Icons of the current batch, replaced on each confirm; index points at the one being created.
     */
    private final List<IconListBean> iconList = new ArrayList<>();
    /**
     * Written on the worker thread in loadIconBitmap, read on the UI thread by createShortcutIcon
     * and set to null by recycleBitmap.
     */
    private Bitmap bitmap;
    private SelectIconDialog.Builder dialog;
    /**
     * Position in iconList of the icon in progress; progress percent is index * 100 /
     * iconList.size().
     */
    private int index = 0;
    /**
     * Set once a batch reaches 100 percent; the delayed vivo permission prompt is skipped when it
     * is true.
     */
    private boolean finished;
    private ShortcutReceiver shortcutReceiver; // 广播接收器
    private AppWidgetReceiver appWidgetReceiver; // 广播接收器
    /**
     * Number of completed batches, loaded in onCreate and saved in onDestroy; the desktop-mode
     * prompt appears when it reaches exactly 2.
     */
    private int batchCount;

    private void createIconAsync(IconListBean icon) {
        Context context = getApplicationContext();
        if (icon == null) {
            return;
        }

        // Each icon gets its own pool running one task; shutdown accepts no further tasks but lets
        // this one finish.
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(() -> loadIconBitmap(icon, context));
        executor.shutdown();
    }

    private boolean isVivoDevice() {
        // True only on API 28 with brand vivo or iqoo, ignoring case. These devices skip the
        // shortcut permission check in createIcons and get the prompt 500 ms after a batch starts
        // instead.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.P && (Build.BRAND.equalsIgnoreCase("vivo") || Build.BRAND.equalsIgnoreCase("iqoo"));
    }

    private void createShortcutIcon(Context context, String appName, String packageName) {
        // Uses the app name both as the label and as the last argument, with the bitmap field set
        // by the preceding load.
        ShortcutHelper.addShortcut(context, appName, bitmap, packageName, appName);
    }

    /**
     * Runs on the worker thread: submit().get() blocks until Glide delivers the decoded bitmap or
     * throws.
     */
    private void loadIconBitmap(IconListBean icon, Context context) {
        String iconUrl = icon.getIconUrl();
        String appName = icon.getAppName();
        String packageName = icon.getPackageName();

        try {
            // The single bitmap field holds the image for the icon in progress. onMessageEvent
            // drops it before the next load starts.
            bitmap = GlideApp.with(context)
                    .asBitmap()
                    .load(iconUrl)
                    .submit()
                    .get();
            // The strings are captured here, but bitmap is read when the UI-thread task runs.
            runOnUiThread(() -> createShortcutIcon(context, appName, packageName));
        } catch (Throwable e) {
            e.printStackTrace();
            // No shortcut broadcast will follow, so the batch moves on to the next icon here.
            runOnUiThread(() -> onMessageEvent((PlaceholderModel) null));
        }
    }

    private void openShortcutPermissionSettings(Context context, BaseDialog dialog) {
        try {
            // The analytics event is logged only when the vendor settings screen actually starts;
            // on any exception the fallback shortcut intent is started instead.
            startActivity(ShortcutSettingsHelper.getShortcutPermissionIntent(context));
            Analytics.logEventWithLabel(context, "event_id_go_shortcut_permission_ui", getClass().getSimpleName() + " - " + Analytics.PAGE_NAME);
        } catch (Exception exception) {
            Logger.error(TAG2, exception.getMessage());
            startActivity(ShortcutSettingsHelper.getFallbackShortcutIntent(context));
        }
    }

    /**
     * 开启桌面模式
     */
    private void openDesktopModeSettings(Intent intent, Context context, BaseDialog dialog) {
        // Brand and model label both the success and the failure events.
        String string = Build.BRAND + " : " + Build.MODEL;

        try {
            startActivity(intent);
            Analytics.logEventWithLabel(context, "event_id_go_drawer_mode_ui", string);
        } catch (Exception exception) {
            Analytics.logEventWithLabel(context, "event_id_go_drawer_mode_ui_failed", string + " : " + exception.getMessage());

            // Fallback opens the system Settings app through a selector intent; NO_HISTORY keeps
            // it off the back stack once the user leaves.
            intent = Intent.makeMainSelectorActivity(Settings.ACTION_SETTINGS, Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                startActivity(intent);
            } catch (Exception e) {
                exception.printStackTrace();
            }
        }
    }

    private void requestPermissionsFromDialog(String[] permissions, BaseDialog dialog) {
        // The analytics event is logged after the request has been started.
        requestPermissions(permissions);

        String label = getClass().getSimpleName() + " - " + Analytics.PAGE_NAME;
        Analytics.logEventWithLabel(getContext(), "event_id_request_permissions", label);
    }

    /**
     * The bitmap belongs to Glide's cache, which hands it out again for the same icon: it is only
     * dropped here, never recycled.
     */
    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            Logger.verbose(TAG2, bitmap.toString());
            bitmap = null;
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerAppWidgetReceiver() {
        // A new instance is registered on every onStart, and onStop unregisters it, so register
        // and unregister calls stay paired.
        appWidgetReceiver = new AppWidgetReceiver();
        IntentFilter intentFilter = new IntentFilter("action_create_app_widget");
        registerReceiver(appWidgetReceiver, intentFilter);
    }

    /**
     * 注册广播接收器
     */
    private void registerShortcutReceiver() {
        // A new instance is registered on every onStart, and onStop unregisters it, so register
        // and unregister calls stay paired.
        shortcutReceiver = new ShortcutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_create_app_shortcut");
        registerReceiver(shortcutReceiver, intentFilter);
    }

    public void createIcons(@org.jetbrains.annotations.NotNull List<IconListBean> iconList) {
        // Gates run in order: empty list shows a toast, then missing shortcut permission (except
        // on the vivo case) opens the shortcut dialog, then a background-start dialog stops the
        // flow; only then is the selection dialog shown.
        if (CollectionUtils.isEmptyList(iconList)) {
            toast(R.string.create_icon_batch_creation_error);
            return;
        }

        Context context = getContext();
        if (!PermissionChecker.hasShortcutPermission(context) && !isVivoDevice()) { // 不支持创建快捷图标
            showShortcutPermissionDialog(context);
            return;
        }

        // True means a permission dialog was shown, so the user must call createIcons again after
        // granting.
        boolean permission = checkBackgroundStartPermission();
        if (permission) {
            return;
        }

        // Max count equals the list size, so every icon may be selected.
        dialog = new SelectIconDialog.Builder(this)
                .setTitle(R.string.create_icon_batch_creation)
                .setData(iconList)
                .setMaxCount(iconList.size())
                .setConfirmText(R.string.start_to_create_icon)
                .setCancelText(R.string.common_cancel)
                .setListener(new SelectIconDialog.OnSelectIconListener<IconListBean>() {
                    @Override
                    public void onConfirm(BaseDialog dialog, HashMap<Integer, IconListBean> map) {
                        // An empty selection leaves the dialog and state unchanged.
                        if (map.size() == 0) {
                            return;
                        }

                        ArrayList<IconListBean> iconList = new ArrayList<>(map.values());
                        BatchToCreateIconsActivity.this.iconList.clear();
                        BatchToCreateIconsActivity.this.iconList.addAll(iconList);
                        BatchToCreateIconsActivity.this.dialog.getProgressContainer().setVisibility(View.VISIBLE);
                        // Progress starts at 1 rather than 0 so the bar visibly moves before the
                        // first shortcut completes.
                        BatchToCreateIconsActivity.this.dialog.setProgress(1);
                        index = 0;
                        // Only the first icon starts here; onMessageEvent starts each following
                        // one.
                        createIconAsync(BatchToCreateIconsActivity.this.iconList.get(index));
                        if (isVivoDevice()) {
                            // Vivo devices skipped the permission check, so the prompt follows
                            // after 500 ms unless the batch has already finished.
                            postDelayed(() -> promptShortcutPermission(context), 500);
                        }
                        String label = getClass().getSimpleName() + " - " + Analytics.PAGE_NAME;
                        Analytics.logEventWithLabel(getApplicationContext(), "batch_to_create_icons_start", label);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog, HashMap<Integer, IconListBean> data) {

                    }

                    private void promptShortcutPermission(Context context) {
                        if (finished) {
                            return;
                        }
                        showShortcutPermissionDialog(context);
                    }
                });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        batchCount = Prefs.getInt(getApplicationContext(), "count_of_batch_creations", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap reference is dropped before unsubscribing and before batchCount is saved.
        recycleBitmap();
        EventBus.getDefault().unregister(this);
        Prefs.putInt2(getApplicationContext(), "count_of_batch_creations", batchCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaceholderModel model) {
        // Runs even when no batch dialog is showing, so the finished icon's bitmap reference is
        // always dropped before the next load overwrites the field.
        recycleBitmap();

        BaseDialog.Builder dialog = this.dialog;
        // Events that arrive while the batch dialog is absent or hidden are ignored without
        // advancing index.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        ++index;
        String label = getClass().getSimpleName() + " - " + Analytics.PAGE_NAME; // 所在页面

        // Integer division: with 3 icons, index 1, 2 and 3 give 33, 66 and 100, so 100 is reached
        // only when index equals the list size.
        int percent = index * 100 / iconList.size();
        this.dialog.setProgress(percent);
        if (percent == 100) {
            // New button texts let the same dialog start another batch.
            this.dialog.setConfirmText(R.string.continue_to_create_icon).setCancelText(R.string.common_step_return);

            ++batchCount;
            finished = true;
            // Only the second completed batch, counted across instances through prefs, triggers
            // the desktop-mode prompt.
            if (batchCount == 2) {
                showDesktopModePrompt();
            }
            Analytics.logEventWithLabel(getContext(), "batch_to_create_shortcut_success", label);
        }

        // After the last icon, index is out of range and no further load starts.
        if (CollectionUtils.isInRange(index, iconList.size())) {
            createIconAsync(iconList.get(index));
        }
        // Logged for every event that passes the dialog check, including those triggered by
        // loadIconBitmap's failure path.
        Analytics.logEventWithLabel(getContext(), "batch_to_create_single_shortcut_success", label);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerShortcutReceiver(); // 注册广播接收器
        registerAppWidgetReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(shortcutReceiver); // 取消注册广播接收器
        unregisterReceiver(appWidgetReceiver);
    }

    /**
     * 检测权限
     */
    public boolean checkBackgroundStartPermission() {
        // Returns true only when it shows the dialog: float-window permission not granted, a
        // background-start settings intent exists and API is 23 or higher; otherwise it only logs
        // events and returns false.
        Context context = getApplicationContext();
        String label = getClass().getSimpleName() + " - " + Analytics.PAGE_NAME; // 所在页面
        Intent backgroundStartSettingsIntent = BackgroundStartHelper.getBackgroundStartSettingsIntent(context);
        boolean floatWindowAllowed = FloatWindowPermission.isGranted(context);
        if (!floatWindowAllowed && backgroundStartSettingsIntent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // OPPO 型号的手机使用“浮窗权限”
            boolean useFloatWindowPermission = Build.BRAND.equalsIgnoreCase("oppo")
                    || Build.BRAND.equalsIgnoreCase("realme")
                    || Build.MANUFACTURER.equalsIgnoreCase("oppo")
                    || Build.MANUFACTURER.equalsIgnoreCase("realme");
            new ProtocolDialog.ProtocolDialogBuilder(
                    getActivity())
                    .setTitle(R.string.permission_request)
                    .setMessage(useFloatWindowPermission ? R.string.permission_request_of_window : R.string.permission_request_of_background)
                    .setGravity(R.id.tv_message_message, Gravity.START)
                    .setTextColor(R.id.tv_message_message, Color.parseColor("#888888"))
                    .setListener(new ProtocolDialog.ProtocolDialogListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            if (useFloatWindowPermission) {
                                FloatWindowPermission.openSettings(getActivity());
                                Analytics.logEventWithLabel(context, "event_id_go_float_window_permission_ui", label);
                            } else {
                                try {
                                    startActivity(backgroundStartSettingsIntent);
                                    Analytics.logEventWithLabel(context, "event_id_go_background_start_permission_ui", label);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    Logger.error(TAG2, exception.getMessage());
                                    // If the vendor background-start screen fails to open, the
                                    // fallback settings intent is started.
                                    Intent intent = BackgroundStartHelper.getFallbackSettingsIntent(context);
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // 取消按钮
                        }
                    })
                    .setCancelable(false)
                    .show();

            // Tells createIcons to stop; the batch does not continue automatically after the user
            // grants.
            return true;
        } else if (backgroundStartSettingsIntent == null) {
            // With no background-start settings screen on this device, the event is logged and the
            // batch may proceed.
            Analytics.logEventWithLabel(context, "event_id_no_background_start_permission_ui", label);
        }
        if (floatWindowAllowed) {
            Analytics.logEventWithLabel(context, "event_id_authorized_float_window_permission", label);
        }
        return false;
    }

    /**
     * 请求权限
     */
    public void requestPermissions(String[] permissions) {
        // Results return through the PermissionCallback below: a denial defers to the callback's
        // default handling, and a grant needs no further action here.
        e.m.d.i_2.F(this)
                .n(permissions)
                .o(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // 未允许的权限
                        super.onDenied(permissions, never);
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // 允许的权限
                    }

                });
    }

    /**
     * 浮窗权限
     */
    public boolean checkFloatWindowPermission() {
        // Below API 28 it returns false without checking; it returns true only when the dialog is
        // shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }

        Context context = getContext();
        String label = getClass().getSimpleName() + " - " + Analytics.PAGE_NAME; // 所在页面
        if (FloatWindowPermission.isGranted(context)) {
            Analytics.logEventWithLabel(context, "event_id_authorized_float_window_permission", label);
            return false;
        }

        new ProtocolDialog.ProtocolDialogBuilder(getActivity())
                .setTitle(R.string.permission_request)
                .setMessage(R.string.permission_request_of_window)
                .setGravity(R.id.tv_message_message, Gravity.START)
                .setTextColor(R.id.tv_message_message, Color.parseColor("#888888"))
                .setListener(new ProtocolDialog.ProtocolDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        FloatWindowPermission.openSettings(getActivity());
                        Analytics.logEventWithLabel(context, "event_id_go_float_window_permission_ui", label);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // 取消按钮
                    }
                })
                .setCancelable(false)
                .show();

        return true;
    }

    public void showShortcutPermissionDialog(Context context) {
        new ProtocolDialog.ProtocolDialogBuilder(this)
                .setTitle(R.string.diy_user_manual)
                .setMessage(R.string.permission_request_of_shortcut)
                .setGravity(R.id.tv_message_message, Gravity.CENTER)
                .setConfirm(R.string.common_goto)
                .setCancel(R.string.common_cancel)
                .setListener(dialog -> openShortcutPermissionSettings(context, dialog))
                .show();
    }

    public void showDesktopModePrompt() {
        Context context = getApplicationContext();
        Intent intent = app.wallpaper.shortcut.IntentHelper.getSettingsIntent();
        // The prompt appears only when the settings intent resolves to an activity on this device.
        if (app.wallpaper.shortcut.IntentHelper.isIntentAvailable(context, intent)) {
            new ProtocolDialog.ProtocolDialogBuilder(this)
                    .setTitle(R.string.tips)
                    .setMessage(getString(R.string.desktop_mode_prompt))
                    .setConfirm(R.string.common_goto)
                    .setGravity(R.id.tv_message_message, Gravity.START)
                    .setCancel(R.string.common_cancel)
                    .setListener(dialog -> openDesktopModeSettings(intent, context, dialog))
                    .show();
        }
    }

    public void showPermissionDialog(String... permissions) {
        boolean allowedAll = false;
        int sdkVersion = Build.VERSION.SDK_INT;
        // allowedAll is true only for API 23 to 28 inclusive; any other version shows nothing.
        if (sdkVersion >= 23 && sdkVersion <= 28) {
            allowedAll = true;
        }
        boolean granted = e.m.d.i_2.g(this, permissions);

        // The key contains today's date from DateUtils, so the prompt appears at most once per
        // date value.
        String key = "show_permission_dialog" + DateUtils.getToday();
        boolean prompt = Prefs.getBoolean(getContext(), key, true);
        // Shows nothing when the list is empty, granted is true, the API is outside 23 to 28, or
        // today's prompt was already shown.
        if (CollectionUtils.isEmptyStrings(permissions) || granted || !allowedAll || !prompt) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Names are joined with '、'. For example, READ_PHONE_STATE plus ACCESS_FINE_LOCATION gives
        // the phone-state name, '、', then the location name. Both location permissions map to the
        // same name, so passing both repeats it.
        for (String permission : permissions) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append('、');
            }

            switch (permission) {
                case Manifest.permission.READ_PHONE_STATE:
                    stringBuilder.append(getString(R.string.common_permission_read_phone_state));
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    stringBuilder.append(getString(R.string.common_permission_location));
                    break;
                default:
                    stringBuilder.append(getString(R.string.common_permission_collective_name));
                    break;
            }
        }

        new ProtocolDialog.ProtocolDialogBuilder(this)
                .setTitle(R.string.permission_request)
                .setMessage(String.format(getString(R.string.permission_request_of_prompt), stringBuilder))
                .setGravity(R.id.tv_message_message, Gravity.START)
                .setConfirm(R.string.common_permission_goto)
                .setCancel(R.string.common_cancel)
                .setListener(dialog -> requestPermissionsFromDialog(permissions, dialog))
                .show();
        // Written right after show, so cancelling still counts as today's prompt.
        Prefs.putBoolean(getContext(), key,false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppWidgetIdHolder holder) {
        // 小部件 id
        Integer appWidgetId = holder.getAppWidgetId();
        // Widget events do not check the batch dialog: each one logs the id, toasts success and
        // logs an analytics event.
        Logger.info(TAG2, "onMessageEvent appwidgetId: " + appWidgetId);

        toast(R.string.widget_create_success);
        Analytics.logEventWithLabel(getContext(), "create_appwidget_success", Analytics.PAGE_NAME);
    }
}
