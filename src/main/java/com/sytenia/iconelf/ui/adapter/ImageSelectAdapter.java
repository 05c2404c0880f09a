/*
 * Shows image paths in a three-column grid, each with a check box that is checked when the path is
 * in the selection list passed to the constructor. The adapter keeps that list by reference and
 * only reads it, so changes a caller makes to it show up when items are rebound.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.AppAdapter;
import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;

import com.sytenia.iconelf.http.glide.GlideApp;

import java.util.List;

public final class ImageSelectAdapter extends AppAdapter<String> {

    private final List<String> images;

    public ImageSelectAdapter(Context context, List<String> selectedImages) {
        super(context);
        images = selectedImages;
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Three columns, supplied through the base adapter's createLayoutManager hook.
        return new GridLayoutManager(context, 3);
    }

    public final class SelectHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView imageView;
        private final CheckBox checkBox;

        private SelectHolder() {
            super(R.layout.image_select_item);
            imageView = findViewById(R.id.iv_image_select_image);
            checkBox = findViewById(R.id.iv_image_select_check);
        }

        @Override
        public void onBindView(int position) {
            String selectedPath = getItem(position);

            GlideApp.with(getContext()).asBitmap()
                    .load(selectedPath)
                    .into(imageView);

            // List.contains compares with equals, so the path strings must match exactly; each
            // check scans the list.
            checkBox.setChecked(images.contains(selectedPath));
        }
    }
}
