/*
 * Glide target for one video in a ratio scan: it stores the loaded frame's height-to-width ratio
 * on its bean and counts the video toward MediaLoader's videoCount. The target that brings the
 * count up to size delivers allVideos and allAlbums; unlike the image target it writes nothing to
 * a database.
 */
package app.iconpack;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.iconelf.mvc.bean.LocalMediaBean;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoThumbnailTarget extends SimpleTarget<Drawable>  {
    public final MediaLoader mediaLoader;
    public final LocalMediaBean bean;
    public final int size;
    public final MediaLoader.MediaCallback callback;
    public final ArrayList allVideos;
    public final HashMap allAlbums;

    public VideoThumbnailTarget(final MediaLoader mediaLoader, final LocalMediaBean bean, final int size, final MediaLoader.MediaCallback callback,
                                final ArrayList allVideos, final HashMap allAlbums) {
        this.mediaLoader = mediaLoader;
        this.bean = bean;
        this.size = size;
        this.callback = callback;
        this.allVideos = allVideos;
        this.allAlbums = allAlbums;

    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // E.g. a frame 1280 wide and 720 high stores 720 / 1280 = 0.5625.
        float r = resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth();
        bean.setRatio(r);
        MediaLoader.incrementVideoCount(mediaLoader);
        if (MediaLoader.getVideoCount(mediaLoader) == size) {
            callback.onMediaLoaded(allVideos, allAlbums);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A failed load still counts, so delivery happens even if some videos never load; that
        // bean's ratio is left as it was.
        MediaLoader.incrementVideoCount(mediaLoader);
        if (MediaLoader.getVideoCount(mediaLoader) == size) {
            callback.onMediaLoaded(allVideos, allAlbums);
        }
    }
}
