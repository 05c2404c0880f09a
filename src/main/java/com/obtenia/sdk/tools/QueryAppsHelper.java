/*
 * Gathers details of installed packages and of activities that can open market details links, and
 * holds them in two in-memory lists on a lazily created singleton. It also persists them as JSON
 * through SpUtils. init uses the time since the last query to choose between rescanning with
 * queryInstalledApps and queryInstalledStoreApps, or reloading both lists from the JSON cache.
 * Scans run on CachedThreadPool and build each entry through buildAppInfo. Each finished scan
 * posts back to the main thread, where the shared list is refilled and the callback is invoked.
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obtenia.sdk.http.common.AdConstants;
import com.obtenia.sdk.http.entity.AppInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;
import app.support.common.CollectionUtils;

/**
 * 查询应用列表
 *
 */
public class QueryAppsHelper {
    public static final String TAG = "QueryAppsHelper";
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile QueryAppsHelper sInstance;
    // 已安装移动应用的信息
    private final List<AppInfo> mInstalledApps = new ArrayList<>();
    // 已安装应用商店信息
    private final List<AppInfo> mInstalledStoreApps = new ArrayList<>();
    // 主线程
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AppInfo app;
    /**
     * Filled lazily by getHmsCoreApp from the JSON entry that queryInstalledApps writes; it stays
     * null until a cached entry with both a name and a bundle id is found.
     */
    private AppInfo hmsCoreApp;

    public static QueryAppsHelper getInstance() {
        if (sInstance == null) {
            synchronized (QueryAppsHelper.class) {
                if (sInstance == null) {
                    sInstance = new QueryAppsHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // IdGenerator decides from the stored LAST_QUERY_APPS_TIME timestamp and the
        // INTERVAL_DAY_APPS value whether a fresh scan is due.
        boolean result = IdGenerator.isIntervalElapsed(context, SpUtils.LAST_QUERY_APPS_TIME, AdConstants.INTERVAL_DAY_APPS.intValue());
        if (result) { // 一定间隔更新
            queryInstalledApps(context, appInfos -> {
                Logger.info(TAG, "init：query apps.");
                // The timestamp is written only when the app scan reports back, so a scan that
                // never completes leaves the next init free to rescan. The store scan has no
                // timestamp of its own and is repeated together with the app scan.
                SpUtils.putLong2(context, SpUtils.LAST_QUERY_APPS_TIME, System.currentTimeMillis());
            });
            queryInstalledStoreApps(context, appInfos ->
                    Logger.info(TAG, "init：query stores."));
        } else { // 优先使用本地
            Logger.info(TAG, "init：read cache.");
            // Both cache reads run synchronously on the calling thread and refill the existing
            // list objects in place.
            readAppsCache(context);
            readStoreAppsCache(context);
        }
    }

    /**
     * 读取缓存数据
     */
    public final void readStoreAppsCache(Context context) {
        // The "[]" default makes a never-written cache parse to an empty list instead of null.
        String storesCache = SpUtils.getString(context, SpUtils.STORES, "[]");
        Gson gson = new Gson();
        TypeToken<List<AppInfo>> typeReference = new TypeToken<List<AppInfo>>() {
        };
        // Gson needs the generic Type from the TypeToken to produce AppInfo elements rather than
        // untyped maps.
        List<AppInfo> appInfoList = gson.fromJson(storesCache, typeReference.getType());
        mInstalledStoreApps.clear();
        mInstalledStoreApps.addAll(appInfoList);
    }

    /**
     * 获取已安装应用信息
     */
    public List<AppInfo> getInstalledApps() {
        // Returns the live list rather than a copy; later queries or cache reads clear and refill
        // this same object.
        return mInstalledApps;
    }

    /**
     * 获取 HMS Core 应用信息
     */
    public AppInfo getHmsCoreApp(Context context) {
        // Fast path, taken once a valid cached entry has been accepted on an earlier call.
        if (ObjectUtils.isNotNull(hmsCoreApp)) {
            Logger.debug(TAG, "getHMSCoreApp: available.");
            return hmsCoreApp;
        } else {
            // The "{}" default yields an AppInfo with no fields taken from JSON; the name and
            // bundle id check below decides whether the parsed entry is kept.
            String hmsCoreAppCache = SpUtils.getString(context, SpUtils.HMS_CORE_APP, "{}");
            Gson gson = new Gson();
            AppInfo app = gson.fromJson(hmsCoreAppCache, AppInfo.class);

            String name = app.getName();
            String packageName = app.getBundleId();
            // 有效性判断
            if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(packageName)) {
                hmsCoreApp = app;
                Logger.debug(TAG, "getHMSCoreApp: use cache.");
            }
            // Returns null when the cache holds no usable entry, and the next call reads the cache
            // again.
            return hmsCoreApp;
        }
    }

    /**
     * 获取已安装应用商店信息
     */
    public List<AppInfo> getInstalledStoreApps() {
        return mInstalledStoreApps;
    }

    /**
     * 读取缓存数据
     */
    public final void readAppsCache(Context context) {
        String appsCache = SpUtils.getString(context, SpUtils.APPS, "[]");
        Gson gson = new Gson();
        TypeToken<List<AppInfo>> typeReference = new TypeToken<List<AppInfo>>() {
        };
        List<AppInfo> appInfoList = gson.fromJson(appsCache, typeReference.getType());
        mInstalledApps.clear();
        mInstalledApps.addAll(appInfoList);
    }

    /**
     * 查询所有的应用市场
     *
     */
    public void queryInstalledStoreApps(Context context,
                                        AppsCallback appsCallback) {
        // An already populated list skips the scan. The callback is still posted rather than
        // called directly, so it runs on the main thread after this method returns.
        if (CollectionUtils.isNotEmpty(mInstalledStoreApps)) {
            mHandler.post(() -> appsCallback.onResult(mInstalledStoreApps));
            return;
        }

        PackageManager pm = context.getPackageManager();
        // 线程池
        CachedThreadPool.getInstance().execute(() -> {
            // 查询结果
            List<AppInfo> storeApps = new ArrayList<>();

            final String market = "market://details";
            Uri uri = Uri.parse(market);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Intent queryIntent = new Intent(intent);
            int flag = 0;
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(queryIntent, flag);
            for (ResolveInfo info : resolveInfoList) {
                // 得到应用详情
                AppInfo appInfo = this.buildAppInfo(context, info.activityInfo);
                String appName = appInfo.getName();
                // Drops labels that are null, empty, one character long or whitespace only; "A"
                // and "  " are skipped. Because the length check runs before trimming, " x"
                // (length 2) is kept.
                if (StringUtils.isEmpty(appName) || appName.length() <= 1 || StringUtils.isEmpty(appName.trim())) {
                    // 忽略
                    continue;
                }

                storeApps.add(appInfo);
            }

            // 持久化存储
            SpUtils.putString2(context, SpUtils.STORES,
                    new Gson().toJson(storeApps));
            // 主线程回调
            mHandler.post(() -> {
                // Clearing and refilling keeps the same list object that getInstalledStoreApps
                // hands out, so earlier holders see the new contents.
                mInstalledStoreApps.clear();
                mInstalledStoreApps.addAll(storeApps);
                appsCallback.onResult(mInstalledStoreApps);
            });
        });
    }

    /**
     * 查询所有已安装的App
     *
     */
    public void queryInstalledApps(Context context, AppsCallback appsCallback) {
        // Same short-circuit as in queryInstalledStoreApps: a non-empty list is returned through a
        // posted callback without rescanning.
        if (CollectionUtils.isNotEmpty(mInstalledApps)) {
            mHandler.post(() -> appsCallback.onResult(mInstalledApps));
            return;
        }

        // One Gson instance is captured by the worker and reused for the single-app entries and
        // the final list.
        Gson gson = new Gson();
        // 应用包名
        String packageName = context.getPackageName();
        // 包管理器
        PackageManager pm = context.getPackageManager();
        // 线程池
        CachedThreadPool.getInstance().execute(() -> {
            // 查询结果
            List<AppInfo> installedApps = new ArrayList<>();

            // 获取所有已安装程序的包信息
            List<ApplicationInfo> appInfos = pm.getInstalledApplications(0);
            if (CollectionUtils.isNotEmpty(appInfos)) {
                for (ApplicationInfo info : appInfos) {
                    // 得到应用详情
                    AppInfo appInfo = this.buildAppInfo(context, info);
                    String appName = appInfo.getName();
                    String packageName2 = appInfo.getBundleId();
                    // Logs every scanned package, including those the following check discards.
                    Logger.debug(TAG, "queryInstalledApps: name = " + appName + ", bundleId = " + packageName2);
                    // 有效性检验
                    if (StringUtils.isEmpty(appName) || appName.length() <= 1 || StringUtils.isEmpty(appName.trim())) {
                        // 忽略
                        continue;
                    }

                    installedApps.add(appInfo);

                    // The own-package and HMS Core entries are saved only for packages that passed
                    // the name filter and have non-empty package names.
                    if (!StringUtils.isEmpty(packageName) && !StringUtils.isEmpty(packageName2)) {
                        // 持久化我的应用信息
                        if (packageName.equals(packageName2)) {
                            // The host app's own entry is stored under APP and has already been
                            // added to installedApps; continue only skips the HMS Core comparison.
                            SpUtils.putString2(context, SpUtils.APP, gson.toJson(appInfo));
                            continue;
                        }
                        // The com.huawei.hwid entry goes under HMS_CORE_APP for getHmsCoreApp. A
                        // rescan overwrites it when the package is found, and nothing here removes
                        // it when the package is absent.
                        if ("com.huawei.hwid".equals(packageName2)) {
                            SpUtils.putString2(context, SpUtils.HMS_CORE_APP, gson.toJson(appInfo));
                        }
                    }
                }
            }

            // 持久化存储
            SpUtils.putString2(context, SpUtils.APPS,
                    gson.toJson(installedApps));
            // 主线程回调
            mHandler.post(() -> {
                mInstalledApps.clear();
                mInstalledApps.addAll(installedApps);
                appsCallback.onResult(mInstalledApps);
            });
        });
    }

    /**
     * 获取应用信息
     */
    public AppInfo buildAppInfo(Context context, PackageItemInfo packageItemInfo) {
        // 包管理器
        PackageManager pm = context.getPackageManager();
        // Name, bundle id and the system flag are set before the package lookup, so they survive a
        // NameNotFoundException; in that case version and signature fields stay unset.
        AppInfo.AppInfoBuilder builder = new AppInfo.AppInfoBuilder();
        // 过滤掉空字符
        String appName = String.valueOf(packageItemInfo.loadLabel(pm));
        // label 出现空字符，带“\u00A0”字符串
        if (appName.startsWith("\u00A0")) {
            appName = appName.replace("\u00A0", "");
        }

        String packageName = packageItemInfo.packageName;

        builder.setName(appName).setBundleId(packageName);

        boolean isSystemApp = false;
        // FLAG_SYSTEM is read from the item itself for an ApplicationInfo, or from the owning
        // application for an ActivityInfo; any other subtype stays 0.
        if (packageItemInfo instanceof ApplicationInfo) {
            isSystemApp = (((ApplicationInfo) packageItemInfo).flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        } else if (packageItemInfo instanceof ActivityInfo) {
            isSystemApp = (((ActivityInfo) packageItemInfo).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        }
        builder.setSystemApp(isSystemApp ? 1 : 0);

        try {
            // GET_SIGNATURES loads the signing certificates that the two digests below are
            // computed from.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            // md5
            String md5Signature = SignatureUtils.getMd5Signature(context,
                    signatures, packageName, false);
            // sha1
            String sha1Signature = SignatureUtils.getSha1Signature(context,
                    signatures, packageName, true);
            // 构建签名结果
            builder.setBundleId(packageName).setVersionName(packageInfo.versionName)
                    .setVersionCode(packageInfo.versionCode)
                    .setFirstInstallTime(packageInfo.firstInstallTime)
                    .setLastUpdateTime(packageInfo.lastUpdateTime)
                    .setMd5Signature(md5Signature).setSha1Signature(sha1Signature);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "valueOfPackageItemInfo：error = " + e.getMessage());
        }

        return builder.build();
    }

    /**
     * 根据包名，构建应用信息
     */
    public AppInfo buildAppInfoByPackage(Context context, String packageName) {
        // Unlike buildAppInfo, this sets no name or system flag. A null context or an empty
        // package name returns an empty AppInfo, and any exception, including a missing package,
        // returns whatever fields were set before it.
        AppInfo.AppInfoBuilder builder = new AppInfo.AppInfoBuilder();
        if (context == null || StringUtils.isEmpty(packageName)) {
            return builder.build();
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return builder.build();
            }

            Signature[] signatures = packageInfo.signatures;
            // md5
            String md5Signature = SignatureUtils.getMd5Signature(context,
                    signatures, packageName, false);
            // sha1
            String sha1Signature = SignatureUtils.getSha1Signature(context,
                    signatures, packageName, true);
            // 构建签名结果
            builder.setBundleId(packageName).setVersionName(packageInfo.versionName)
                    .setVersionCode(packageInfo.versionCode)
                    .setFirstInstallTime(packageInfo.firstInstallTime)
                    .setLastUpdateTime(packageInfo.lastUpdateTime)
                    .setMd5Signature(md5Signature).setSha1Signature(sha1Signature);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.build();
    }

    /**
     * 应用列表回调
     *
     */
    public interface AppsCallback {
        /**
         * Called on the main thread with the helper's live list, not with a copy.
         */
        void onResult(List<AppInfo> appInfos);
    }
}
