/*
 * Turns a list of sort items into category rows for a drag-and-drop list, showing each name and an
 * add icon. The row whose name matches the selected category, compared as plain strings, gets the
 * sale-state colour, and the other rows use the normal text colour. The icon's look depends on the
 * fixed type and on the editable flag, which setEditable changes before rebinding every row.
 */
package com.sytenia.wallpaper.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.sytenia.base.DragAndDropAdapter;
import com.sytenia.iconelf.R;

import app.api.bean.SortItem;
import app.support.common.StringUtils;

import java.util.List;

public class CategoryAdapter extends DragAndDropAdapter<SortItem> {
    /**
     * Chooses the icon mode: 1 makes the icon follow the editable flag, and any other value always
     * shows it.
     */
    private final int type;
    private final String selectedCategory;
    private boolean editable;

    public CategoryAdapter(@NonNull Context context, int type, String selectedCategory,
            List<SortItem> data) {
        super(context);
        this.type = type;
        this.selectedCategory = selectedCategory;
        setData(data);
    }

    @NonNull
    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder();
    }

    /**
     * All rows are rebound because the flag is read only in onBindView; without the refresh,
     * visible rows would keep their old icon state.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public final class CategoryViewHolder extends ViewHolder {

        private final ImageView addIcon = findViewById(R.id.iv_add);
        private final AppCompatTextView categoryText = findViewById(com.sytenia.iconelf.R.id.tv_category);

        private CategoryViewHolder() {
            super(com.sytenia.iconelf.R.layout.item_category);
        }

        @Override
        public void onBindView(int position) {
            SortItem sortItem = getItem(position);
            // A null item leaves the row showing whatever its recycled views held last.
            if (sortItem == null) return;
            // An item with an empty name shows empty text in the normal colour.
            if (StringUtils.isNotEmpty(sortItem.getName())) {
                if (StringUtils.equals(sortItem.getName(), selectedCategory)) {
                    categoryText.setTextColor(getColor(com.sytenia.iconelf.R.color.colorSaleState));
                } else {
                    categoryText.setTextColor(getColor(com.sytenia.iconelf.R.color.textColor));
                }
                categoryText.setText(sortItem.getName());
            } else {
                categoryText.setTextColor(getColor(com.sytenia.iconelf.R.color.textColor));
                categoryText.setText("");
            }
            if (type == 1) {
                // While editing, the icon is shown turned 45 degrees; outside editing it is
                // removed from the layout.
                if (editable) {
                    addIcon.setVisibility(View.VISIBLE);
                    addIcon.setRotation(45);
                } else {
                    addIcon.setVisibility(View.GONE);
                }
            } else {
                addIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
