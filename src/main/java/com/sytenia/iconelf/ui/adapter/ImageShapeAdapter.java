/*
 * Offers a set of 22 icon shapes, each a drawable with a localized name, using the same item
 * layout as the filter list. getShapes builds the catalog with only the first entry, the fillet
 * shape, checked. ShapeHolder paints both the name and the shape image with the accent color for a
 * checked entry and gray otherwise.
 */
package com.sytenia.iconelf.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sytenia.base.AppAdapter;
import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;

import ui.items.ShapeItem;

import java.util.ArrayList;
import java.util.List;

public final class ImageShapeAdapter extends AppAdapter<ShapeItem> {

    public ImageShapeAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds a fresh list on every call as an anonymous ArrayList subclass; changes to the checked
     * flags of one returned list are not seen in later calls.
     */
    @NonNull
    public List<ShapeItem> getShapes() {
        List<ShapeItem> shapeItems = new ArrayList<ShapeItem>() {{
            // Each ShapeItem holds a drawable, a name string resource and its checked state; the
            // first entry is the only one created checked.
            add(new ShapeItem(R.drawable.ic_shape_fillet, R.string.shape_fillet, true));
            add(new ShapeItem(R.drawable.ic_shape_round, R.string.shape_round, false));
            add(new ShapeItem(R.drawable.ic_shape_oval, R.string.shape_oval, false));
            add(new ShapeItem(R.drawable.ic_shape_triangle, R.string.shape_triangle, false));
            add(new ShapeItem(R.drawable.ic_shape_pentagonal_fat, R.string.shape_pentagonal, false));
            add(new ShapeItem(R.drawable.ic_shape_pentagon, R.string.shape_pentagon, false));
            add(new ShapeItem(R.drawable.ic_shape_hexagon, R.string.shape_hexagon, false));
            add(new ShapeItem(R.drawable.ic_shape_lightning, R.string.shape_lightning, false));
            add(new ShapeItem(R.drawable.ic_shape_heptagon, R.string.shape_heptagon, false));
            add(new ShapeItem(R.drawable.ic_shape_gossip, R.string.shape_gossip, false));
            add(new ShapeItem(R.drawable.ic_shape_earth, R.string.shape_earth, false));
            add(new ShapeItem(R.drawable.ic_shape_tv, R.string.shape_tv, false));
            add(new ShapeItem(R.drawable.ic_shape_wallet, R.string.shape_wallet, false));
            add(new ShapeItem(R.drawable.ic_shape_apple, R.string.shape_apple, false));
            add(new ShapeItem(R.drawable.ic_shape_tiktok, R.string.shape_tiktok, false));
            add(new ShapeItem(R.drawable.ic_shape_xiaomi, R.string.shape_xiaomi, false));
            add(new ShapeItem(R.drawable.ic_shape_alipay, R.string.shape_alipay, false));
            add(new ShapeItem(R.drawable.ic_shape_tencent, R.string.shape_tencent, false));
            add(new ShapeItem(R.drawable.ic_shape_qq, R.string.shape_qq, false));
            add(new ShapeItem(R.drawable.ic_shape_qzone, R.string.shape_qzone, false));
            add(new ShapeItem(R.drawable.ic_shape_qq_music, R.string.shape_qq_music, false));
            add(new ShapeItem(R.drawable.ic_shape_cloud_music, R.string.shape_cloud_music, false));
        }};

        return shapeItems;
    }

    @NonNull
    @Override
    public ShapeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShapeHolder();
    }

    public final class ShapeHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatImageView imageView;
        private final AppCompatTextView nameView;

        private ShapeHolder() {
            // Shares image_effect_item with ImageFilterAdapter, so both holders rely on the same
            // iv_effect_image and tv_effect_name ids.
            super(R.layout.image_effect_item);
            imageView = findViewById(R.id.iv_effect_image);
            nameView = findViewById(R.id.tv_effect_name);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onBindView(int position) {
            ShapeItem shapeItem = getItem(position);
            int shapeRes = shapeItem.getShapeRes();
            int shapeNameRes = shapeItem.getShapeNameRes();

            imageView.setImageResource(shapeRes);
            nameView.setText(shapeNameRes);

            // The checked state is read on bind, so the highlight changes only after this item is
            // rebound.
            int color = shapeItem.getShapeChecked() ? getColor(R.color.colorAccent) : getColor(R.color.colorGray);
            nameView.setTextColor(color);

            // Tinting the drawable with the same single color highlights the checked shape in both
            // text and icon; ColorStateList.valueOf gives that color for every view state.
            imageView.setSupportImageTintList(ColorStateList.valueOf(color));
        }
    }

}
