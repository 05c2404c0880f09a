/*
 * Lists AppInfo items as rows from item_app_list, each showing the app's icon and name; every view
 * type gets the same holder.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import app.wallpaper.appinfo.AppInfo;
import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

/**
 * desc   : 列表适配器
 */
public class AppListAdapter extends AppAdapter<AppInfo> {

  public AppListAdapter(Context context) {
    super(context);
  }

  @NotNull
  @Override
  public AppListViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
    return new AppListViewHolder();
  }

  /**
   * ViewHolder 列表渲染
   */
  public final class AppListViewHolder extends AppAdapter<AppInfo>.ViewHolder {
    private final ImageView icon;
    private final TextView label;

    /**
     * Both child views are looked up once, at construction, so each bind only sets data.
     */
    private AppListViewHolder() {
      super(R.layout.item_app_list);
      icon = findViewById(R.id.iv_icon);
      label = findViewById(R.id.tv_label);
    }

    @Override
    public void onBindView(int position) {
      // Takes the item for this position from the base adapter and copies its icon drawable and
      // name into the row.
      AppInfo appInfo = getItem(position);
      icon.setImageDrawable(appInfo.getIcon());
      label.setText(appInfo.getName());
    }
  }
}
