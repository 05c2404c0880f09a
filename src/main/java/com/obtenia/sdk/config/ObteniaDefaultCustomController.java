/*
 * Answers every policy question of the abstract controller with a fixed value, so a host with no
 * custom device-data policy can use it directly or override single methods. Location, external
 * storage writes, app-list queries, active Android ID use and personalized ads are refused.
 * Storage size, phone state, Wi-Fi state, OAID, operator info and the download confirmation dialog
 * are allowed. The four value getters (MAC, IMEI, OAID, Android ID) return an empty string, never
 * null.
 */
package com.obtenia.sdk.config;

/**
 * <p>
 * 默认的自定义控制信息，如果客户想自定义自己想用的情况，进行重写此类
 * </p>
 *
 */
public class ObteniaDefaultCustomController extends ObteniaCustomController{
    /**
     * 是否允许SDK主动使用地理位置信息
     *
     * @return true可以获取，false禁止获取。默认为false
     */
    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    /*是否允许SDK主动获取存储空间大小*/
    @Override
    public boolean isCanUseStorageSize() {
        return true;
    }

    /**
     * Whether the SDK may read and write external storage; refused by default, matching the
     * abstract method's documented default of false.
     */
    @Override
    public boolean isCanUseWriteExternal() {
        return false;
    }

    /**
     * 是否允许SDK主动使用手机硬件参数，如：imei
     *
     * @return true可以使用，false禁止使用。默认为true
     */
    @Override
    public boolean isCanUsePhoneState() {
        return true;
    }

    /**
     * 是否允许SDK主动使用ACCESS_WIFI_STATE权限
     *
     * @return true可以使用，false禁止使用。默认为true
     */
    @Override
    public boolean isCanUseWifiState() {
        return true;
    }

    /**
     * 禁止App主动获拿到的设备 macAddress信息后，使用此方法传入给SDK
     *
     * @return SDK使用的macAddress
     */
    @Override
    public String getMacAddress() {
        // An empty string rather than null is returned, so callers can call string methods on the
        // result without a null check.
        return "";
    }

    /**
     * 禁止App主动获拿到的设备imei信息后，使用此方法传入给SDK
     *
     * @return SDK使用的IMEI
     */
    @Override
    public String getImei() {
        return "";
    }

    /**
     * 禁止App主动获拿到的设备oaid信息后，使用此方法传入给SDK
     *
     * @return SDK使用的oaid
     */
    @Override
    public String getOaid() {
        return "";
    }

    /**
     * 是否允许SDK主动使用OAID,默认为true
     *
     * @return true允许获取。默认为true
     */
    @Override
    public boolean isCanUseOaid() {
        return true;
    }

    /**
     * 是否允许SDK主动获取设备上应用列表的权限
     *
     * @return true可以使用，false禁止使用。默认为false
     */
    @Override
    public boolean allowQueryAppList() {
        return false;
    }

    /**
     * 是否允许SDK主动获取设备运营商信息
     *
     * @return true可以使用，false禁止使用。默认为true
     */
    @Override
    public boolean isCanUseOperator() {
        return true;
    }


    /**
     * 是否允许SDK主动获取设备SS_ID和Android_ID，如果您的App已经获取到用户androidId，可由此接口传入Sdk,
     * 不能提供则默认传"''"
     *
     * @return true可以使用，false禁止使用。默认为false
     */
    @Override
    public boolean isCanUseAndroidId() {
        return false;
    }

    /**
     * 获取的Android_ID。默认为""
     *
     * @return Android_ID
     */
    @Override
    public String getAndroidId() {
        return "";
    }





    /**
     * 是否允许SDK自主选择是否打开下载二次确认弹窗
     *
     * @return true表示打开，false表示关闭。默认为true
     */
    @Override
    public boolean isDownloadConfirmation() {
        return true;
    }



    /**
     * Whether the SDK may show personalized recommended ads; refused here, since the abstract
     * method documents no default.
     */
    @Override
    public boolean isPersonalizedAd() {
        return false;
    }
}
