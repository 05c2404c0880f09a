/*
 * Shows a rewarded ad by launching RewardedActivity with the loaded seat bid and listeners. The
 * activity argument is unused, because the loader's own context starts it.
 */
package com.obtenia.sdk.rewarded;

import android.app.Activity;
import android.content.Context;

import com.obtenia.sdk.base.AdLoader;
import com.obtenia.sdk.http.common.AdFormatEnum;

public class RewardedAd extends AdLoader<RewardedAdListener> {

    public RewardedAd(Context context, String placementId) {
        super(context, placementId, AdFormatEnum.REWARDED.getValue());
    }

    @Override
    public void showAd(final Activity activity) {
        RewardedActivity.start(getContext(), getSeatBid(), getAdListener(), getAdDownloadListener());
    }
}
