/*
 * Lets the user type text over a solid background, renders that area into a PNG and passes the
 * file to CreateIconActivity. initView restores the saved background color, text, text size and
 * text color from Prefs, then sets up two pages of DiyTextIconFragment (text color and background
 * color) under a tab bar. Selecting a tab gives it a styled custom view, and deselecting it
 * removes that view. onClick hides the cursor, captures the container, saves the file, restores
 * the cursor, launches the next screen and stores the trimmed text. Public getters expose the
 * background view and the input to other code.
 */
package com.sytenia.iconelf.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sytenia.base.FragmentPagerAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.ui.fragment.DiyTextIconFragment;
import com.google.android.material.tabs.TabLayout;

import analytics.Analytics;
import app.ui.select.ProtocolDialog;
import app.support.common.file.FileUtils2;
import app.io.Prefs;
import app.support.common.util.TextColorUtils;
import app.support.common.tab.TabStyler;

/**
 * 自定义文字图标界面
 */
public class DiyTextIconActivity extends AppActivity
        implements TabLayout.OnTabSelectedListener {

    private FrameLayout customContainer;
    private ImageView backgroundImage;
    private EditText textInput;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of its laid-out size;
     * Bitmap.createBitmap throws if either size is zero, so this must run after layout.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap =
                Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 获取背景
     */
    public ImageView getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * 获取输入框文本
     */
    public String getInputText() {
        // Returns "" instead of null before the input exists, and trims, so "  hi " becomes "hi";
        // onClick stores and logs this trimmed form.
        return textInput == null ? "" : textInput.getText().toString().trim();
    }

    /**
     * 获取输入框
     */
    public EditText getTextInput() {
        return textInput;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_diy_text_icon;
    }

    @Override
    public void initView() {
        // Defaults when nothing is stored: white background, empty text, size 24 and the accent
        // color; within this class only "TEXT" is written back, in onClick.
        int color = Prefs.getInt(getApplicationContext(), "BG_COLOR", Color.WHITE);
        String text = Prefs.getString(getApplicationContext(), "TEXT", "");
        int textSize = Prefs.getInt(getApplicationContext(), "TEXT_SIZE", 24);
        int textColor =
                Prefs.getInt(
                        getApplicationContext(),
                        "TEXT_COLOR",
                        getResources().getColor(R.color.colorAccent));
        customContainer = findViewById(R.id.fl_custom);
        setOnClickListener(R.id.btn_use);

        textInput = findViewById(R.id.et_custom_text);
        textInput.requestFocus();
        textInput.setText(text);
        // Moves the cursor after the restored text so typing appends to it.
        textInput.setSelection(text.length());
        // TextView.setTextSize with a plain number uses scaled pixels (sp), so the stored 24 means
        // 24sp.
        textInput.setTextSize(textSize);
        textInput.setTextColor(textColor);
        TextColorUtils.applyColor(textInput, textColor);

        backgroundImage = findViewById(R.id.iv_custom_bg);
        // A solid ColorDrawable fills the background image, so the captured container shows this
        // color behind the text.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(color);
        backgroundImage.setImageDrawable(colorDrawable);

        tabLayout = findViewById(R.id.tl_custom_text);
        viewPager = findViewById(R.id.vp_custom_text);
        // Registered here and removed in onDestroy, so the activity is not kept as a listener
        // after it is destroyed.
        tabLayout.addOnTabSelectedListener(this);

        FragmentPagerAdapter<DiyTextIconFragment> adapter =
                new FragmentPagerAdapter<>(getSupportFragmentManager());
        // Each title string is used both as the fragment's newInstance argument and as its tab
        // title, so a page and its tab always share the same label.
        String textColorString = getString(R.string.diy_text_color);
        String textBgColorString = getString(R.string.diy_text_background_color);
        adapter.addFragment(DiyTextIconFragment.newInstance(textColorString), textColorString);
        adapter.addFragment(DiyTextIconFragment.newInstance(textBgColorString), textBgColorString);
        viewPager.setAdapter(adapter);
        // Builds the tabs from the adapter's page titles and keeps tab selection and pager
        // position in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and tab listener so neither keeps references to this activity after
        // destruction.
        viewPager.setAdapter(null);
        tabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before initView has bound the views are ignored.
        if (customContainer == null || textInput == null) {
            return;
        }

        // Hides the caret so it is not drawn into the captured PNG; it is turned back on whether
        // or not the save succeeds.
        textInput.setCursorVisible(false);
        Uri uri =
                FileUtils2.saveBitmap(
                        captureView(customContainer),
                        System.currentTimeMillis() + ".png");
        textInput.setCursorVisible(true);
        // A null Uri means the save failed; then nothing is launched and the text is not stored.
        if (uri == null) {
            return;
        }

        // Passes the saved file's path, an empty string, the screen title and the captured
        // container view.
        CreateIconActivity.launch(this, uri.getPath(), "", getString(R.string.diy_text_icon), customContainer, null);
        Context context = getApplicationContext();
        // The text is stored only after a successful save, so the next visit restores the last
        // text that was turned into an icon.
        Prefs.putString(context, "TEXT", getInputText());
        Analytics.logEventWithLabel(context, "create_icon_from_diy_text", getInputText());
    }

    @Override
    public void onRightClick(View v) {
        // The right title-bar action shows a usage dialog with a left-aligned message and a
        // confirm button only, since the cancel text is null.
        new ProtocolDialog.ProtocolDialogBuilder(this)
                .setTitle(R.string.diy_user_manual)
                .setMessage(getString(R.string.diy_text_font_prompt_summary))
                .setGravity(
                        R.id.tv_message_message, Gravity.START)
                .setConfirm(getString(R.string.diy_i_know))
                .setCancel(null)
                .show();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The selected tab gets a custom view in pink at size 16; onTabUnselected clears it, so
        // only one tab at a time keeps the styled look.
        TabStyler.styleTab(
                getApplicationContext(),
                tab,
                getResources().getColor(R.color.colorPink),
                16,
                false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}
}
