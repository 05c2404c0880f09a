/*
 * Sends one ad tracking event to every tracker URL in the list as an HTTP request. It logs the
 * event's localized description before sending, and logs again when each request succeeds or
 * fails. When a MacroProcessor is given, placeholders in each URL are replaced just before its
 * request; otherwise the URL is sent unchanged.
 */
package com.obtenia.sdk.track;

import android.content.Context;

import com.obtenia.sdk.ObteniaAdSdk;
import com.sytenia.iconelf.R;
import com.obtenia.sdk.http.HttpUtils;
import app.support.common.CollectionUtils;
import app.log.Logger;

import java.util.List;

public class AdTrackReporter {
    public static final String TAG = "AdTrackHelper";

    /**
     * Returns without logging when httpUtils is null. A tracker list that CollectionUtils reports
     * as empty only logs the description with a "link is empty" note.
     */
    public static void report(HttpUtils httpUtils, MacroProcessor macroProcessor, List<String> externalTrackers, TrackEvent trackEvent) {
        if (httpUtils == null) {
            return;
        }
        final Context context = ObteniaAdSdk.getContext();
        final String desc = context.getString(trackEvent.getDescResId());
        if (CollectionUtils.isEmpty(externalTrackers)) {
            Logger.debug(TAG, desc + ", " + context.getString(R.string.obtenia_track_event_link_is_empty));
            return;
        }
        Logger.debug(TAG, desc);
        for (String url : externalTrackers) {
            final String finalUrl = url;
            HttpUtils.ResponseCallback callback = new HttpUtils.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.debug(TAG, "onResponse: response = " + response + ", " + desc + " successfully reported.");
                }

                @Override
                public void onFailure(Exception error) {
                    Logger.error(TAG, "onFailure: " + desc + " failed to report.");
                    Logger.error(TAG, "onFailure: url = " + finalUrl + ", error = " + error.getMessage());
                }
            };

            Logger.debug(TAG, desc + " report url = " + finalUrl);
            // Without a processor the raw link is requested and the loop moves on to the next URL.
            if (macroProcessor == null) {
                httpUtils.request(finalUrl, callback);
                continue;
            }
            url = macroProcessor.processMacros(url);
            Logger.debug(TAG, desc + " link after macro replacement = " + url);
            httpUtils.request(url, callback);
        }
    }
}
