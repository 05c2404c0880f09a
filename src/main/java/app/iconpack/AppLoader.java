/*
 * Finds activities through PackageManager intent queries, keeps those with a usable label and
 * icon, and hands the AppInfo lists to an AppsCallback on the main thread. Each public query
 * method runs a collect method on a new single-use executor, and that method posts its result back
 * through mainHandler. Only launcher results are cached: the shared apps list is refilled on the
 * main thread and loadApps can hand it out again, while action, scheme and shortcut queries each
 * deliver a new list.
 */
package app.iconpack;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.support.common.StringUtils;
import app.wallpaper.appinfo.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppLoader {

    public interface AppsCallback {
        void onAppsLoaded(List<AppInfo> installedApps);
    }

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile app.iconpack.AppLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last launcher scan; only the main-thread post in collectLauncherApps changes it, and
     * loadApps reads it to decide whether a scan is needed.
     */
    private final List<AppInfo> apps = new ArrayList<>();

    public static app.iconpack.AppLoader getInstance() {
        if (instance == null) {
            synchronized (app.iconpack.AppLoader.class) {
                if (instance == null) {
                    instance = new app.iconpack.AppLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on a worker thread. Keeps an activity only if its trimmed label has at least two
     * characters and its icon has nonzero intrinsic width and height; e.g. a label " A " trims to
     * "A", length 1, and is dropped.
     */
    private void collectActionApps(Context context, String action, String category, AppsCallback callback) {
        List<AppInfo> ret = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        intent.addCategory(category);
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            AppInfo appInfo = AppInfo.fromActivity(context, info.activityInfo);
            String label = appInfo.getName().trim();

            Drawable icon = appInfo.getIcon();

            if (!StringUtils.isEmpty(label) && label.length() > 1) {
                if (icon != null && icon.getIntrinsicWidth() != 0 && icon.getIntrinsicHeight() != 0) {
                    ret.add(appInfo);
                }
            }
        }
        // The list is new for each call and never stored, so the callback may keep it.
        mainHandler.post(() -> callback.onAppsLoaded(ret));
    }

    /**
     * Same flow for activities that handle ACTION_VIEW on the URI parsed from scheme, but the
     * label is not trimmed, so " A" passes, and system apps are left out.
     */
    private void collectSchemeApps(Context context, String scheme, AppsCallback callback) {
        List<AppInfo> ret = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            AppInfo appInfo = AppInfo.fromActivity(context, info.activityInfo);
            String label = appInfo.getName();

            Drawable icon = appInfo.getIcon();

            if (!StringUtils.isEmpty(label) && label.length() > 1) {
                //是否放行系统
                if (icon != null && icon.getIntrinsicWidth() != 0 && icon.getIntrinsicHeight() != 0 && !appInfo.isSystem()) {
                    ret.add(appInfo);
                }
            }
        }
        mainHandler.post(() -> callback.onAppsLoaded(ret));
    }

    /**
     * Hands over the cached list object itself, so a later launcher scan clears and refills the
     * same list the receiver holds.
     */
    private void deliverCachedApps(AppsCallback callback) {
        callback.onAppsLoaded(apps);
    }

    private void deliverApps(AppsCallback callback) {
        callback.onAppsLoaded(apps);
    }

    /**
     * Same label and icon filter as collectActionApps, over launcher activities. Holding this
     * instance's lock serializes overlapping scans, but the cache swap and delivery run later on
     * the main thread, after the lock is released.
     */
    private void collectLauncherApps(Context context, AppsCallback callback) {
        synchronized (this) {
            // Replaced on the main thread just before delivery, so the cache only ever holds the
            // latest scan; new entries are gathered in ret first.
            List<AppInfo> ret = new ArrayList<>();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);

            for (ResolveInfo info : infos) {
                AppInfo appInfo = AppInfo.fromActivity(context, info.activityInfo);
                String label = appInfo.getName().trim();

                Drawable icon = appInfo.getIcon();

                if (!StringUtils.isEmpty(label) && label.length() > 1) {
                    if (icon != null && icon.getIntrinsicWidth() != 0 && icon.getIntrinsicHeight() != 0) {
                        ret.add(appInfo);
                    }
                }
            }
            // Clear, refill and delivery run as one main-thread task, so main-thread code never
            // sees the cache half filled.
            mainHandler.post(() -> {
                apps.clear();
                apps.addAll(ret);
                deliverApps(callback);
            });
        }
    }

    /**
     * Lists activities that answer ACTION_CREATE_SHORTCUT, with the untrimmed label and non-system
     * filter of collectSchemeApps; nothing is cached.
     */
    private void collectShortcutApps(Context context, AppsCallback callback) {
        List<AppInfo> ret = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            AppInfo appInfo = AppInfo.fromActivity(context, info.activityInfo);
            String label = appInfo.getName();

            Drawable icon = appInfo.getIcon();

            if (!StringUtils.isEmpty(label) && label.length() > 1) {
                //是否放行系统
                if (icon != null && icon.getIntrinsicWidth() != 0 && icon.getIntrinsicHeight() != 0 && !appInfo.isSystem()) {
                    ret.add(appInfo);
                }
            }
        }
        mainHandler.post(() -> callback.onAppsLoaded(ret));

    }

    /**
     * Returns without ever calling back when both action and category are empty, so at most one of
     * them is empty when the query runs. shutdown stops the pool from taking new tasks while the
     * submitted scan still runs to completion.
     */
    public void queryByActionCategory(final Context context, final AppsCallback
            callback, String action, String category) {
        if (StringUtils.isEmpty(action) && StringUtils.isEmpty(category)) {
            return;
        }
        ExecutorService service = Executors.newCachedThreadPool();
        service.execute(() -> collectActionApps(context, action, category, callback));
        service.shutdown();
    }

    public void queryByScheme(final Context context, final AppsCallback
            callback, String scheme) {
        // An empty scheme returns silently; the callback is never invoked.
        if (StringUtils.isEmpty(scheme)) {
            return;
        }
        ExecutorService service = Executors.newCachedThreadPool();
        service.execute(() -> collectSchemeApps(context, scheme, callback));
        service.shutdown();
    }

    /**
     * With reuseCached true and a nonempty cache, posts the cached list without rescanning; an
     * empty cache always forces a launcher scan even when reuseCached is true.
     */
    public void loadApps(Context context, boolean reuseCached, final AppsCallback
            callback) {
        if (reuseCached && !apps.isEmpty()) {
            mainHandler.post(() -> deliverCachedApps(callback));
            return;
        }
        ExecutorService service = Executors.newCachedThreadPool();
        service.execute(() -> collectLauncherApps(context, callback));
        service.shutdown();
    }

    public void loadShortcuts(final Context context, final AppsCallback callback) {
        ExecutorService service = Executors.newCachedThreadPool();
        service.execute(() -> collectShortcutApps(context, callback));
        service.shutdown();
    }

    /**
     * Removes every pending post on mainHandler, dropping undelivered results of any query; for a
     * launcher scan this also skips the cache swap, which lives in that post. Scans still running
     * on worker threads post again when they finish.
     */
    public void cancelPending() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
