/*
 * Builds the settings screen's list of entries from a fixed enum. refreshSettings hands the list
 * from getSettingItems to the base adapter, and each holder turns its entry into a text row whose
 * icon sits above the label. Every entry carries two resource ids, one for the icon and one for
 * the label string, and the holder resolves both at bind time against its context.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

import app.support.common.display.DensityUtil;

import java.util.Arrays;
import java.util.List;

public class SettingsAdapter extends AppAdapter<SettingsAdapter.SettingItem> {

    public SettingsAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Fixes both which entries appear and their order. The list from Arrays.asList is fixed-size,
     * so callers can replace elements but not add or remove them.
     */
    public List<SettingItem> getSettingItems() {
        return Arrays.asList(
                SettingItem.QQ,
                SettingItem.TIKTOK,
                SettingItem.KWAI,
                SettingItem.SINA,
                SettingItem.FEEDBACK,
                SettingItem.UPDATE,
                SettingItem.CLEAR,
                SettingItem.PRAISE,
                SettingItem.AGREEMENT,
                SettingItem.POLICY,
                SettingItem.ABOUT
        );
    }

    @NonNull
    @Override
    public SettingItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingItemViewHolder();
    }

    public final class SettingItemViewHolder extends ViewHolder {
        private final TextView nameView;

        private SettingItemViewHolder() {
            super(R.layout.item_mine_settings);
            nameView = findViewById(R.id.tv_setting_name);
        }

        @Override
        public void onBindView(int position) {
            SettingItem item = getItem(position);
            Drawable drawable = ContextCompat.getDrawable(getContext(), item.getSettingIcon());
            int dimension = DensityUtil.dp2px(36.0F);
            // setCompoundDrawables draws with the bounds already on the drawable, so they must be
            // set first. A 36dp square, for example 108 px at a density of 3, gives every icon the
            // same size whatever its intrinsic size.
            drawable.setBounds(0, 0, dimension, dimension);
            // Passing the drawable as the second argument puts it above the text, and the other
            // three sides get no drawable.
            nameView.setCompoundDrawables(null, drawable, null, null);
            nameView.setText(getString(item.getSettingName()));
        }
    }

    /**
     * 刷新设置项
     */
    public void refreshSettings() {
        // 添加设置列表
        super.setData(getSettingItems());
    }

    /**
     * Each constant pairs a mipmap icon id with a string id. The order of the constants matches
     * getSettingItems, but only that list decides what is shown.
     */
    public enum SettingItem {
        QQ(R.mipmap.ic_mine_official_qq_group, R.string.mine_official_qq_group),
        TIKTOK(R.mipmap.ic_mine_official_tiktok, R.string.mine_official_tiktok),
        KWAI(R.mipmap.ic_mine_official_kwai, R.string.mine_official_kwai),
        SINA(R.mipmap.ic_mine_official_sina, R.string.mine_official_sina),
        FEEDBACK(R.mipmap.ic_mine_feedback, R.string.mine_feedback),
        UPDATE(R.mipmap.ic_mine_update, R.string.mine_update),
        CLEAR(R.mipmap.ic_mine_clear_cache, R.string.mine_clear_cache),
        PRAISE(R.mipmap.ic_mine_five_star_praise, R.string.mine_five_star_praise),
        AGREEMENT(R.mipmap.ic_mine_user_agreement, R.string.mine_user_agreement),
        POLICY(R.mipmap.ic_mine_privacy_policy, R.string.mine_privacy_policy),
        ABOUT(R.mipmap.ic_mine_about_us, R.string.mine_about_us),
        ;

        private final int mSettingIcon;
        private final int mSettingName;

        SettingItem(int settingIcon, int settingName) {
            mSettingIcon = settingIcon;
            mSettingName = settingName;
        }

        public int getSettingIcon() {
            return mSettingIcon;
        }

        public int getSettingName() {
            return mSettingName;
        }

    }
}
