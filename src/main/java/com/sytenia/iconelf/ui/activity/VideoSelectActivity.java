/*
 * Lists device videos newest first and lets the user toggle any number of them; confirm returns
 * them as a Parcelable list under "video". initData queries MediaStore on a plain background
 * thread and hands the result to the adapter on the UI thread. selectVideos is the same list given
 * to the adapter, and onItemClick toggles entries in it. The toggle works because VideoBean
 * equality is by path. An empty selection shows a toast instead of returning.
 */
package com.sytenia.iconelf.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.ui.adapter.VideoSelectAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本机视频（可多选），确定后以 "video" 返回 VideoBean 列表
 */
public final class VideoSelectActivity extends AppActivity implements BaseAdapter.OnItemClickListener {

    private static final String INTENT_KEY_OUT_VIDEO_LIST = "video";

    /**
     * Same list object that is given to the adapter, kept in click order.
     */
    private final ArrayList<VideoBean> selectVideos = new ArrayList<>();
    private VideoSelectAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.video_select_activity;
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_video_select_list);
        adapter = new VideoSelectAdapter(this, selectVideos);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.btn_video_select_confirm);
    }

    @Override
    public void initData() {
        // 在子线程查询媒体库
        new Thread(() -> {
            List<VideoBean> videos = queryVideos();
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    adapter.setData(videos);
                }
            });
        }).start();
    }

    private List<VideoBean> queryVideos() {
        List<VideoBean> videos = new ArrayList<>();
        // This column order fixes the indexes read below: 0 path, 1 duration, 2 size.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        // try-with-resources closes the cursor; a null cursor from query is handled by the loop
        // condition.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                long size = cursor.getLong(2);
                // Drops rows with no path, a size of zero or less, or a file that is no longer on
                // disk.
                if (path == null || size <= 0 || !new File(path).isFile()) {
                    continue;
                }
                videos.add(new VideoBean(path, cursor.getLong(1), size));
            }
        } catch (SecurityException e) {
            // 没有读取权限时列表为空
            e.printStackTrace();
        }
        return videos;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        VideoBean bean = adapter.getItem(position);
        // remove matches by path through VideoBean.equals; if nothing was removed, the bean is
        // appended. Tapping the same row twice leaves the list as it was.
        if (!selectVideos.remove(bean)) {
            selectVideos.add(bean);
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_video_select_confirm) {
            if (selectVideos.isEmpty()) {
                Toast.makeText(this, R.string.views_video_select_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // An ArrayList extra works because VideoBean is Parcelable.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(INTENT_KEY_OUT_VIDEO_LIST, selectVideos));
            finish();
        }
    }

    /**
     * 视频：路径、时长（毫秒）、大小（字节）；路径相同即同一个视频
     */
    public static final class VideoBean implements Parcelable {

        private final String path;
        private final long duration;
        private final long size;

        public VideoBean(String path, long duration, long size) {
            this.path = path;
            this.duration = duration;
            this.size = size;
        }

        /**
         * Java evaluates the arguments left to right, so the reads follow the write order: path,
         * duration, size.
         */
        private VideoBean(Parcel in) {
            this(in.readString(), in.readLong(), in.readLong());
        }

        public String getPath() {
            return path;
        }

        public long getDuration() {
            return duration;
        }

        public long getSize() {
            return size;
        }

        @Override
        public boolean equals(Object obj) {
            // Path alone decides equality, and duration and size are ignored; queryVideos never
            // builds a bean with a null path, which equals and hashCode both rely on.
            return obj instanceof VideoBean && path.equals(((VideoBean) obj).path);
        }

        @Override
        public int hashCode() {
            // Kept in step with equals, so hash-based collections treat beans with the same path
            // as one.
            return path.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeLong(duration);
            dest.writeLong(size);
        }

        public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel source) {
                return new VideoBean(source);
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };
    }
}
