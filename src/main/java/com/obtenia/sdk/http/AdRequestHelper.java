/*
 * Builds the v3 ad request sent for one ad slot. buildAdRequest assembles the slot, the host app's
 * info, the device description from buildDeviceInfo and, at most once per
 * AdConstants.INTERVAL_DAY_APPS period, the installed app list. Device identifiers come through
 * getDeviceIdentifier, which caches them in SpUtils preferences and re-queries only until a value
 * is found for the current date tag. The "last_update_apps_time" preference is read by both
 * builders but written only by buildAdRequest, after buildDeviceInfo has run.
 */
package com.obtenia.sdk.http;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.config.ObteniaCustomController;
import com.obtenia.sdk.core.device.oaid.OaidHelper;
import com.obtenia.sdk.http.common.AdConstants;
import com.obtenia.sdk.http.common.AdFormatEnum;
import com.obtenia.sdk.http.common.CreativeTypeEnum;
import com.obtenia.sdk.http.common.DeviceEnum;
import com.obtenia.sdk.http.common.OSEnum;
import com.obtenia.sdk.http.common.StoreAppEnum;
import com.obtenia.sdk.http.common.VideoTypeEnum;
import com.obtenia.sdk.http.entity.AdRequest;
import com.obtenia.sdk.http.entity.AdRequest2;
import com.obtenia.sdk.http.entity.AdSlot2;
import com.obtenia.sdk.http.entity.AppInfo;
import com.obtenia.sdk.http.entity.AppList;
import com.obtenia.sdk.tools.AppInfoUtils;
import app.support.common.CollectionUtils;
import com.obtenia.sdk.tools.DeviceInfo;
import com.obtenia.sdk.tools.IdGenerator;
import app.log.Logger;
import com.obtenia.sdk.tools.Md5FileNames;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.QueryAppsHelper;
import com.obtenia.sdk.tools.SpUtils;
import com.obtenia.sdk.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdRequestHelper {
    public static final String TAG = "AdRequestHelper";

    /**
     * Reads screen, locale, identifier, hardware and store-app data at call time, and gates the
     * operator and storage fields on the custom controller's permissions.
     */
    public static AdRequest buildDeviceInfo() {
        Context context = ObteniaAdSdk.getContext();
        Resources resources = context.getResources();
        Locale locale = resources.getConfiguration().locale;
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // 带上需要上传的参数
        String imei = getDeviceIdentifier(context, "imei");
        String androidId = getDeviceIdentifier(context, "android_id");
        String oaid = getDeviceIdentifier(context, "oaid");

        // 是否是大屏
        boolean isLargeScreen = DeviceInfo.isLargeScreen();
        String brand = DeviceInfo.getBrand();
        String model = DeviceInfo.getModel();
        String deviceName = DeviceInfo.getDeviceName();
        String osVersion = DeviceInfo.getOsVersion();
        String hardwareName = DeviceInfo.getHardware();
        long totalMemory = DeviceInfo.getTotalMemory();
        String ua = DeviceInfo.getUserAgent();
        int batteryPower = DeviceInfo.getBatteryPower();
        AppInfo hmsCoreApp = QueryAppsHelper.getInstance().getHmsCoreApp(context);
        List<AppInfo> installedStoreApps = QueryAppsHelper.getInstance().getInstalledStoreApps();

        // Maps each configured non-empty package name to 1 if installed and 0 if not; a null or
        // empty config leaves the map empty.
        Map<String, Object> cloudPkgNames = new HashMap<>();
        if (CollectionUtils.isNotEmpty(AdConstants.PKG_NAMES_CONFIG)) {
            for (String pkg : AdConstants.PKG_NAMES_CONFIG) {
                if (StringUtils.isNotEmpty(pkg)) {
                    boolean appInstalled = AppInfoUtils.isInstalled(context, pkg);
                    cloudPkgNames.put(pkg, appInstalled ? 1 : 0);
                }
            }
        }

        String storeAppBundleId = null;
        String storeAppPkgName = null;
        // With one installed store app, its bundle id and app name are used directly. With
        // several, the bundle id comes from the brand's StoreAppEnum and the app name from the
        // first installed store app with that bundle id, staying null if none matches. An unknown
        // brand leaves both null.
        if (CollectionUtils.isNotEmpty(installedStoreApps)) {
            if (installedStoreApps.size() == 1) {
                AppInfo appInfo = installedStoreApps.get(0);
                storeAppBundleId = appInfo.getBundleId();
                storeAppPkgName = appInfo.getAppName();
            } else {
                StoreAppEnum storeAppEnum = StoreAppEnum.valueOfBrand(brand);
                if (ObjectUtils.isNotNull(storeAppEnum)) {
                    storeAppBundleId = storeAppEnum.getBundleId();
                    // 判断是否能匹配上
                    for (AppInfo appInfo : installedStoreApps) {
                        String pkgNameLabel = appInfo.getName();
                        String bundleId = appInfo.getBundleId();
                        Logger.log(TAG, "bundleId = " + bundleId + ", name = " + pkgNameLabel);
                        if (StringUtils.isNotEmpty(bundleId) && bundleId.equals(storeAppBundleId)) {
                            storeAppPkgName = appInfo.getAppName();
                            break;
                        }
                    }
                }
            }
        }

        ObteniaCustomController customController = ObteniaAdSdk.getAdConfig().getCustomController();
        // The Target fields carry the raw identifier, or "" when it is missing, and the Source
        // fields carry its MD5 hex; the idfa target is the raw OAID and may be null. Pixel ratio
        // is densityDpi as a float, so 480 gives 480.0, and mnc is "" and volume 0 unless the
        // controller allows operator or storage access.
        AdRequest.Builder builder = new AdRequest.Builder()
            .setDeviceType(isLargeScreen ? DeviceEnum.TABLET.getValue() : DeviceEnum.PHONE.getValue())
            .setAdidTarget(androidId == null ? "" : androidId)
            .setAdidSource(StringUtils.isEmpty(androidId) ? "" : Md5FileNames.md5Hex(androidId))
            .setImeiTarget(StringUtils.isEmpty(imei) ? "" : imei)
            .setImeiSource(StringUtils.isEmpty(imei) ? "" : Md5FileNames.md5Hex(imei))
            .setIdfaTarget(oaid)
            .setIdfaSource(StringUtils.isEmpty(oaid) ? "" : Md5FileNames.md5Hex(oaid))
            .setOaid(oaid == null ? "" : oaid)
            .setClientv4(AdFetchHelper.IPV4)
            .setClientua(ua == null ? "" : ua)
            .setDeviceBrand(brand)
            .setDeviceModel(model)
            .setDeviceName(deviceName)
            .setOsType(OSEnum.ANDROID.getValue())
            .setOsVersion(osVersion)
            .setHardwareName(hardwareName)
            .setMemory(totalMemory)
            .setGlFullVV(DeviceInfo.getGlFullVersion())
            .setGlVV(DeviceInfo.getGlVersion())
            .setWidthPx(width)
            .setHeightPx(height)
            .setPixelRatio(1.0F * displayMetrics.densityDpi)
            .setScreenOrientation(DeviceInfo.getOrientation())
            .setMnc(customController.isCanUseOperator() ? DeviceInfo.getNetworkOperator() : "")
            .setVolume(customController.isCanUseStorageSize() ? Environment.getDataDirectory().getTotalSpace() : 0L)
            .setTurnOnTime(DeviceInfo.getBootTime())
            .setWifiStatus(DeviceInfo.getNetworkType())
            .setMac(DeviceInfo.getBluetoothName())
            .setBatteryConsumption(batteryPower)
            .setLang(locale.getLanguage())
            .setCountry(locale.getCountry())
            .setStoreHK(storeAppBundleId)
            .setStoreHKPkg(storeAppPkgName)
            .setHmsHK(hmsCoreApp != null ? hmsCoreApp.getAppName() : "")
            .setCloudPkgNames(cloudPkgNames);
        // Only checks the interval and never resets it, so within buildAdRequest this check and
        // the later one there both see the same stored time.
        if (IdGenerator.isIntervalElapsed(context, "last_update_apps_time", AdConstants.INTERVAL_DAY_APPS)) {
            builder.setInstalledAppList(installedStoreApps);
        }
        return builder.build();
    }

    /**
     * The flag key is the identifier key plus IdGenerator.getDateTag(), so with tag T the oaid
     * flag is "oaidT". The flag defaults to true. Once a query returns a non-empty value, that
     * value is cached under the plain key and the flag is set false, so later calls with tag T
     * return the cache. An empty query leaves the flag true, returns the previously cached value
     * (or ""), and retries on the next call.
     */
    public static String getDeviceIdentifier(Context context, String deviceInfoKey) {
        String uploadFlagKey = deviceInfoKey + IdGenerator.getDateTag();
        boolean localIdentFlag = SpUtils.getBoolean(context, uploadFlagKey, true);
        String queryIdentifier = "";
        String deviceIdentifier = SpUtils.getString(context, deviceInfoKey, "");
        ObteniaCustomController customController = ObteniaAdSdk.getAdConfig().getCustomController();
        if (localIdentFlag) {
            switch (deviceInfoKey) {
                case "android_id":
                    // The SDK-wide config or the host's permission lets the SDK read the id
                    // itself; otherwise the host-supplied value is used.
                    if (AdConstants.QUERY_ANDROID_ID_CONFIG || customController.isCanUseAndroidId()) {
                        queryIdentifier = OaidHelper.getAndroidId(context);
                    } else {
                        queryIdentifier = customController.getAndroidId();
                    }
                    break;
                case "imei":
                    // No device read happens here. A host-supplied IMEI is taken only when both
                    // flags are false; otherwise the query stays empty and the cached value is
                    // returned.
                    if (!AdConstants.QUERY_IMEI_CONFIG && !customController.isCanUsePhoneState()) {
                        queryIdentifier = customController.getImei();
                    }
                    break;
                case "oaid":
                    if (AdConstants.QUERY_OAID_CONFIG || customController.isCanUseOaid()) {
                        queryIdentifier = OaidHelper.getOaid();
                    } else {
                        queryIdentifier = customController.getOaid();
                    }
                    break;
                // Other keys never query, so they only return whatever is cached under that key.
                default:
                    break;
            }
            boolean modifyFlag = StringUtils.isNotEmpty(queryIdentifier);
            if (modifyFlag) {
                deviceIdentifier = queryIdentifier;
                SpUtils.putString2(context, deviceInfoKey, deviceIdentifier);
                SpUtils.putBoolean2(context, uploadFlagKey, false);
                Logger.log(TAG, "Use query value.");
            } else {
                Logger.log(TAG, "No query value.");
            }
        } else {
            Logger.log(TAG, "Use cached values.");
        }
        Logger.log(TAG, "key = " + deviceInfoKey + ", value = " + deviceIdentifier);
        return deviceIdentifier;
    }

    /**
     * creative is the ad format value. When extMapAll is non-null, the same map object is placed
     * in both the slot and the request.
     */
    public static AdRequest2 buildAdRequest(Context context, String slotId, int creative, Integer creativeTypeLimit,
                                            Integer widthPx, Integer heightPx, Map<String, Object> extMapAll) {
        // 构建v3广告请求协议
        AdSlot2 adSlot = new AdSlot2.Builder()
            .setSlotId(slotId)
            .setAdFormat(creative)
            .setHeight(heightPx)
            .setCreativeTypeLimit(creativeTypeLimit)
            .setWidth(widthPx)
            .setCreativeType(creative == AdFormatEnum.REWARDED.getValue() ? CreativeTypeEnum.VIDEO.getValue() : CreativeTypeEnum.IMAGE.getValue())
            .setVideoType(creative == AdFormatEnum.REWARDED.getValue() ? VideoTypeEnum.REWARDED.getValue() : null)
            .setExt(extMapAll == null ? new HashMap<>() : extMapAll)
            .build();
        // An anonymous ArrayList subclass initialised with the single slot, so the request carries
        // exactly one slot.
        ArrayList<AdSlot2> adSlots = new ArrayList<AdSlot2>() {
            {
                add(adSlot);
            }
        };
        ObteniaCustomController customController = ObteniaAdSdk.getAdConfig().getCustomController();
        AppInfo appInfo = null;
        // App info is queried from the package only when config or the host allows app-list
        // queries, but the bundle id, app name and name are overwritten below from SDK config and
        // the package name in both cases.
        if (AdConstants.QUERY_APPS_CONFIG || customController.allowQueryAppList()) {
            appInfo = QueryAppsHelper.getInstance().buildAppInfoByPackage(context, context.getPackageName());
        } else {
            appInfo = new AppInfo.AppInfoBuilder().build();
        }
        appInfo.setBundleId(ObteniaAdSdk.getAdConfig().getAppId());
        appInfo.setAppName(ObteniaAdSdk.getAdConfig().getAppName());
        appInfo.setName(context.getPackageName());

        // Must run before the timestamp write below, because buildDeviceInfo reads the same
        // interval to decide whether to include store apps.
        AdRequest device = buildDeviceInfo();
        AppList.Builder appListBuilder = new AppList.Builder();
        if (IdGenerator.isIntervalElapsed(context, "last_update_apps_time", AdConstants.INTERVAL_DAY_APPS)) {
            appListBuilder.setAppList(QueryAppsHelper.getInstance().getInstalledApps());
            // Recording the time restarts the interval, so later requests omit the app list until
            // it elapses again; when the interval has not elapsed, the AppList is built without a
            // list.
            SpUtils.putLong2(context, "last_update_apps_time", System.currentTimeMillis());
        }
        AppList appList = appListBuilder.build();

        boolean needTrack = customController.isPersonalizedAd();
        // https is 1 when DeviceInfo.supportsHttp() is false, personalized is 1 only when the host
        // enables personalized ads, and each call gets a fresh UUID as its request id.
        AdRequest2 request = new AdRequest2.Builder()
            .setRequestId(DeviceInfo.generateUuid())
            .setVersion("v3")
            .lang(context.getResources().getConfiguration().locale.getLanguage())
            .setSdkVersionName(ObteniaAdSdk.getSdkVersionName())
            .setSdkVersionCode(ObteniaAdSdk.getSdkVersionCode())
            .setAdSlots(adSlots)
            .setDevice(device)
            .setApp(appInfo)
            .setAppList(appList)
            .setTimestamp(System.currentTimeMillis())
            .setUserAgent(DeviceInfo.getUserAgent())
            .setHttps(!DeviceInfo.supportsHttp() ? 1 : 0)
            .setAdCount(1)
            .setAppStoreUser(1)
            .setPersonalized(needTrack ? 1 : 0)
            .setExt(extMapAll == null ? new HashMap<>() : extMapAll)
            .build();

        return request;
    }
}
