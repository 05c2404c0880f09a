/*
 * Holds, for each ad event, the list of tracking URLs tied to it: display, click and close, pause
 * and resume, install state, page loading, video progress, download and install stages, deep link
 * outcomes and a fallback list. Fields have getters only and nothing here initializes them, so any
 * list may be null.
 */
package com.obtenia.sdk.http.entity;

import java.util.List;

/**
 * 各事件的监测链接
 */
public class EventTrack {

    private List<String> impressionUrls;
    private List<String> clickUrls;
    private List<String> closeUrls;
    private List<String> pauseUrls;
    private List<String> resumeUrls;
    private List<String> installedUrls;
    private List<String> uninstalledUrls;
    private List<String> webStartLoadingUrls;
    private List<String> autoplayUrls;
    private List<String> startUrls;
    /**
     * firstQuartile, midpoint and thirdQuartile follow the usual video-tracking points at 25%, 50%
     * and 75% of playback, between start and complete.
     */
    private List<String> firstQuartileUrls;
    private List<String> midpointUrls;
    private List<String> thirdQuartileUrls;
    private List<String> completeUrls;
    private List<String> downloadStartUrls;
    private List<String> downloadFinishUrls;
    private List<String> installStartUrls;
    private List<String> installFinishUrls;
    /**
     * The three deeplink lists split one deep link open into its attempt, its success and its
     * failure.
     */
    private List<String> deeplinkTryUrls;
    private List<String> deeplinkSucceedUrls;
    private List<String> deeplinkFailedUrls;
    private List<String> fallbackUrls;

    /**
     * Each getter returns the stored list itself, so a caller that changes the returned list
     * changes this object; null-check before iterating.
     */
    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public List<String> getCloseUrls() {
        return closeUrls;
    }

    public List<String> getPauseUrls() {
        return pauseUrls;
    }

    public List<String> getResumeUrls() {
        return resumeUrls;
    }

    public List<String> getInstalledUrls() {
        return installedUrls;
    }

    public List<String> getUninstalledUrls() {
        return uninstalledUrls;
    }

    public List<String> getWebStartLoadingUrls() {
        return webStartLoadingUrls;
    }

    public List<String> getAutoplayUrls() {
        return autoplayUrls;
    }

    public List<String> getStartUrls() {
        return startUrls;
    }

    public List<String> getFirstQuartileUrls() {
        return firstQuartileUrls;
    }

    public List<String> getMidpointUrls() {
        return midpointUrls;
    }

    public List<String> getThirdQuartileUrls() {
        return thirdQuartileUrls;
    }

    public List<String> getCompleteUrls() {
        return completeUrls;
    }

    public List<String> getDownloadStartUrls() {
        return downloadStartUrls;
    }

    public List<String> getDownloadFinishUrls() {
        return downloadFinishUrls;
    }

    public List<String> getInstallStartUrls() {
        return installStartUrls;
    }

    public List<String> getInstallFinishUrls() {
        return installFinishUrls;
    }

    public List<String> getDeeplinkTryUrls() {
        return deeplinkTryUrls;
    }

    public List<String> getDeeplinkSucceedUrls() {
        return deeplinkSucceedUrls;
    }

    public List<String> getDeeplinkFailedUrls() {
        return deeplinkFailedUrls;
    }

    public List<String> getFallbackUrls() {
        return fallbackUrls;
    }
}
