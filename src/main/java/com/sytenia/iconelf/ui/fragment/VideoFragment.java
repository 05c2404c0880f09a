/*
 * Plays a vertically paged list of short videos in a RecyclerView driven by ViewPagerLayoutManager
 * and TikTokRecyclerViewAdapter. findViews creates the adapter and layout manager, and loadData
 * then installs the page and child-detach listeners, so findViews must run first. Page events
 * start the player in the first attached child and track the current position. Page release, child
 * detachment and onPause release players through Jzvd.
 */
package com.sytenia.iconelf.ui.fragment;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.TitleBarFragment;
import com.sytenia.iconelf.widget.tiktok.JzvdStdTikTok;
import com.sytenia.iconelf.widget.tiktok.TikTokRecyclerViewAdapter;
import com.sytenia.iconelf.widget.tiktok.ViewPagerLayoutManager;

import core.kit.app.widget.pager.OnViewPagerListener;

import org.jetbrains.annotations.NotNull;

public final class VideoFragment extends TitleBarFragment<AppActivity>
{
    private RecyclerView recyclerView;
    private ViewPagerLayoutManager layoutManager;
    /**
     * -1 means no page has been selected yet, so the first onPageSelected for position 0 is not
     * skipped as a repeat.
     */
    private int currentPosition = -1;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    /**
     * Acts on the player inside the RecyclerView's first attached child by calling
     * startVideoAfterPreloading. With no child or no player view, it returns quietly.
     */
    private void pauseVideoAt(int pos) {
        if (recyclerView == null || recyclerView.getChildAt(0) == null) return;
        JzvdStdTikTok videoplayer = recyclerView.getChildAt(0).findViewById(R.id.videoplayer);
        if (videoplayer == null) return;
        videoplayer.startVideoAfterPreloading();
    }

    public static void pauseVideo(VideoFragment fragment, int pos) {
        fragment.pauseVideoAt(pos);
    }

    public static int getCurrentPosition(VideoFragment fragment) {
        return fragment.currentPosition;
    }

    public static int setCurrentPosition(VideoFragment fragment, int pos) {
        return fragment.currentPosition = pos;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * Inverts the base class setting, so the title bar is enabled exactly when the base would
     * disable it.
     */
    @Override
    public boolean isTitleBarEnabled() {
        return !super.isTitleBarEnabled();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void findViews() {
        Context ctx = getContext();
        if (ctx == null) return;
        recyclerView = findViewById(R.id.rv_tiktok);
        TikTokRecyclerViewAdapter adapter = new TikTokRecyclerViewAdapter(ctx);
        layoutManager = new ViewPagerLayoutManager(ctx, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onPageRelease(boolean isCurrentSlideUp, int position) {
                // Only the release of the current page stops playback; releases of neighbouring
                // pages leave the playing video alone.
                if (getCurrentPosition(VideoFragment.this) == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onInitComplete() {
                pauseVideo(VideoFragment.this, 0);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Repeat callbacks for the page already current are ignored, so its video is not
                // restarted. Otherwise the player is started and the new position recorded.
                if (getCurrentPosition(VideoFragment.this) == position) {
                    return;
                }
                pauseVideo(VideoFragment.this, position);
                setCurrentPosition(VideoFragment.this, position);
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(
            new RecyclerView.OnChildAttachStateChangeListener()
        {
            public void onChildViewAttachedToWindow(@NotNull View view) {
            }

            public void onChildViewDetachedFromWindow(@NotNull View view) {
                // When a detached child holds the video Jzvd is currently playing, matched by URL,
                // all videos are released. This is skipped if the current player's screen field
                // equals 1.
                Jzvd jzVideoPlayer = view.findViewById(R.id.videoplayer);
                if (jzVideoPlayer == null || Jzvd.CURRENT_JZVD == null) return;
                if (jzVideoPlayer.jzDataSource != null && jzVideoPlayer.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home calls finish, but the call still falls through to super, and super's result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback does not continue while the fragment is paused.
        Jzvd.releaseAllVideos();
    }
}
