/*
 * Lists app entries as rows with an icon loaded through Glide from the item's icon value, the app
 * name, a download count and a status image. The holder checks on every bind whether the app's
 * package is installed, so the status image reflects the device at bind time.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

import app.api.bean.AppInfo;
import com.sytenia.iconelf.http.glide.GlideApp;
import app.support.common.ShareHelper;

import java.text.DecimalFormat;

public final class TpIconPackAppsAdapter extends AppAdapter<AppInfo> {

    public TpIconPackAppsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder();
    }

    public final class AppViewHolder extends ViewHolder {
        private final ImageView iconView;
        private final TextView nameView, downloadsView;
        private final ImageView promptView;

        private AppViewHolder() {
            super(R.layout.item_tp_icon_pack_app);
            iconView = findViewById(R.id.iv_app_icon);
            nameView = findViewById(R.id.tv_app_name);
            downloadsView = findViewById(R.id.tv_app_downloads);
            promptView = findViewById(R.id.iv_app_prompt);
        }

        @Override
        public void onBindView(int position) {
            AppInfo item = getItem(position);
            GlideApp.with(getContext()).load(item.getIcon()).into(iconView);
            nameView.setText(item.getName());
            int downloads = item.getDownloads();
            if (downloads >= 10000) {
                //下载量超过1万
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                // Counts of 10000 and up are shown in units of ten thousand with one decimal and a
                // w suffix: 12345 becomes 1.2345 and prints as 1.2w, while 9999 takes the else
                // branch and prints as 9999. DecimalFormat follows the default locale here, so the
                // decimal mark may differ.
                float downloadsInW = downloads / 10000f;
                downloadsView.setText(String.format("%sw", decimalFormat.format(downloadsInW)));
            } else {
                downloadsView.setText(String.valueOf(downloads));
            }
            String packageName = item.getPackageName();
            if (ShareHelper.isAppInstalled(getContext(), packageName)) {
                //已安装
                promptView.setImageResource(R.drawable.ic_completed);
            } else {
                //未安装
                promptView.setImageResource(R.drawable.ic_import);
            }
        }
    }
}
