/*
 * Connects Umeng share callbacks to the app's own callback and assembles share content.
 * ShareListenerAdapter takes a SHARE_MEDIA, maps it once to a SharePlatform, and forwards cancel,
 * error and result events to a ShareCallback that it holds only through a SoftReference.
 * ShareContentBuilder collects url, title, description and an optional thumbnail through setters,
 * then builds an image, music, video or web item from them. A setter affects only the build calls
 * made after it.
 */
package app.push;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.File;
import java.lang.ref.SoftReference;

public final class ShareHelper {

    /**
     * onResult2 is the one method an implementor must supply; cancel and error do nothing by
     * default.
     */
    public interface ShareCallback {
        void onResult2(SharePlatform platform);

        default void onCancel2(SharePlatform platform) {
        }

        default void onError2(SharePlatform platform, Throwable t) {
        }
    }

    /**
     * Because the adapter extends SoftReference, it does not keep its callback strongly reachable.
     * Once the garbage collector clears the callback, get() returns null and events are dropped
     * without notice.
     */
    public static final class ShareListenerAdapter extends SoftReference<ShareCallback> implements UMShareListener {
        private final SharePlatform platform;

        public ShareListenerAdapter(SHARE_MEDIA platform, ShareCallback referent) {
            super(referent);
            // Only WEIXIN, QQ, WEIXIN_CIRCLE, QZONE and SINA are mapped. Any other media throws
            // IllegalStateException here, at construction, before a share can start.
            switch (platform) {
                case WEIXIN:
                    this.platform = SharePlatform.WECHAT;
                    break;
                case QQ:
                    this.platform = SharePlatform.QQ;
                    break;
                case WEIXIN_CIRCLE:
                    this.platform = SharePlatform.CIRCLE;
                    break;
                case QZONE:
                    this.platform = SharePlatform.QZONE;
                    break;
                case SINA:
                    this.platform = SharePlatform.SINA;
                    break;
                default:
                    throw new IllegalStateException("are you ok?");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            // Events report the platform fixed at construction, not the shareMedia argument they
            // receive.
            ShareCallback listener = get();
            if (listener != null) {
                listener.onCancel2(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            ShareCallback listener = get();
            if (listener != null) {
                listener.onError2(platform, throwable);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            ShareCallback listener = get();
            if (listener != null) {
                listener.onResult2(platform);
            }
        }

        /**
         * The start of a share is not forwarded, since ShareCallback has no method for it.
         */
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }
    }

    public static final class ShareContentBuilder {
        private final Context context;
        private String url;
        private String title;
        private String description;
        private UMImage thumb;

        public ShareContentBuilder(Context context) {
            this.context = context;
        }

        public UMImage buildImage() {
            // When a thumbnail is set, that same UMImage becomes the shared image and is also set
            // as its own thumb; otherwise a new image is loaded from url. Repeated calls with a
            // thumbnail return the one instance, with title and description set again each time.
            UMImage ret = this.thumb != null ? this.thumb : new UMImage(context, url);
            ret.setTitle(title);
            if (thumb != null) {
                ret.setThumb(thumb);
            }
            ret.setDescription(description);
            return ret;
        }

        public UMusic buildMusic() {
            // Music, video and web items use url as the media address and attach the thumbnail
            // only when one was set.
            UMusic ret = new UMusic(url);
            ret.setTitle(title);
            if (thumb != null) {
                ret.setThumb(thumb);
            }
            ret.setDescription(description);
            return ret;
        }

        public UMVideo buildVideo() {
            UMVideo ret = new UMVideo(url);
            ret.setTitle(title);
            if (thumb != null) {
                ret.setThumb(thumb);
            }
            ret.setDescription(description);
            return ret;
        }

        public UMWeb buildWeb() {
            UMWeb ret = new UMWeb(url);
            ret.setTitle(title);
            if (thumb != null) {
                ret.setThumb(thumb);
            }
            ret.setDescription(description);
            return ret;
        }

        public String getUrl() {
            return url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Each thumbnail setter replaces the previous thumbnail, so the last call before building
         * wins.
         */
        public void setThumbResId(@DrawableRes int resId) {
            this.thumb = new UMImage(context, resId);
        }

        public void setThumbBitmap(Bitmap bitmap) {
            this.thumb = new UMImage(context, bitmap);
        }

        public void setThumbFile(File file) {
            this.thumb = new UMImage(context, file);
        }

        public void setThumbUrl(String logo) {
            this.thumb = new UMImage(context, logo);
        }

        public void setThumbBytes(byte[] data) {
            this.thumb = new UMImage(context, data);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
