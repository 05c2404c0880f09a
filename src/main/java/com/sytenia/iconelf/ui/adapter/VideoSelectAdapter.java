/*
 * Shows videos in a two-column grid, each cell with a thumbnail, a check box, a duration and a
 * size. The list passed to the constructor is kept by reference, not copied, and decides which
 * check boxes are ticked. Changes the caller makes to that list appear the next time a row is
 * bound.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.ui.activity.VideoSelectActivity;
import com.sytenia.iconelf.widget.PlayerView;

import com.sytenia.iconelf.http.glide.GlideApp;
import app.main.cache.Log2;

import java.util.List;

public final class VideoSelectAdapter extends AppAdapter<VideoSelectActivity.VideoBean> {

    private final List<VideoSelectActivity.VideoBean> images;

    public VideoSelectAdapter(Context context, List<VideoSelectActivity.VideoBean> images) {
        super(context);
        this.images = images;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Supplies a grid layout with two columns per row for this list.
        return new GridLayoutManager(context, 2);
    }

    public final class VideoViewHolder extends ViewHolder {
        private final ImageView imageView;
        private final CheckBox checkBox;
        private final TextView durationView, sizeView;

        private VideoViewHolder() {
            super(R.layout.video_select_item);
            imageView = findViewById(R.id.iv_video_select_image);
            checkBox = findViewById(R.id.iv_video_select_check);
            durationView = findViewById(R.id.tv_video_select_duration);
            sizeView = findViewById(R.id.tv_video_select_size);
        }

        @Override
        public void onBindView(int position) {
            VideoSelectActivity.VideoBean item = getItem(position);
            GlideApp.with(getContext()).load(item.getPath()).into(this.imageView);
            // contains compares using the items' equals, so a row is ticked when an equal video is
            // in the list. The adapter itself never changes that list.
            checkBox.setChecked(images.contains(VideoSelectAdapter.this.getItem(position)));

            durationView.setText(PlayerView.formatDuration((int) item.getDuration()));
            sizeView.setText(Log2.formatSize(item.getSize()));
        }
    }
}
