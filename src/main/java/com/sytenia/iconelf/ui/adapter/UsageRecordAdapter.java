/*
 * Lists shortcut records as rows of an icon and a label. Each holder inflates the app list item
 * layout once. On bind it starts a Glide load of the item's icon value into the image view and
 * sets the item's label text.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

import ui.items.AppShortcut;
import com.sytenia.iconelf.http.glide.GlideApp;

public final class UsageRecordAdapter extends AppAdapter<AppShortcut> {

    public UsageRecordAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public UsageRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UsageRecordViewHolder();
    }

    public final class UsageRecordViewHolder extends ViewHolder {
        private final ImageView iconView;
        private final TextView labelView;

        private UsageRecordViewHolder() {
            super(R.layout.item_app_list);
            iconView = findViewById(R.id.iv_icon);
            labelView = findViewById(R.id.tv_label);
        }

        @Override
        public void onBindView(int position) {
            AppShortcut item = getItem(position);
            // Glide cancels the earlier request on this view when a new load starts, so a reused
            // row does not end up with a stale icon.
            GlideApp.with(getContext()).load(item.getIconUrl()).into(iconView);
            labelView.setText(item.getIconLabel());
        }
    }
}
