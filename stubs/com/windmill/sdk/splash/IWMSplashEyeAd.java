// Stand-in for ToBid (com.windmill.sdk.splash) IWMSplashEyeAd: the small "splash eye" view left after
// a splash closes (the app only receives it).
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
