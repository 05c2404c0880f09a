/*
 * Global mutable switches for each ad kind, all on by default. They are plain static fields with
 * no synchronization.
 */
package core.common.ads.api;

/**
 * 各类广告的开关（由 app/config 更新）
 */
public final class AdSwitches {

    public static boolean splashAdEnabled = true;
    public static boolean rewardAdEnabled = true;
    public static boolean interstitialAdEnabled = true;
    /** 竖版（视频）信息流 */
    public static boolean nativeVerticalEnabled = true;
    /** 横版（非视频）信息流 */
    public static boolean nativeHorizontalEnabled = true;

    /**
     * Not instantiable; only the static fields are used.
     */
    private AdSwitches() {
    }
}
