/*
 * Fills one icon row's grid in IconPackAdapter with images loaded through Glide. On each bind, an
 * icon whose PNG, named after the bean's md5 value, already exists in PathConfig.ICON_DIR is
 * loaded from that file, and its bean's icon URL is overwritten with the file path. Otherwise the
 * remote URL is loaded. recycle clears the pending Glide request so a reused view does not receive
 * an older image.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sytenia.base.AppAdapter;
import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.http.response.IconListBean;

import app.support.common.file.FileUtils2;
import app.support.common.file.PathConfig;
import com.sytenia.iconelf.http.glide.GlideApp;

import java.io.File;

public class IconPackChildAdapter extends AppAdapter<IconListBean> {

    public IconPackChildAdapter(@NonNull Context context) {
        super(context);
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public IconHolder onCreateViewHolder(@org.jetbrains.annotations.NotNull ViewGroup viewGroup, int i) {
        return new IconHolder();
    }

    public final class IconHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView iconView;

        private IconHolder() {
            super(R.layout.item_icon_list);
            iconView = findViewById(R.id.iv_icon);
        }

        @Override
        public void onBindView(int position) {
            Context context = getContext();
            IconListBean iconListBean = getItem(position);

            String md5Name = iconListBean.getMd5() + ".png";
            String url = iconListBean.getIconUrl();
            File cacheFile = new File(PathConfig.ICON_DIR, md5Name);

            if (FileUtils2.isFileExists(cacheFile)) {
                // The rewrite is lasting: later binds and the parent's click handler see the local
                // path instead of the remote URL.
                iconListBean.setIconUrl(cacheFile.getPath());
                GlideApp.with(context).load(cacheFile).into(iconView);
            } else {
                GlideApp.with(context).load(url).into(iconView);
            }
        }

        @Override
        public void recycle() {
            GlideApp.with(getContext()).clear(iconView);
        }
    }
}
