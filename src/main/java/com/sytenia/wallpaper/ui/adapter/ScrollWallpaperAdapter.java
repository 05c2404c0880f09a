/*
 * Drives a full-screen browse list that mixes ad slots with online video wallpapers, online still
 * wallpapers and local media. An item whose media URL or path is empty gets view type -1 and a
 * screen-sized ad holder. Every other item gets a page that shows either a video player poster or
 * a still image, plus author, description and count labels. Image loading and player teardown go
 * through one shared WallpaperShowTool, and a binding stops early when the tool's
 * isActivityInvalid check returns true.
 */
package com.sytenia.wallpaper.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jzvd.Jzvd;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.http.response.DynamicWallpaperBean;
import com.sytenia.iconelf.http.response.WallpaperBean;
import com.sytenia.iconelf.mvc.bean.LocalMediaBean;
import com.sytenia.iconelf.ui.adapter.BaseAdAdapter;
import com.sytenia.iconelf.widget.MyJzvdStd;
import com.sytenia.wallpaper.WallpaperShowTool;
import com.sytenia.widget.view.SubmitButton;

import com.sytenia.iconelf.http.glide.GlideApp;
import app.config2.AppConfig;
import app.support.common.StringUtils;
import app.support.common.display.DensityUtil;
import app.core.FileTypeUtils;

public class ScrollWallpaperAdapter<T> extends BaseAdAdapter<T> {

    /**
     * One tool serves every holder; clearPlayers and getShowTool give the host the same instance.
     */
    public WallpaperShowTool wallpaperTool = new WallpaperShowTool();

    public ScrollWallpaperAdapter(Activity context) {
        super(context);
        // Sets a static Jzvd display option when the adapter is built, before any player page is
        // bound.
        Jzvd.setVideoImageDisplayType(1);
    }

    @Override
    public String getAdSource() {
        return getString(R.string.wallpaper_scroll_to_browse);
    }

    /**
     * Returns true when the item's URL or path is empty, and false for any other item type,
     * including null.
     */
    public boolean hasMediaUrl(int position) {
        T item = getItem(position);
        if (item instanceof DynamicWallpaperBean) {
            return StringUtils.isEmpty(((DynamicWallpaperBean) item).getMovUrl());
        } else if (item instanceof WallpaperBean) {
            return StringUtils.isEmpty(((WallpaperBean) item).getWpUrl());
        } else if (item instanceof LocalMediaBean) {
            return StringUtils.isEmpty(((LocalMediaBean) item).getPath());
        }
        return false;
    }

    public void clearPlayers() {
        wallpaperTool.onDestroy();
    }

    public WallpaperShowTool getShowTool() {
        return wallpaperTool;
    }

    @Override
    public int getItemViewType(int position) {
        // Type -1 selects the ad holder and 4 selects the media page.
        return hasMediaUrl(position) ? -1 : 4;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            // Ad slots fill the whole screen so they page like the media items.
            return new AdHolder(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight(),
                    0, 0, 0, 0, 3);
        } else {
            return new ScrollViewHolder();
        }
    }

    public final class ScrollViewHolder extends ViewHolder {

        private final ImageView wallpaperImage = findViewById(R.id.iv_wallpaper);

        private final MyJzvdStd videoPlayer = findViewById(R.id.video_std);

        private final TextView authorText = findViewById(R.id.tv_media_author);
        private final TextView descText = findViewById(R.id.tv_media_desc);
        private final TextView musicName = findViewById(R.id.tv_music_name);

        private final ImageView avatar = findViewById(R.id.iv_avatar);
        private final ImageView follow = findViewById(R.id.iv_follow);

        private final TextView starText = findViewById(R.id.tv_star);
        private final TextView commentText = findViewById(R.id.tv_comment);
        private final TextView shareText = findViewById(R.id.tv_share_media);
        private final ImageView musicPlay = findViewById(R.id.iv_music_play);

        private final SubmitButton setterButton = findViewById(R.id.btn_wallpaper_setter);

        private ScrollViewHolder() {
            super(R.layout.item_scroll_wallpaper);
        }

        @Override
        public void onBindView(int position) {
            Context context = getContext();
            // Needs an AppActivity because the tool's validity check takes one; any other context
            // leaves the page unbound.
            if (!(context instanceof AppActivity)) return;
            // The setter button is reset before the validity check, so a recycled page never keeps
            // the previous item's button state.
            setterButton.reset();
            if (wallpaperTool.isActivityInvalid((AppActivity) context)) return;
            // 绑定数据
            T item = getItem(position);
            if (item instanceof DynamicWallpaperBean) {
                DynamicWallpaperBean child = (DynamicWallpaperBean) item;
                bindText(authorText, ((DynamicWallpaperBean) item).getAuthorName());
                bindText(descText, child.getTitle());
                bindCount(starText, child.getCollectCount());

                String authorAvatar = child.getAuthorAvatar();
                GlideApp.with(context).load(authorAvatar).into(avatar);

                videoPlayer.setVisibility(View.VISIBLE);
                // Video items show only the poster: the start button and loading bar are hidden,
                // and no playback is started here.
                wallpaperTool.loadImage(context, videoPlayer.posterImageView, child.getVisitUrl(), false);
                videoPlayer.startButton.setVisibility(View.INVISIBLE);
                videoPlayer.loadingProgressBar.setVisibility(View.INVISIBLE);
                shareText.setVisibility(View.GONE);
            } else if (item instanceof WallpaperBean) {
                WallpaperBean child = (WallpaperBean) item;
                bindText(authorText, null);
                bindText(descText, child.getName());
                bindCount(starText, child.getTotalUse());
                videoPlayer.setVisibility(View.GONE);

                // Falls back to the full wallpaper URL when no preview URL is present.
                String preUrl = child.getPreUrl();
                if (StringUtils.isEmpty(preUrl)) {
                    preUrl = child.getWpUrl();
                }
                wallpaperTool.loadImage(context, wallpaperImage, preUrl, false);
            } else if (item instanceof LocalMediaBean) {
                LocalMediaBean child = (LocalMediaBean) item;
                String path = child.getPath();
                // Local files are split by file type: videos use the player poster, and anything
                // else uses the plain image view.
                if (FileTypeUtils.isVideoFile(path)) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    wallpaperTool.loadImage(context, videoPlayer.posterImageView, path, false);
                    videoPlayer.startButton.setVisibility(View.INVISIBLE);
                    videoPlayer.loadingProgressBar.setVisibility(View.INVISIBLE);
                    shareText.setVisibility(View.GONE);
                } else {
                    videoPlayer.setVisibility(View.GONE);
                    shareText.setVisibility(View.VISIBLE);
                    wallpaperTool.loadImage(context, wallpaperImage, path, false);
                }

                bindText(authorText, null);
                bindText(descText, null);
                bindCount(starText, 0);
            }
            // The share flag decides the final visibility, replacing whatever the branches above
            // set.
            if (AppConfig.isShareEnabled()) {
                shareText.setVisibility(View.VISIBLE);
            } else {
                shareText.setVisibility(View.GONE);
            }
            // The star count is hidden on every page after binding, whatever bindCount chose.
            starText.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onRecycled() {
            GlideApp.with(getContext()).clear(wallpaperImage);
            GlideApp.with(getContext()).clear(videoPlayer.posterImageView);
        }

        /**
         * A count of zero or less hides the label but keeps its space, which is what INVISIBLE
         * does.
         */
        public void bindCount(TextView textView, int count) {
            if (count <= 0) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(formatCount(count));
            }
        }

        /**
         * Null or empty text hides the label in the same way.
         */
        public void bindText(TextView textView, String text) {
            if (StringUtils.isEmpty(text)) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }

    }
}
