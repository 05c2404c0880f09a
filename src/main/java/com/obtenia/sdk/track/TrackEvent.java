/*
 * Lists the ad tracking events that AdTrackReporter can send. Each event carries a string resource
 * whose text AdTrackReporter resolves through the SDK context and uses as the event's description
 * in every log line.
 */
package com.obtenia.sdk.track;

import com.sytenia.iconelf.R;

/**
 * The order of the constants has no effect on reporting; only each constant's resource ID is read.
 */
public enum TrackEvent {
    IMPRESSION(R.string.obtenia_track_event_impression),
    CLICK(R.string.obtenia_track_event_click),
    DEEPLINK_TRY(R.string.obtenia_track_event_deeplink_try),
    DEEPLINK_SUCCEED(R.string.obtenia_track_event_deeplink_succeed),
    DEEPLINK_FAILED(R.string.obtenia_track_event_deeplink_failed),
    FALLBACK(R.string.obtenia_track_event_fallback),
    DOWNLOAD_START(R.string.obtenia_track_event_download_start),
    DOWNLOAD_FINISH(R.string.obtenia_track_event_download_completed),
    INSTALLED(R.string.obtenia_track_event_installed),
    UNINSTALLED(R.string.obtenia_track_event_uninstalled),
    INSTALL_START(R.string.obtenia_track_event_install_start),
    INSTALL_FINISH(R.string.obtenia_track_event_install_completed),
    START(R.string.obtenia_track_event_start),
    AUTOPLAY(R.string.obtenia_track_event_autoplay),
    PAUSE(R.string.obtenia_track_event_pause),
    RESUME(R.string.obtenia_track_event_resume),
    FIRST_QUARTILE(R.string.obtenia_track_event_first_quartile),
    MIDPOINT(R.string.obtenia_track_event_midpoint),
    THIRD_QUARTILE(R.string.obtenia_track_event_third_quartile),
    COMPLETE(R.string.obtenia_track_event_completed),
    SKIP(R.string.obtenia_track_event_ad_skip),
    CLOSE(R.string.obtenia_track_event_ad_close),
    WEB_START_LOADING(R.string.obtenia_track_event_web_start_loading);

    /**
     * String resource ID for this event's description, passed to Context.getString when the event
     * is reported.
     */
    public int descResId;

    TrackEvent(int descResId) {
        this.descResId = descResId;
    }

    /**
     * Used by AdTrackReporter before any request is sent, so the ID must resolve in the SDK's
     * context.
     */
    public int getDescResId() {
        return descResId;
    }
}
