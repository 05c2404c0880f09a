/*
 * An adapter of string items that always reports ten rows from copy_item and binds nothing into
 * them, whatever its data holds.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

/**
 * desc   : 列表适配器
 */
public final class CopyAdapter extends AppAdapter<String> {

  public CopyAdapter(Context context) {
    super(context);
  }

  @NonNull
  @Override
  public CopyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new CopyViewHolder();
  }

  @Override
  public int getItemCount() {
    // The count is fixed and ignores the data list, so ten empty rows appear even with no data.
    return 10;
  }

  /**
   * ViewHolder 列表渲染
   */
  public final class CopyViewHolder extends AppAdapter<String>.ViewHolder {

    private CopyViewHolder() {
      super(R.layout.copy_item);
    }

    @Override
    public void onBindView(int position) {
    }
  }
}
