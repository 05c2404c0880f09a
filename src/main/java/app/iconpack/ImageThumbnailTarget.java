/*
 * Glide target for one image in a ratio scan: it stores the image's height-to-width ratio on its
 * bean and counts the image toward MediaLoader's imageCount. The target that brings the count up
 * to size delivers allImages and allAlbums, then replaces the local media table with allImages so
 * the ratios can be reused next scan. Failed loads count too, so one broken image does not hold
 * back delivery.
 */
package app.iconpack;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytenia.iconelf.greendao.LocalMediaBeanDao;
import com.sytenia.iconelf.mvc.bean.LocalMediaBean;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageThumbnailTarget extends SimpleTarget<Drawable> {
    public final MediaLoader mediaLoader;
    public final LocalMediaBean bean;
    public final LocalMediaBeanDao localMediaDao;
    /**
     * Completion total, the number of images in the scan; the count also includes images
     * collectImages counted because their ratio was already known.
     */
    public final int size;
    public final MediaLoader.MediaCallback callback;
    public final ArrayList allImages;
    public final HashMap allAlbums;

    public ImageThumbnailTarget(final MediaLoader mediaLoader, final LocalMediaBean bean, final int size, final MediaLoader.MediaCallback callback,
                                final ArrayList allImages, final HashMap allAlbums, final LocalMediaBeanDao localMediaDao) {
        this.mediaLoader = mediaLoader;
        this.bean = bean;
        this.size = size;
        this.callback = callback;
        this.allImages = allImages;
        this.allAlbums = allAlbums;
        this.localMediaDao = localMediaDao;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Float division: a drawable 1080 wide and 1920 high gives 1920 / 1080 ≈ 1.78.
        float r = resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth();
        bean.setRatio(r);
        MediaLoader.incrementImageCount(mediaLoader);
        if (MediaLoader.getImageCount(mediaLoader) == size) {
            callback.onMediaLoaded(allImages, allAlbums);

            localMediaDao.deleteAll();
            localMediaDao.insertInTx(allImages);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        MediaLoader.incrementImageCount(mediaLoader);
        if (MediaLoader.getImageCount(mediaLoader) == size) {
            callback.onMediaLoaded(allImages, allAlbums);

            localMediaDao.deleteAll();
            localMediaDao.insertInTx(allImages);
        }
    }
}
