/*
 * Binds each string item, a URL or file path, into a zoomable PhotoView with Glide.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sytenia.base.AppAdapter;
import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;
import com.github.chrisbanes.photoview.PhotoView;

import com.sytenia.iconelf.http.glide.GlideApp;

public final class ImagePreviewAdapter extends AppAdapter<String> {

    public ImagePreviewAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewHolder();
    }

    public final class PreviewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final PhotoView photoView;

        private PreviewHolder() {
            super(R.layout.image_preview_item);
            // The layout's root view must itself be a PhotoView; otherwise the cast fails when the
            // holder is created.
            photoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            Context context = getContext();
            String imageUrl = getItem(position);
            GlideApp.with(context)
                    .load(imageUrl)
                    .into(photoView);
        }
    }
}
