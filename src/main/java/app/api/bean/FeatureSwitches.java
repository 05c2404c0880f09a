/*
 * Holds a set of feature flags and two interval values, all as boxed Boolean and Integer fields
 * set and read one by one with no defaults. Each field stays null until its setter runs, so a
 * check like if (getSplashEnable()) throws NullPointerException when the flag was never set.
 * Boolean.TRUE.equals(getSplashEnable()) treats null as off.
 */
package app.api.bean;

public class FeatureSwitches {
  private Boolean backgroundPermissionCheck;
  private Boolean jdEnable;
  private Boolean splashEnable;
  private Boolean nativeVEnable;
  /**
   * Paired with nativeVEnable, but the class does not link the two, so an interval can be set
   * while its flag is off or null.
   */
  private Integer nativeVAdInterval;
  private Boolean nativeHEnable;
  /**
   * The same pairing applies to nativeHEnable; no range is enforced, so 0 or a negative value is
   * stored as given.
   */
  private Integer nativeHAdInterval;
  private Boolean interstitialEnable;
  private Boolean rewardVideoEnable;
  public void setBackgroundPermissionCheck(Boolean backgroundPermissionCheck) {
    this.backgroundPermissionCheck = backgroundPermissionCheck;
  }
  public void setInterstitialEnable(Boolean interstitialEnable) {
    this.interstitialEnable = interstitialEnable;
  }
  public void setJdEnable(Boolean jdEnable) {
    this.jdEnable = jdEnable;
  }
  public void setNativeHAdInterval(Integer nativeHAdInterval) {
    this.nativeHAdInterval = nativeHAdInterval;
  }
  public void setNativeHEnable(Boolean nativeHEnable) {
    this.nativeHEnable = nativeHEnable;
  }
  public void setNativeVAdInterval(Integer nativeVAdInterval) {
    this.nativeVAdInterval = nativeVAdInterval;
  }
  public void setNativeVEnable(Boolean nativeVEnable) {
    this.nativeVEnable = nativeVEnable;
  }
  public void setRewardVideoEnable(Boolean rewardVideoEnable) {
    this.rewardVideoEnable = rewardVideoEnable;
  }
  public void setSplashEnable(Boolean splashEnable) {
    this.splashEnable = splashEnable;
  }

  public Boolean getBackgroundPermissionCheck() {
    return backgroundPermissionCheck;
  }

  public Boolean getInterstitialEnable() {
    return interstitialEnable;
  }

  public Boolean getJdEnable() {
    return jdEnable;
  }

  public Integer getNativeHAdInterval() {
    return nativeHAdInterval;
  }

  public Boolean getNativeHEnable() {
    return nativeHEnable;
  }

  public Integer getNativeVAdInterval() {
    return nativeVAdInterval;
  }

  public Boolean getNativeVEnable() {
    return nativeVEnable;
  }

  public Boolean getRewardVideoEnable() {
    return rewardVideoEnable;
  }

  public Boolean getSplashEnable() {
    return splashEnable;
  }
}
