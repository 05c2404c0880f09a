package app.push;

/**
 * App-side share and sign-in platforms (CIRCLE is WeChat Moments).
 */
public enum SharePlatform {
    QQ,
    WECHAT,
    CIRCLE,
    QZONE,
    SINA
}
