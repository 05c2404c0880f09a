/*
 * Supplies one video page per item for a paged RecyclerView feed. The constructor queries
 * MediaStore once for the paths of external videos, newest modified first, keeps only paths that
 * still exist as regular files, and holds that list for the adapter's lifetime. Each bound holder
 * hands its path and file name to the JzvdStdTikTok found in item_tiktok.
 */
package com.sytenia.iconelf.widget.tiktok;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.iconelf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;

/**
 *    desc   : 抖音式视频列表，一页一个本机视频（最新的在前）
 */
public class TikTokRecyclerViewAdapter extends RecyclerView.Adapter<TikTokRecyclerViewAdapter.VideoHolder> {

    private final Context context;
    private final List<String> videos = new ArrayList<>();

    public TikTokRecyclerViewAdapter(Context context) {
        this.context = context;
        loadVideos();
    }

    private void loadVideos() {
        String[] projection = {MediaStore.Video.Media.DATA};
        // Only the DATA column is requested, so column index 0 below is the path;
        // try-with-resources closes the cursor on every exit.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null path or a deleted file are skipped, so positions count only
                // files that exist when the adapter is built.
                if (path != null && new File(path).isFile()) {
                    videos.add(path);
                }
            }
        } catch (SecurityException e) {
            // 没有读取权限时列表为空
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_tiktok, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        String path = videos.get(position);
        // The title is the last path segment, for example clip.mp4 for a path ending in
        // /DCIM/clip.mp4.
        holder.videoPlayer.setUp(path, new File(path).getName(), Jzvd.SCREEN_NORMAL);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static final class VideoHolder extends RecyclerView.ViewHolder {

        private final JzvdStdTikTok videoPlayer;

        VideoHolder(View itemView) {
            super(itemView);
            videoPlayer = itemView.findViewById(R.id.videoplayer);
        }
    }
}
