// Stand-in for Umeng share (com.umeng.socialize.media) UMusic: a 音乐 link to share. Nothing is
// uploaded; the content is only kept.
package com.umeng.socialize.media;

public class UMusic {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMusic(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
