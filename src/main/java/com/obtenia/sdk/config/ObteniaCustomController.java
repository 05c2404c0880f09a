package com.obtenia.sdk.config;

/**
 * <p>
 * 媒体自己可以将信息自定义，由媒体自己来控制SDK可获取的设备信息。
 * </p>
 *
 */
public abstract class ObteniaCustomController {

    /**
     * 是否允许SDK主动使用地理位置信息
     *
     * @return true可以获取，false禁止获取。默认为false
     */
    public abstract boolean isCanUseLocation();




    /**
     * 是否允许SDK主动获取存储空间大小
     *
     * @return true允许获取，false禁止获取。默认为true
     */
    public abstract boolean isCanUseStorageSize();

    /**
     * 是否允许sdk读写外部存储
     *
     * @return true可以使用，false禁止使用。默认为false
     */
    public abstract boolean isCanUseWriteExternal();

    /**
     * 是否允许SDK主动获取设备id
     *
     * @return true可以使用，false禁止使用。默认为true
     */
    public abstract boolean isCanUsePhoneState();

    /**
     * 是否允许SDK主动获取mac地址
     *
     * @return true可以使用，false禁止使用。默认为true
     */
    public abstract boolean isCanUseWifiState();

    /**
     * 如果不允许SDK主动获取mac地址，可以传入mac地址
     *
     * @return mac地址
     */
    public abstract String getMacAddress();

    /**
     * 不允许SDK主动获取设备id时，使用此方法传入设备imei信息
     *
     * @return imei信息
     */
    public abstract String getImei();

    /**
     * 是否允许SDK主动使用OAID,默认为true
     *
     * @return true允许获取。默认为true
     */
    public abstract boolean isCanUseOaid();

    /**
     * 由媒体自己传入获取到的oaid。默认为“”
     *
     * @return oaid 信息
     */
    public abstract String getOaid();

    /**
     * 是否允许SDK主动获取SS_ID和Android_ID，如果您的App已经获取到用户androidId，可由此接口传入Sdk,
     * 不能提供则默认传"''"
     *
     * @return true可以使用，false禁止使用。默认为false
     */
    public abstract boolean isCanUseAndroidId();

    /**
     * 获取的Android_ID。默认为""
     *
     * @return Android_ID
     */
    public abstract String getAndroidId();

    /**
     * 是否允许SDK主动获取设备上应用列表的权限
     *
     * @return true可以使用，false禁止使用。默认为false
     */
    public abstract boolean allowQueryAppList();



    /**
     * 是否允许SDK主动获取设备运营商信息
     *
     * @return true可以使用，false禁止使用。默认为true
     */
    public abstract boolean isCanUseOperator();

    /**
     * 是否允许SDK自主选择是否打开下载二次确认弹窗
     *
     * @return true表示打开，false表示关闭。默认为true
     */
    public abstract boolean isDownloadConfirmation();


    /**
     * 是否允许SDK展示个性化推荐广告
     *
     * @return true表示允许展示个性化推荐广告
     */
    public abstract boolean isPersonalizedAd();

}
