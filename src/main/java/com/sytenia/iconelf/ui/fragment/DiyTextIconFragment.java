/*
 * Color, opacity and, for text, size picker for the custom text icon editor. The "type" argument,
 * compared with two string resources, decides whether it edits the text or the background.
 * setupPicker loads the saved values from Prefs into the holo color picker bars and links the
 * bars. Each later change is written back to Prefs and applied to the EditText or background
 * ImageView exposed by DiyTextIconActivity.
 */
package com.sytenia.iconelf.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.FragmentActivity;

import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.app.AppFragment;
import com.sytenia.iconelf.ui.activity.DiyTextIconActivity;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import app.io.Prefs;
import app.support.common.util.TextColorUtils;

/**
 * The host activity must be DiyTextIconActivity; both view getters cast to it.
 */
public class DiyTextIconFragment extends AppFragment<AppActivity> {

    private static final String TYPE_KEY2 = "type";

    /**
     * Any value other than the two string resources leaves the picker unfilled and makes both
     * change handlers do nothing.
     */
    private String type;

    @Override
    public void onRelease() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_diy_text_icon;
    }

    @Override
    public void setupPicker() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Missing arguments or an empty type leave the views at their layout defaults with no
        // listeners attached.
        type = arguments.getString(TYPE_KEY2);
        Context context = getContext();
        if (TextUtils.isEmpty(type) || context == null) {
            return;
        }
        ColorPicker picker = findViewById(R.id.picker);
        SVBar svBar = findViewById(R.id.svbar);
        OpacityBar opacityBar = findViewById(R.id.opacitybar);
        if (TextUtils.equals(type, getString(R.string.diy_text_color))) {
            int textColor = Prefs.getInt(context, "TEXT_COLOR", Color.WHITE);
            picker.setColor(textColor);
            int textOpacity = Prefs.getInt(context, "TEXT_OPACITY", 128);
            opacityBar.setOpacity(textOpacity);

            // Saved size defaults to 24; the size seek bar and its label are shown only for the
            // text color type.
            int textSize = Prefs.getInt(getContext(), "TEXT_SIZE", 24);
            SeekBar textSizeSeekBar = findViewById(R.id.text_size_sb);
            textSizeSeekBar.setProgress(textSize);
            textSizeSeekBar.setVisibility(View.VISIBLE);
            textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar s, int size, boolean b) {
                    EditText textView = getTextInput();
                    if (textView == null) {
                        return;
                    }
                    // TextView.setTextSize(float) uses sp, so seek bar progress 24 means 24 sp.
                    textView.setTextSize(size);
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }
                    Prefs.putInt2(context, "TEXT_SIZE", size);
                }

                @Override
                public void onStartTrackingTouch(SeekBar s) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar s) {

                }
            });
            TextView textSizeTextView = findViewById(R.id.text_size_tv);
            textSizeTextView.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(type, getString(R.string.diy_text_background_color))) {
            // The background default comes from colorCustomTextBg, and the opacity default is 128,
            // as for text.
            int textBgColor = getResources().getColor(R.color.colorCustomTextBg);
            int bgColor = Prefs.getInt(context, "BG_COLOR", textBgColor);
            picker.setColor(bgColor);
            int bgOpacity = Prefs.getInt(context, "BG_OPACITY", 128);
            opacityBar.setOpacity(bgOpacity);
        }

        SaturationBar saturationBar = findViewById(R.id.saturationbar);
        ValueBar valueBar = findViewById(R.id.valuebar);

        // The bars are linked only after the saved color and opacity are set.
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        // The current color becomes the old center color, though the old-color half is then
        // hidden.
        @ColorInt int color = picker.getColor();
        picker.setOldCenterColor(color);

        // Listeners are attached last, so filling in the saved values above does not go through
        // the handlers and write back to Prefs.
        picker.setOnColorChangedListener(this::onColorChanged);
        picker.setShowOldCenterColor(false);
        opacityBar.setOnOpacityChangedListener(this::onOpacityChanged);
    }

    /**
     * Stores the opacity under TEXT_OPACITY or BG_OPACITY according to type; unlike color, it is
     * not applied to a view here.
     */
    public void onOpacityChanged(int o) {
        Context context = getContext();
        if (TextUtils.isEmpty(type) || context == null) {
            return;
        }
        if (TextUtils.equals(type, getString(R.string.diy_text_color))) {
            Prefs.putInt2(context, "TEXT_OPACITY", o);
        } else if (TextUtils.equals(type, getString(R.string.diy_text_background_color))) {
            Prefs.putInt2(context, "BG_OPACITY", o);
        }
    }

    /**
     * The type must equal one of the two string resources for the picker to do anything.
     */
    public static DiyTextIconFragment newInstance(String type) {
        DiyTextIconFragment fragment = new DiyTextIconFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_KEY2, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Text type: colors the EditText and saves TEXT_COLOR. Background type: fills the ImageView
     * with a solid ColorDrawable and saves BG_COLOR. If the target view is null, nothing is saved.
     */
    public void onColorChanged(int color) {
        Context context = getContext();
        if (context == null || TextUtils.isEmpty(type)) {
            return;
        }
        if (TextUtils.equals(type, getString(R.string.diy_text_color))) {
            EditText textInput = getTextInput();
            if (textInput == null) {
                return;
            }
            textInput.setTextColor(color);
            TextColorUtils.applyColor(textInput, color);
            Prefs.putInt2(context, "TEXT_COLOR", color);
        } else if (TextUtils.equals(type, getString(R.string.diy_text_background_color))) {
            ImageView backgroundImage = getBackgroundImage();
            if (backgroundImage == null) {
                return;
            }
            ColorDrawable colorDrawable = new ColorDrawable();
            colorDrawable.setColor(color);
            backgroundImage.setImageDrawable(colorDrawable);
            Prefs.putInt2(context, "BG_COLOR", color);
        }
    }

    private ImageView getBackgroundImage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // Returns null only when the fragment is detached; a different host type fails the cast.
        return ((DiyTextIconActivity) activity).getBackgroundImage();
    }

    private EditText getTextInput() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return ((DiyTextIconActivity) activity).getTextInput();
    }
}
