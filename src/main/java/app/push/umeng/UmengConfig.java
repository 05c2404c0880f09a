/*
 * Constant Umeng credentials, channel name and vendor push credentials read by UmengPushHelper.
 * Unlike PushConfig, none of these values depends on a sandbox flag.
 */
package app.push.umeng;

public class UmengConfig {

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_MASTER_SECRET = "YOUR_UMENG_MASTER_SECRET";
    public static final String UMENG_PUSH_SECRET = "YOUR_UMENG_PUSH_SECRET";
    /**
     * Channel name passed to both UMConfigure.preInit and UMConfigure.init.
     */
    public static final String UMENG_CHANNEL = "Umeng";
    //小米推送
    public static final String MI_APP_ID = "YOUR_UMENG_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_UMENG_MI_APP_KEY";
    //魅族推送
    public static final String MEIZU_APP_ID = "YOUR_UMENG_MEIZU_APP_ID";
    public static final String MEIZU_APP_KEY = "YOUR_UMENG_MEIZU_APP_KEY";
    //OPPO
    public static final String OPPO_APP_KEY = "YOUR_UMENG_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_UMENG_OPPO_APP_SECRET";
}
