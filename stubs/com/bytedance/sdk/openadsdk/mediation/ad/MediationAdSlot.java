// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk.mediation.ad) MediationAdSlot: the
// mediation part of an ad request.
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Only the reward name and amount can be read back here; the SDK's class also has getters for the
 * other settings, such as volume and muting, which this stub stores but never exposes.
 */
public class MediationAdSlot {

    private MediationSplashRequestInfo splashRequestInfo;
    private boolean splashPreLoad;
    private boolean bidNotify;
    private boolean splashShakeButton;
    private boolean muted;
    private float volume = 1f;
    private boolean allowShowCloseBtn;
    private String rewardName;
    private int rewardAmount;
    private boolean useSurfaceView;

    private MediationAdSlot() {
    }

    public float getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo info) {
            slot.splashRequestInfo = info;
            return this;
        }

        public Builder setSplashPreLoad(boolean splashPreLoad) {
            slot.splashPreLoad = splashPreLoad;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            slot.bidNotify = bidNotify;
            return this;
        }

        public Builder setSplashShakeButton(boolean splashShakeButton) {
            slot.splashShakeButton = splashShakeButton;
            return this;
        }

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            slot.volume = volume;
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allowShowCloseBtn) {
            slot.allowShowCloseBtn = allowShowCloseBtn;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUseSurfaceView(boolean useSurfaceView) {
            slot.useSurfaceView = useSurfaceView;
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
