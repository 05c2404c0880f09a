/*
 * Talks to the ad server: it looks up the device's public IPv4 address, fetches and applies a
 * remote config, requests ads and downloads HTML templates into internal storage. Request bodies
 * are built with Gson, encrypted with SdkCrypto and posted through the one shared httpUtils.
 * Responses arrive asynchronously in callbacks, where they are decrypted and parsed. applyAdConfig
 * writes static fields of AdConstants, including the config interval that loadAdConfig reads to
 * choose between the cached config and a new request. loadAdTemplates passes each template URL to
 * downloadFile, which skips the download when the cached file already has its recorded full size.
 */
package com.obtenia.sdk.http;

import android.content.Context;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.http.common.AdConstants;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.AdSlotIdConstant;
import com.obtenia.sdk.http.entity.AdRequest2;
import com.obtenia.sdk.http.entity.AdResource;
import com.obtenia.sdk.http.entity.SeatBid;
import app.support.common.CollectionUtils;
import com.obtenia.sdk.tools.FileSizeUtils;
import com.obtenia.sdk.tools.IdGenerator;
import app.log.Logger;
import com.obtenia.sdk.tools.Md5FileNames;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.QueryAppsHelper;
import com.obtenia.sdk.tools.SdkCrypto;
import com.obtenia.sdk.tools.SpUtils;
import com.obtenia.sdk.tools.StorageUtils;
import com.obtenia.sdk.tools.StringUtils;
import com.obtenia.sdk.tools.FileSizeUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFetchHelper {

    public static final String TAG = "FetchAdHelper";

    /**
     * 广告服务地址（以 / 结尾），与应用服务器同用系统属性 app.host 指定
     */
    private static final String HOST = System.getProperty("app.host", "https://dsp.adplatform.example/");

    /**
     * Each endpoint is HOST followed by a relative path, so HOST must end with a slash as its
     * comment says. Without it the path would be joined straight onto the host name.
     */
    private static final String URL_CONFIG = HOST + "api/v3/sdk/config";

    private static final String URL_AD_RELEASE = HOST + "api/v3/sdk/ads";

    /**
     * Used instead of the release endpoint when the first placement id of a request is a key of
     * AdSlotIdConstant.PLACEMENT_ID_MAP.
     */
    private static final String URL_AD_TEST = HOST + "api/v3/sdk/ads/test";

    private static final String URL_TEMPLATE = HOST + "api/v3/sdk/template";

    public static final String PUBLIC_IPV4_OBTENIA_URL = "http://ip.adplatform.example";

    /**
     * Error code reported for every failure that carries no server code: network failure, decrypt
     * or parse exceptions, a null SeatBid or a SeatBid without a code.
     */
    private static final int unknownErrorCode = AdError.UNKNOWN_EXCEPTION.getErrorCode();

    /**
     * Written only by a successful fetchIPv4 whose response passes validation. It stays empty
     * until then, and a failed or invalid lookup keeps the earlier value.
     */
    public static String IPV4 = "";

    /**
     * One instance serves every request of this helper, so cancelRequests reaches all of them
     * through cancelAll.
     */
    public HttpUtils httpUtils = new HttpUtils();

    private final Gson mGson = new Gson();

    /**
     * Runs asynchronously and returns nothing; the result shows up in IPV4 only once the callback
     * has run.
     */
    public void fetchIPv4(String ipUrl) {

        Logger.info(TAG, "getIPv4: ipUrl = " + ipUrl);
        httpUtils.get(ipUrl, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(String responseStr) {
                Logger.info(TAG, "getIPv4 onSuccess: resp = " + responseStr);
                String ipv4 = "";
                if (!StringUtils.isEmpty(responseStr)) {
                    ipv4 = responseStr.replace("\n", "");
                }
                if (StringUtils.isNotEmpty(ipv4) && ObjectUtils.isValidIpv4(ipv4)) {
                    Logger.info(TAG, "getIPv4 onSuccess: ipAddress = " + ipv4);
                    IPV4 = ipv4;
                }
            }

            @Override
            public void onFailure(Exception error) {
                Logger.info(TAG, "getIPv4 onFailure: error = " + error.getMessage());
            }
        });
    }

    public void fetchPublicIPv4() {
        fetchIPv4(PUBLIC_IPV4_OBTENIA_URL);
    }

    public void loadAdConfig() {
        // Shares the "config" and "last_get_config_time" preference keys with the success callback
        // below. Those two keys hold the state that decides whether a later call sends a request.
        Context context = ObteniaAdSdk.getContext();
        // Within the interval the cached config is applied and no request is sent. Otherwise the
        // config request below is sent.
        boolean result = IdGenerator.isWithinInterval(context, "last_get_config_time", AdConstants.INTERVAL_DAY_CONFIG);
        if (result) {
            // The cache may be empty if no non-empty config was ever stored. applyAdConfig ignores
            // an empty string, so AdConstants then keeps its current values.
            String adConfigJsonStr = SpUtils.getString(context, "config", "");
            applyAdConfig(adConfigJsonStr);
            Logger.info(TAG, "loadAdConfig: cacheConfigStr = " + adConfigJsonStr);
            return;
        } else {
            Logger.info(TAG, "loadAdConfig: result = " + false);
        }
        ObteniaAdConfig adConfig = ObteniaAdSdk.getAdConfig();
        Logger.info(TAG, "loadAdConfig: adConfig = " + adConfig);
        // A missing SDK config does not stop the request; appId and appName are sent as empty
        // strings.
        String appId = adConfig == null ? "" : adConfig.getAppId();
        String appName = adConfig == null ? "" : adConfig.getAppName();
        Map<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appName", appName);
        map.put("versionName", ObteniaAdSdk.getSdkVersionName());
        map.put("versionCode", ObteniaAdSdk.getSdkVersionCode());
        String jsonRequestStr = mGson.toJson(map);
        Logger.info(TAG, "loadAdConfig: jsonRequest = " + jsonRequestStr);
        // The server receives only the encrypted form of the JSON map, and its reply is decrypted
        // with the matching SdkCrypto.decrypt.
        String encryptRequestStr = SdkCrypto.encrypt(jsonRequestStr);
        Logger.info(TAG, "loadAdConfig: encryptRequestStr = " + encryptRequestStr);
        httpUtils.post(URL_CONFIG, encryptRequestStr, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(String encryptResponseStr) {
                // 更新存储的时间
                SpUtils.putLong2(context, "last_get_config_time", System.currentTimeMillis());
                // The timestamp was already updated above for any success, even an empty body. A
                // later call within the interval therefore uses whatever is cached, possibly
                // nothing.
                Logger.info(TAG, "loadAdConfig onSuccess: encryptResponseStr = " + encryptResponseStr);
                if (!StringUtils.isEmpty(encryptResponseStr)) {
                    String decryptRequestStr = SdkCrypto.decrypt(encryptResponseStr);
                    Logger.info(TAG, "loadAdConfig onSuccess: decryptRequestStr = " + decryptRequestStr);
                    // The config is applied before it is stored, and it is stored only when the
                    // decrypted text is non-empty. A failed request changes neither the timestamp
                    // nor the cache.
                    applyAdConfig(decryptRequestStr);
                    if (StringUtils.isNotEmpty(decryptRequestStr)) {
                        SpUtils.putString2(context, "config", decryptRequestStr);
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                Logger.error(TAG, "loadAdConfig onFailure: error = " + error.getMessage());
            }
        });
    }

    /**
     * Parses the JSON into a map of plain objects. Gson returns JSON numbers there as Double and
     * booleans as Boolean, which is why each key is checked with instanceof. A key that is missing
     * or has another type leaves its AdConstants field unchanged.
     */
    public final void applyAdConfig(String decryptRequestStr) {
        if (!StringUtils.isEmpty(decryptRequestStr)) {
            Type type = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            HashMap<String, Object> hashMap = mGson.fromJson(decryptRequestStr, type);
            Logger.info(TAG, "loadAdConfig onSuccess: hashMap = " + hashMap);
            if (!CollectionUtils.isEmpty(hashMap)) {
                Object apiInterval = hashMap.get("intervalDayApps");
                if (ObjectUtils.isNotNull(apiInterval) && apiInterval instanceof Double) {
                    // intValue truncates toward zero, so a value of 2.7 days becomes 2.
                    AdConstants.INTERVAL_DAY_APPS = ((Double) apiInterval).intValue();
                    Logger.info(TAG, "loadAdConfig onSuccess: interval day apps = " + AdConstants.INTERVAL_DAY_APPS);
                }
                apiInterval = hashMap.get("intervalDayConfig");
                if (ObjectUtils.isNotNull(apiInterval) && apiInterval instanceof Double) {
                    // Stored as a Double, so a fractional interval such as 0.5 days is kept as it
                    // is.
                    AdConstants.INTERVAL_DAY_CONFIG = (Double) apiInterval;
                    Logger.info(TAG, "loadAdConfig onSuccess: interval day config = " + AdConstants.INTERVAL_DAY_CONFIG);
                }

                Object objApps = hashMap.get("queryApps");
                if (ObjectUtils.isNotNull(objApps) && objApps instanceof Boolean) {
                    AdConstants.QUERY_APPS_CONFIG = (Boolean) objApps;
                    Logger.info(TAG, "loadAdConfig onSuccess: apps = " + AdConstants.QUERY_APPS_CONFIG);
                    // The app-query helper starts when the server turns it on or when the app's
                    // custom controller allows querying the app list. This check runs only when
                    // "queryApps" is present as a boolean.
                    if (AdConstants.QUERY_APPS_CONFIG || (ObteniaAdSdk.getAdConfig() != null && ObteniaAdSdk.getAdConfig().getCustomController().allowQueryAppList())) {
                        Context context = ObteniaAdSdk.getContext();
                        QueryAppsHelper.getInstance().init(context);
                    }
                }

                Object objWifi = hashMap.get("queryWifi");
                if (ObjectUtils.isNotNull(objWifi) && objWifi instanceof Boolean) {
                    AdConstants.QUERY_WIFI_CONFIG = (Boolean) objWifi;
                    Logger.info(TAG, "loadAdConfig onSuccess: wifi = " + AdConstants.QUERY_WIFI_CONFIG);
                }

                Object objImei = hashMap.get("queryIMEI");
                if (ObjectUtils.isNotNull(objImei) && objImei instanceof Boolean) {
                    AdConstants.QUERY_IMEI_CONFIG = (Boolean) objImei;
                    Logger.info(TAG, "loadAdConfig onSuccess: imei = " + AdConstants.QUERY_IMEI_CONFIG);
                }

                Object objAid = hashMap.get("queryAid");
                if (ObjectUtils.isNotNull(objAid) && objAid instanceof Boolean) {
                    AdConstants.QUERY_ANDROID_ID_CONFIG = (Boolean) objAid;
                    Logger.info(TAG, "loadAdConfig onSuccess: android id = " + AdConstants.QUERY_ANDROID_ID_CONFIG);
                }

                Object objOAID = hashMap.get("queryOAID");
                if (ObjectUtils.isNotNull(objOAID) && objOAID instanceof Boolean) {
                    AdConstants.QUERY_OAID_CONFIG = (Boolean) objOAID;
                    Logger.info(TAG, "loadAdConfig onSuccess: oaid = " + AdConstants.QUERY_OAID_CONFIG);
                }

                Object objPkgs = hashMap.get("pkgNames");
                // "pkgNames" comes as a string that itself holds a JSON array, such as
                // "[\"a.b\",\"c.d\"]", so it is parsed a second time.
                if (ObjectUtils.isNotNull(objPkgs) && objPkgs instanceof String) {
                    String jsonStrPkgs = (String) objPkgs;
                    try {
                        List<String> list = mGson.fromJson(jsonStrPkgs, new TypeToken<List<String>>() {
                        }.getType());
                        if (CollectionUtils.isNotEmpty(list)) {
                            // The old list is cleared only after a successful, non-empty parse. An
                            // empty array or a parse error keeps the previous package names.
                            AdConstants.PKG_NAMES_CONFIG.clear();
                            AdConstants.PKG_NAMES_CONFIG.addAll(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.info(TAG, "loadAdConfig onSuccess: pkgs = " + AdConstants.PKG_NAMES_CONFIG);
                }
            }
        }
    }

    /**
     * 联网获取广告信息
     */
    public void requestAd(AdRequest2 adRequest2, ResponseAdListener obj) {
        // Results are delivered through obj. A missing id or an exception before posting reports
        // an error at once; otherwise the post callback reports it later.
        List<String> placementIds = adRequest2.getPlacementIds();
        Logger.info(TAG, "requestAd: placementIds = " + placementIds);
        // With no placement ids nothing is sent, and the error is reported at once on the caller's
        // thread.
        if (CollectionUtils.isEmpty(placementIds)) {
            AdError placementError = AdError.PLACEMENT_ID_PARAMETER_IS_MISSING;
            obj.onError(placementError.getErrorCode(), placementError.getErrorMessage());
            return;
        }
        try {
            String jsonRequestStr = mGson.toJson(adRequest2);
            Logger.info(TAG, "requestAd: jsonRequest = " + jsonRequestStr);
            String encryptRequestStr = SdkCrypto.encrypt(jsonRequestStr);
            Logger.info(TAG, "requestAd: encryptRequestStr = " + encryptRequestStr);
            // Only the first placement id chooses the endpoint; any further ids just go along in
            // the encrypted body.
            String placementId = placementIds.get(0);
            String adUrl;
            Object publisherId = AdSlotIdConstant.PLACEMENT_ID_MAP.get(placementId);
            if (publisherId == null) {
                adUrl = URL_AD_RELEASE;
            } else {
                adUrl = URL_AD_TEST;
            }
            Logger.info(TAG, "requestAd: placementId = " + placementId + ", adUrl = " + adUrl);
            httpUtils.post(adUrl, encryptRequestStr, new HttpUtils.ResponseCallback() {
                @Override
                public void onSuccess(String encryptResponseStr) {
                    Logger.info(TAG, "requestAd onSuccess: encryptResponseStr = " + encryptResponseStr);
                    SeatBid seatBid;
                    try {
                        String decryptResponseStr = SdkCrypto.decrypt(encryptResponseStr);
                        Logger.info(TAG, "requestAd onSuccess: decryptResponseStr = " + decryptResponseStr);
                        // Unicode escape sequences in the decrypted text are decoded before Gson
                        // parses it into a SeatBid.
                        String decodeUnicodeEscapesStr = StringUtils.decodeUnicodeEscapes(decryptResponseStr);
                        Logger.info(TAG, "requestAd onSuccess: decryptResponseDecodedStr = " + decodeUnicodeEscapesStr);
                        seatBid = mGson.fromJson(decodeUnicodeEscapesStr, SeatBid.class);
                    } catch (Exception e) {
                        Logger.error(TAG, "requestAd onSuccess: error = " + e.getMessage());
                        obj.onError(unknownErrorCode, e.getMessage());
                        return;
                    }
                    if (seatBid == null) {
                        obj.onError(unknownErrorCode, "no ad");
                        return;
                    }
                    String msg = seatBid.getMsg();
                    // A missing code is treated as the unknown error, so success requires an
                    // explicit code of 0. For example, code 3 with msg "x" gives onError(3, "x").
                    Integer code = seatBid.getCode() == null ? unknownErrorCode : seatBid.getCode();
                    if (code == 0) {
                        obj.onSuccess(seatBid);
                    } else {
                        obj.onError(code, msg);
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    String s = error.getMessage();
                    Logger.error(TAG, "requestAd onFailure: error = " + s);
                    obj.onError(unknownErrorCode, s);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while serializing, encrypting or starting the post, and
            // reports them through the same error path.
            String msg = e.getMessage();
            Logger.error(TAG, "requestAd catch: error = " + msg);
            obj.onError(unknownErrorCode, msg);
            e.printStackTrace();
        }
    }

    public void loadAdTemplates(HttpUtils.DownloadCallback downloadCallback) {
        // This request sends a null body, so unlike the other requests nothing is encrypted. The
        // response is still decrypted.
        httpUtils.post(URL_TEMPLATE, null, new HttpUtils.ResponseCallback() {
            @Override
            public void onSuccess(String encryptResponseStr) {
                Logger.info(TAG, "loadAdTemplate onSuccess: encryptResponseStr = " + encryptResponseStr);
                if (!StringUtils.isEmpty(encryptResponseStr)) {
                    String decryptRequestStr = SdkCrypto.decrypt(encryptResponseStr);
                    Logger.info(TAG, "loadAdTemplate onSuccess: decryptRequestStr = " + decryptRequestStr);

                    List<AdResource> adTemplates = mGson.fromJson(decryptRequestStr, new TypeToken<List<AdResource>>() {
                    }.getType());
                    Logger.info(TAG, "loadAdTemplate onSuccess: adTemplates = " + adTemplates);

                    // Each template that has a non-empty tmplUrl starts its own download; entries
                    // without one are skipped.
                    if (!CollectionUtils.isEmpty(adTemplates)) {
                        for (AdResource adResource : adTemplates) {
                            String htmlUrl = adResource.getTmplUrl();
                            if (!StringUtils.isEmpty(htmlUrl)) {
                                // The caller's callback, if given, is used for every template.
                                // Otherwise a fallback is used that only logs each event with its
                                // URL.
                                downloadFile(htmlUrl, ObjectUtils.isNotNull(downloadCallback) ? downloadCallback : new HttpUtils.DownloadCallback() {
                                    @Override
                                    public void onStart(long totalSize, long currentProgress, String absoluteFilePath) {
                                        // Progress as a whole percentage, e.g. 512 of 2048 bytes
                                        // gives 512*100/2048 = 25.
                                        final int progress = (int) (currentProgress * 100 / totalSize);
                                        Logger.info(TAG, "loadAdTemplate onStart: htmlUrl = " + htmlUrl + ", filename = " + absoluteFilePath + ", progress = " + progress);
                                    }

                                    @Override
                                    public void onProgress(long totalSize, long currentProgress, String absoluteFilePath) {
                                        final int progress = (int) (currentProgress * 100 / totalSize);
                                        Logger.info(TAG, "loadAdTemplate onProgress: htmlUrl = " + htmlUrl + ", filename = " + absoluteFilePath + ", progress = " + progress);
                                    }

                                    @Override
                                    public void onCompleted(File absoluteFile, String absoluteFilePath) {
                                        String size = FileSizeUtils.formatFileSize(absoluteFile.length());
                                        Logger.info(TAG, "loadAdTemplate onCompleted: htmlUrl = " + htmlUrl + ", filename = " + absoluteFilePath + ", size = " + size);
                                    }

                                    @Override
                                    public void onFailed(Exception error, String absoluteFilePath) {
                                        Logger.info(TAG, "loadAdTemplate onFailed: htmlUrl = " + htmlUrl + ", filename = " + absoluteFilePath + ", error = " + error.getMessage());
                                    }

                                    @Override
                                    public void onPaused(long totalSize, long currentProgress, String absoluteFilePath) {
                                        final int progress = (int) (currentProgress * 100 / totalSize);
                                        Logger.info(TAG, "loadAdTemplate onPaused: htmlUrl = " + htmlUrl + ", filename = " + absoluteFilePath + ", progress = " + progress);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                Logger.error(TAG, "loadAdTemplate onFailure: error = " + error.getMessage());
            }
        });
    }

    public void downloadFile(String downloadUrl, HttpUtils.DownloadCallback downloadCallback) {
        Context context = ObteniaAdSdk.getContext();
        // The cache file name is derived from the URL, so the same URL always maps to the same
        // file in internal storage.
        String md5FileName = Md5FileNames.getCacheFileName(downloadUrl);
        // 创建目标文件对象
        File targetFile = new File(StorageUtils.APP_INTERNAL_STORAGE_DIR, md5FileName);
        // File.length returns 0 for a file that does not exist, so a missing file never matches a
        // positive stored total.
        long fileSize = targetFile.length();
        // 文件已下载完成，直接提示结果
        long fileTotalSize = SpUtils.getLong(context, md5FileName, 0L);
        // A stored total of 4096 bytes with a 4096-byte file reports completion at once without
        // any network call. A 2048-byte file instead goes to download at the same path.
        if (FileSizeUtils2.isValidFile(targetFile) && fileTotalSize > 0 && fileSize == fileTotalSize) {
            Logger.info(TAG, "downloadFile: downloadUrl = " + downloadUrl + ", file is exist");
            if (ObjectUtils.isNotNull(downloadCallback)) {
                downloadCallback.onCompleted(targetFile, targetFile.getAbsolutePath());
            }
            return;
        }
        // 执行下载
        httpUtils.download(downloadUrl, targetFile.getAbsolutePath(), downloadCallback);
    }

    public void cancelRequests() {
        // Cancels the pending work of the shared httpUtils, which covers requests started by every
        // method of this helper.
        httpUtils.cancelAll();
    }

    /**
     * Receives the outcome of requestAd: onSuccess only for a parsed SeatBid with code 0, onError
     * with a code and message in every other case.
     */
    public interface ResponseAdListener {
        void onError(int code, String msg);

        void onSuccess(SeatBid seatBid);
    }

}
