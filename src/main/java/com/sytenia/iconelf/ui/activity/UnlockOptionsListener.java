/*
 * Handles the choices in the unlock dialog that handleCreateClick opens. Each share option saves
 * and advances the unlock count through callSaveUnlockCount, then logs that option's label.
 * Watching an ad only shows the reward video and logs; the ad's onReward saves the count, and
 * onAdClose starts creation.
 */
package com.sytenia.iconelf.ui.activity;

import com.sytenia.base.BaseDialog;
import com.sytenia.iconelf.R;
import app.ui.select.DialogFactory;

public class UnlockOptionsListener implements DialogFactory.DialogListener {
    private final CreateIconActivity owner;

    public UnlockOptionsListener(final CreateIconActivity owner) {
        this.owner = owner;
    }

    @Override public void onWechatMoments(BaseDialog dialog) {
      // Saving comes before logging, the same as in the other share options; no creation starts
      // from here.
      CreateIconActivity.callSaveUnlockCount(owner);

      CreateIconActivity.logUnlockWayStatic( owner, owner.getString(R.string.wechat_circle));
    }

    @Override public void onQzone(BaseDialog dialog) {
      CreateIconActivity.callSaveUnlockCount(owner);

      CreateIconActivity.logUnlockWayStatic( owner, owner.getString(R.string.qzone));
    }

    @Override public void onQQ(BaseDialog dialog) {
      CreateIconActivity.callSaveUnlockCount(owner);

      CreateIconActivity.logUnlockWayStatic( owner, owner.getString(R.string.qq));
    }

    @Override public void onWechat(BaseDialog dialog) {
      CreateIconActivity.callSaveUnlockCount(owner);

      CreateIconActivity.logUnlockWayStatic( owner, owner.getString(R.string.wechat));
    }

    @Override public void onWatchAd(BaseDialog dialog) {
      // The reward video is shown over the host activity returned by getAppActivity.
      CreateIconActivity.getRewardVideoAdLoader(owner)
                .showRewardVideoAd(CreateIconActivity.getAppActivity(owner));

      CreateIconActivity.logUnlockWayStatic( owner, owner.getString(R.string.watch_ads_to_unlock));
    }
  }
