/*
 * Shows installed apps as a list of icons, one per item, with no label. The adapter only creates
 * holders. Each holder inflates the icon list item layout once and, on bind, copies the drawable
 * held by the item at that position into its image view.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

import app.wallpaper.appinfo.AppInfo;

import org.jetbrains.annotations.NotNull;

public class InstalledAppsAdapter extends AppAdapter<AppInfo> {

    public InstalledAppsAdapter(Context context) {
        super(context);
    }

    @NotNull
    @Override
    public InstalledAppViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new InstalledAppViewHolder();
    }

    public final class InstalledAppViewHolder extends ViewHolder {

        private final View layoutView;
        private final ImageView iconView;

        private InstalledAppViewHolder() {
            super(R.layout.item_icon_list);
            layoutView = findViewById(R.id.ll_icon);
            iconView = findViewById(R.id.iv_icon);
        }

        @Override
        public void onBindView(int position) {
            AppInfo info = getItem(position);
            // No image loader is involved here: the view shows whatever drawable the item returns.
            iconView.setImageDrawable(info.getIcon());
        }
    }
}
