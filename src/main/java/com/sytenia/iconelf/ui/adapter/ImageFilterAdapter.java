/*
 * Shows a list of photo-editor filters, each as a preview image read from the app's assets
 * together with a localized name. getFilters builds the full catalog of 24 FilterItem entries, and
 * only the first, PhotoFilter.NONE, is marked checked. FilterHolder colors the name with the
 * accent color for the checked entry and gray for the rest. Preview bitmaps are decoded from
 * assets on every bind through loadBitmap, with no caching.
 */
package com.sytenia.iconelf.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sytenia.base.AppAdapter;
import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;

import ja.burhanrashid52.photoeditor.PhotoFilter;

import ui.items.FilterItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageFilterAdapter extends AppAdapter<FilterItem> {

    public ImageFilterAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns a new list on every call, so checked flags changed on one list do not carry into the
     * next; the double-brace initializer makes it an anonymous ArrayList subclass.
     */
    @NonNull
    public List<FilterItem> getFilters() {
        List<FilterItem> filterItems = new ArrayList<FilterItem>() {{
            // Each entry pairs a PhotoFilter value, an asset path under filters/, a name resource
            // and its checked state; NONE starts as the only checked entry.
            add(new FilterItem(PhotoFilter.NONE, "filters/original.jpg", R.string.filter_none, true));
            add(new FilterItem(PhotoFilter.AUTO_FIX, "filters/auto_fix.png", R.string.filter_auto_fix, false));
            add(new FilterItem(PhotoFilter.BRIGHTNESS, "filters/brightness.png", R.string.filter_brightness, false));
            add(new FilterItem(PhotoFilter.CONTRAST, "filters/contrast.png", R.string.filter_contrast, false));
            add(new FilterItem(PhotoFilter.DOCUMENTARY, "filters/documentary.png", R.string.filter_documentary, false));
            add(new FilterItem(PhotoFilter.DUE_TONE, "filters/dual_tone.png", R.string.filter_due_tone, false));
            add(new FilterItem(PhotoFilter.FILL_LIGHT, "filters/fill_light.png", R.string.filter_fill_light, false));
            add(new FilterItem(PhotoFilter.FISH_EYE, "filters/fish_eye.png", R.string.filter_fish_eye, false));
            add(new FilterItem(PhotoFilter.GRAIN, "filters/grain.png", R.string.filter_grain, false));
            add(new FilterItem(PhotoFilter.GRAY_SCALE, "filters/gray_scale.png", R.string.filter_gray_scale, false));
            add(new FilterItem(PhotoFilter.LOMISH, "filters/lomish.png", R.string.filter_lomish, false));
            add(new FilterItem(PhotoFilter.NEGATIVE, "filters/negative.png", R.string.filter_negative, false));
            add(new FilterItem(PhotoFilter.POSTERIZE, "filters/posterize.png", R.string.filter_posterize, false));
            add(new FilterItem(PhotoFilter.SATURATE, "filters/saturate.png", R.string.filter_saturate, false));
            add(new FilterItem(PhotoFilter.SEPIA, "filters/sepia.png", R.string.filter_sepia, false));
            add(new FilterItem(PhotoFilter.SHARPEN, "filters/sharpen.png", R.string.filter_sharpen, false));
            add(new FilterItem(PhotoFilter.TEMPERATURE, "filters/temprature.png", R.string.filter_temperature, false));
            add(new FilterItem(PhotoFilter.TINT, "filters/tint.png", R.string.filter_tint, false));
            add(new FilterItem(PhotoFilter.VIGNETTE, "filters/vignette.png", R.string.filter_vignette, false));
            add(new FilterItem(PhotoFilter.CROSS_PROCESS, "filters/cross_process.png", R.string.filter_cross_process, false));
            add(new FilterItem(PhotoFilter.BLACK_WHITE, "filters/b_n_w.png", R.string.filter_black_white, false));
            add(new FilterItem(PhotoFilter.FLIP_HORIZONTAL, "filters/flip_horizental.png", R.string.filter_flip_horizontal, false));
            add(new FilterItem(PhotoFilter.FLIP_VERTICAL, "filters/flip_vertical.png", R.string.filter_flip_vertical, false));
            add(new FilterItem(PhotoFilter.ROTATE, "filters/rotate.png", R.string.filter_rotate, false));
        }};
        return filterItems;
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder();
    }

    public final class FilterHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatImageView imageView = findViewById(R.id.iv_effect_image);
        private final AppCompatTextView nameView = findViewById(R.id.tv_effect_name);

        private FilterHolder() {
            super(R.layout.image_effect_item);
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onBindView(int position) {
            FilterItem filterItem = getItem(position);
            String filterRes = filterItem.getFilterRes();
            int filterNameRes = filterItem.getFilterNameRes();

            // Decoded synchronously during binding; a null result from a failed open leaves the
            // image view empty.
            Bitmap bitmap = loadBitmap(getContext(), filterRes);
            imageView.setImageBitmap(bitmap);
            nameView.setText(filterNameRes);

            // The checked flag is read on each bind, so a change to it shows only after the item
            // is rebound.
            int color = filterItem.getFilterChecked() ? getColor(R.color.colorAccent) : getColor(R.color.colorGray);
            nameView.setTextColor(color);
        }
    }

    /**
     * Opens the path relative to the assets folder and decodes it at full size, closing the stream
     * through try-with-resources; on IOException it prints the stack trace and returns null, and a
     * stream that cannot be decoded also yields null.
     */
    private Bitmap loadBitmap(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream inputStream = assetManager.open(filePath)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
