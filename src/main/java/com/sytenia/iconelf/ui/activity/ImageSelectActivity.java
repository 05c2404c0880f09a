/*
 * Lets the user pick images from the device's media store, preview one in a photo editor with a
 * chosen shape background and filter, and then either return the selected paths to the caller or
 * save the edited picture and open icon creation. start() launches the screen with an "amount"
 * cap, and initView() wires the shape, filter and gallery lists to this activity as their shared
 * listener. initData() reads the cap, queues run() on a thread pool to scan images grouped by
 * folder name, and builds the editor, while the scan result is posted back to the main thread for
 * showImages(). Checkbox taps maintain mSelectPaths up to mMaxSelect, and the floating button
 * either opens the camera (nothing selected) or returns the "picture" list; a captured photo
 * triggers a fresh scan through the same run().
 */
package com.sytenia.iconelf.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.base.BaseActivity;
import com.sytenia.base.BaseAdapter;
import com.sytenia.iconelf.R;
import com.sytenia.iconelf.app.AppActivity;
import com.sytenia.iconelf.ui.adapter.ImageFilterAdapter;
import com.sytenia.iconelf.ui.adapter.ImageSelectAdapter;
import com.sytenia.iconelf.ui.adapter.ImageShapeAdapter;
import com.obtenia.widget.layout.StatusLayout;
import com.sytenia.widget.layout.WrapRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.log.Logger;
import app.ui.page.StatusLayoutHelper;
import analytics.Analytics;
import app.annotation.DebugLog;
import app.annotation.SingleClick;
import app.annotation.Tags;
import app.config2.AppConfig;
import com.sytenia.iconelf.http.glide.GlideApp;
import ui.items.FilterItem;
import ui.items.ShapeItem;
import com.obtenia.sdk.tools.CachedThreadPool;
import app.core.main.ui.dialog.CategoryDialog;
import app.support.common.CollectionUtils;
import app.support.common.StringUtils;
import app.support.common.file.PathConfig;
import e.m.d.i_2;

import ja.burhanrashid52.photoeditor.ViewType;
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.SaveSettings;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * desc   : 图片选择界面
 */
public final class ImageSelectActivity extends AppActivity
        implements StatusLayoutHelper, Runnable, BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener,
        BaseAdapter.OnChildClickListener {
    /**
     * Intent extra read by initPhotoEditor; when the caller leaves it out, pinch scaling of text
     * stays enabled.
     */
    public static final String PINCH_TEXT_SCALABLE_EXTRA = "PINCH_TEXT_SCALABLE";
    private static final String tag = ImageSelectActivity.class.getSimpleName();
    /**
     * Display name of the last tapped shape, resolved from its string resource; empty until a
     * shape is tapped, and read only for the analytics label sent on confirm.
     */
    private String selectedShape = "";
    /**
     * Display name of the last tapped filter, kept the same way as selectedShape and also read
     * only for the confirm analytics label.
     */
    private String selectedFilter = "";

    private static String getTag() {
        return tag;
    }

    private StatusLayout mStatusLayout;
    private TextView mChangeText;
    private FloatingActionButton mFloatingButton;
    private WrapRecyclerView mImageView;
    private ImageSelectAdapter mImageAdapter;
    private ImageShapeAdapter mShapeAdapter;
    private ImageFilterAdapter mFilterAdapter;
    private CategoryDialog.Builder mCategoryDialog;

    private PhotoEditorView mPhotoEditorView;
    private TextView mConfirmText;
    private PhotoEditor mPhotoEditor;

    /**
     * Cap on the size of mSelectPaths, replaced in initData by the "amount" extra; every selection
     * path compares against it.
     */
    private int mMaxSelect = 1;
    /**
     * Image shown in the editor preview: set to the newest scanned image by showImages and to the
     * tapped item by onItemClick; tapping the preview crops this file and does nothing while it is
     * empty.
     */
    private String mCurrentConfirmPath;
    /**
     * 已选择的图片路径
     */
    private final ArrayList<String> mSelectPaths = new ArrayList<>();

    /**
     * 全部图片路径
     */
    private final ArrayList<String> mAllPaths = new ArrayList<>();

    /**
     * 图片路径分组
     */
    private final HashMap<String, List<String>> mPathGroup = new HashMap<>();

    /**
     * 启动界面
     */
    @DebugLog
    @Tags("android.permission.MANAGE_EXTERNAL_STORAGE")
    public static void start(BaseActivity activity, int maxSelect, OnPhotoSelectListener listener) {
        // Rejects counts below one, because every selection check compares mSelectPaths.size()
        // against this cap, so a cap of zero could never accept a pick.
        if (maxSelect < 1) {
            throw new IllegalArgumentException("are you ok?");
        }
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("amount", maxSelect);
        // Returns silently without notifying the listener when there is no listener or no result
        // intent; a missing or empty "picture" list counts as a cancel.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null || data == null) {
                return;
            }
            ArrayList<String> images = data.getStringArrayListExtra("picture");
            if (images == null || images.isEmpty()) {
                listener.onCancel();
                return;
            }
            // Drops paths that no longer point to a regular file. For example, if two paths come
            // back and one was deleted meanwhile, the listener receives only the one remaining.
            final Iterator<String> iterator = images.iterator();
            while (iterator.hasNext()) {
                final String imagePath = iterator.next();
                final File file = new File(imagePath);
                if (!file.isFile()) {
                    iterator.remove();
                }
            }
            // Paths are delivered only for RESULT_OK with at least one surviving file; if every
            // returned file was gone, this reports a cancel instead.
            if (resultCode == RESULT_OK && !images.isEmpty()) {
                // 回调监听
                listener.onPathsSelected(images);
            } else {
                listener.onCancel();
            }
        });
    }

    /**
     * 启动选择器
     */
    public static void startSingle(BaseActivity activity, OnPhotoSelectListener listener) {
        // Single-pick shortcut with the cap fixed at one, which puts onChildClick into its
        // replace-the-previous-pick mode.
        start(activity, 1, listener);
    }

    /**
     * 图片选择结果回调
     */
    public interface OnPhotoSelectListener {
        /**
         * 选择多张图片
         */
        void onPathsSelected(List<String> allPaths);

        /**
         * 取消选择
         */
        default void onCancel() {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.image_select_activity;
    }

    @Override
    public void initView() {
        mConfirmText = findViewById(R.id.tv_confirm);
        mPhotoEditorView = findViewById(R.id.pev_selected_photo);
        final RecyclerView shapeView = findViewById(R.id.rv_image_shape);
        final RecyclerView filterView = findViewById(R.id.rv_image_filter);
        mStatusLayout = findViewById(R.id.hl_image_select_hint);
        mImageView = findViewById(R.id.rv_image_select_list);
        mFloatingButton = findViewById(R.id.fab_image_select_floating);
        // Clicks on confirm, on the preview and on the floating button all go to onClick, which
        // tells them apart by view id.
        setOnClickListener(R.id.tv_confirm, R.id.pev_selected_photo, R.id.fab_image_select_floating);
        // 设置布局管理器
        Context context = getContext();
        mShapeAdapter = new ImageShapeAdapter(context);
        shapeView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        mShapeAdapter.setOnItemClickListener(this);
        shapeView.setAdapter(mShapeAdapter);
        // Fills the shape list from the adapter's own built-in shapes; showImages later takes the
        // first entry as the default background, so that order decides the default.
        mShapeAdapter.setData(mShapeAdapter.getShapes());
        shapeView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(),
                R.anim.from_right_layout));
        shapeView.scheduleLayoutAnimation();
        // Filter
        filterView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        mFilterAdapter = new ImageFilterAdapter(context);
        mFilterAdapter.setOnItemClickListener(this);
        filterView.setAdapter(mFilterAdapter);
        mFilterAdapter.setData(mFilterAdapter.getFilters());
        filterView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(),
                R.anim.from_right_layout));
        filterView.scheduleLayoutAnimation();
        // Galley
        mImageAdapter = new ImageSelectAdapter(context, mSelectPaths);
        // Checkbox taps go to onChildClick, which changes the selection, while whole-item taps go
        // to onItemClick, which only changes the preview.
        mImageAdapter.setOnChildClickListener(R.id.fl_image_select_check, this);
        mImageAdapter.setOnItemClickListener(this);
        mImageView.setAdapter(mImageAdapter);
        // With no item animator, the notifyItemChanged calls made on each selection toggle rebind
        // rows in place without the default change animation.
        mImageView.setItemAnimator(null);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans all four columns, matching the single header view that
                // showImages adds above the thumbnails; every other cell takes one column, so rows
                // hold four images.
                if (position == 0) {
                    return 4;
                }
                return 1;
            }
        });
        mImageView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        mMaxSelect = getInt("amount", mMaxSelect);
        // The loading state stays visible until showImages either hides it or switches it to the
        // no-data state.
        showLoading3();
        CachedThreadPool.getExecutor().execute(this);
        // The scan only posts its result after a 500 ms delay on the main thread, so the editor
        // built here synchronously already exists when showImages and the click handlers use it.
        initPhotoEditor();
    }

    @Override
    public void run() {
        // The scan fills local collections, whose contents replace the fields on the main thread.
        // run() executes again after each camera capture, so the fields are cleared there before
        // being refilled. Without this, every rescan would add duplicate paths.
        final HashMap<String, List<String>> pathGroup = new HashMap<>();
        final ArrayList<String> allPaths = new ArrayList<>();

        // Queries the external Files table for rows of image media type with size above zero,
        // newest modified first, so index 0 of the result list is always the most recently changed
        // image.
        Uri external = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = getContentResolver();
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Files.FileColumns.SIZE};
        Cursor cursor = null;
        // The query runs only when i_2.e returns true for this permission string; otherwise the
        // cursor stays null, both collections stay empty, and showImages shows the no-data state.
        if (i_2.e(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            cursor = resolver.query(external,
                    projection,
                    "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " +
                            MediaStore.MediaColumns.SIZE + ">" + 0,
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        }

        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are resolved once, before the loop, rather than once per row.
            int columnIndexPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int columnIndexType = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            int columnIndexSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            do {
                // 获取图片的路径
                final long size = cursor.getLong(columnIndexSize);
                // Images under 1024 bytes are skipped even though the query already required a
                // size above zero; for example, a 900-byte file never appears. Inside a do-while,
                // continue jumps to the moveToNext() test, so skipping a row still advances the
                // cursor.
                if (size < 1024) {
                    // 继续查找
                    continue;
                }

                final String mimeType = cursor.getString(columnIndexType);
                final String imagePath = cursor.getString(columnIndexPath);
                if (StringUtils.isEmpty(imagePath) || StringUtils.isEmpty(mimeType)) {
                    continue;
                }
                final File file = new File(imagePath);
                // The media store can list files that no longer exist on disk, so each path is
                // checked before it is kept.
                if (!file.exists() || !file.isFile()) {
                    continue;
                }
                File parentFile = file.getParentFile();
                if (parentFile == null) {
                    // 路径不合法
                    continue;
                }
                // 文件夹名称
                final String parentName = parentFile.getName();
                List<String> files = pathGroup.get(parentName);
                if (files == null) {
                    files = new ArrayList<>();
                    pathGroup.put(parentName, files);
                }
                files.add(imagePath);
                allPaths.add(imagePath);
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        // The collected lists are swapped into the fields on the main thread, where the adapter
        // reads them, so the adapter never sees a list that is only partly filled.
        postDelayed(() -> {
            mPathGroup.clear();
            mPathGroup.putAll(pathGroup);
            mAllPaths.clear();
            mAllPaths.addAll(allPaths);
            showImages();
        }, 500);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @SingleClick
    public void onCategoryClick(View view) {
        if (mAllPaths.isEmpty()) {
            return;
        }
        // One slot more than the folder count, for the "all images" entry inserted at index 0
        // below.
        List<CategoryDialog.CategoryItem> data = new ArrayList<>(mPathGroup.size() + 1);
        int count = 0;
        // HashMap iteration gives no fixed folder order, so the dialog's folders appear in no
        // sorted order.
        for (String dirName : mPathGroup.keySet()) {
            List<String> files = mPathGroup.get(dirName);
            if (files == null || files.isEmpty()) {
                continue;
            }
            count += files.size();
            data.add(new CategoryDialog.CategoryItem(files.get(0),
                    dirName,
                    String.format(getString(R.string.image_select_total), files.size()),
                    mImageAdapter.getData() == files));
        }

        // The "all" entry uses the newest image as its cover and the sum of the group sizes as its
        // count; for example, folders of 3 and 5 images give 8. get(0) is reached only because the
        // empty check at the top returned early.
        data.add(0, new CategoryDialog.CategoryItem(mAllPaths.get(0),
                getString(R.string.image_select_all),
                String.format(getString(R.string.image_select_total), count),
                mImageAdapter.getData() == mAllPaths));
        // The builder and its listener are created once and reused; later opens only replace its
        // data through setData.
        if (mCategoryDialog == null) {
            // CategoryDialog
            mCategoryDialog = new CategoryDialog.Builder(ImageSelectActivity.this)
                    .setOnItemSelectedListener((dialog, position, item) -> {
                        if (mChangeText != null) {
                            mChangeText.setText(item.getName());
                        }
                        // 滚动到顶部
                        mImageView.scrollToPosition(0);
                        // Position 0 is the "all" entry inserted at the front; every other entry
                        // maps back to its folder list through its name, which is the same folder
                        // name used as the mPathGroup key.
                        if (position == 0) {
                            mImageAdapter.setData(mAllPaths);
                        } else {
                            mImageAdapter.setData(mPathGroup.get(item.getName()));
                        }
                        mImageView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.from_right_layout));
                        mImageView.scheduleLayoutAnimation();
                    });
        }
        mCategoryDialog
                .setData(data)
                .show();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // Saves with added views cleared and transparency kept, to a .png file named by the
            // current time in milliseconds under PathConfig.PATH_PREFIX.
            final SaveSettings options = new SaveSettings.Builder()
                    .setClearViewsEnabled(true)
                    .setTransparencyEnabled(true)
                    .build();
            final String newPath = PathConfig.PATH_PREFIX + System.currentTimeMillis() + ".png";
            mPhotoEditor.saveAsFile(newPath, options, new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(@NonNull final String imagePath) {
                    // The save callback can arrive after the screen has started closing, in which
                    // case icon creation is not launched.
                    if (isFinishing()) {
                        return;
                    }
                    CreateIconActivity.launch(getActivity(), imagePath, "", getString(R.string.icon_library_usage_album), getPhotoEditorView(ImageSelectActivity.this), (resultCode, data) -> {
                    });
                    Context context = getContext();
                    Analytics.logEventWithLabel(context, "create_icon_from_album", imagePath);
                    // The shape-and-filter event is logged only when at least one of the two was
                    // picked; an unpicked one shows up as an empty string in the label.
                    if (!StringUtils.isEmpty(selectedShape) || !StringUtils.isEmpty(selectedFilter)) {
                        Analytics.logEventWithLabel(context, "create_icon_with_shape_and_filter", selectedShape + " & " + selectedFilter);
                    }
                }

                @Override
                public void onFailure(@NonNull Exception exception) {
                    // A failed save leaves the screen as it was and only shows the exception
                    // message as a toast.
                    toastText(exception.getMessage());
                }
            });
        } else if (v.getId() == R.id.pev_selected_photo) {
            // Cropping needs a preview path, which exists only once showImages or onItemClick has
            // set one.
            if (StringUtils.isEmpty(mCurrentConfirmPath)) {
                return;
            }
            startCrop(new File(mCurrentConfirmPath));
            Analytics.logEvent(getContext(), "event_icon_edit");
        } else if (v.getId() == R.id.fab_image_select_floating) {
            // The floating button has two roles: with nothing selected it opens the camera,
            // otherwise it returns the selection. The icon swaps in onChildClick, onRestart and
            // showImages keep its look in step with this choice.
            if (mSelectPaths.isEmpty()) {
                CameraActivity.start(ImageSelectActivity.this, this::onPhotoCaptured);
                return;
            }
            Intent intent = new Intent();
            // Stored under the "picture" key that the result callback in start() reads.
            intent.putStringArrayListExtra("picture", mSelectPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // This listener is shared by the gallery, shape and filter lists, so the adapter type
        // decides which one was tapped.
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter instanceof ImageSelectAdapter) {
            List<String> data = mImageAdapter.getData();
            if (data == null) {
                return;
            }
            final String selectPhoto = data.get(position);
            // Only the preview changes here; whether this image is selected is left untouched.
            GlideApp.with(getContext()).load(selectPhoto).into(mPhotoEditorView.getSource());
            mCurrentConfirmPath = selectPhoto;
        } else if (adapter instanceof ImageShapeAdapter) {
            List<ShapeItem> data = mShapeAdapter.getData();
            if (data == null) {
                return;
            }
            // Single choice: after this loop exactly the tapped shape is marked checked, and
            // notifyDataSetChanged below redraws every check mark.
            for (int i = 0; i < data.size(); ++i) {
                data.get(i).setShapeChecked(i == position);
            }
            final ShapeItem item = data.get(position);
            selectedShape = getString(item.getShapeNameRes());
            final int resId = item.getShapeRes();
            // The shape is set as the background of the source image view, so it shows behind the
            // loaded picture rather than changing the picture's pixels.
            mPhotoEditorView.getSource().setBackgroundResource(resId);
            mShapeAdapter.notifyDataSetChanged();
            Analytics.logEventWithLabel(getContext(), "icon_shape_selected", selectedShape);
        } else if (adapter instanceof ImageFilterAdapter) {
            List<FilterItem> data = mFilterAdapter.getData();
            if (data == null) {
                return;
            }
            for (int i = 0; i < data.size(); ++i) {
                // Same single-choice marking as the shape list, applied to the filters.
                data.get(i).setFilterChecked(i == position);
            }
            final FilterItem item = data.get(position);
            selectedFilter = getString(item.getFilterNameRes());
            // The filter is applied through the editor, so the saved result includes it.
            mPhotoEditor.setFilterEffect(item.getPhotoFilter());
            mFilterAdapter.notifyDataSetChanged();
            Analytics.logEventWithLabel(getContext(), "icon_filter_selected", selectedFilter);
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position) {
        // A long press acts like tapping the checkbox only while there is still room under the
        // cap; at the cap it returns false and the press is not consumed.
        if (mSelectPaths.size() < mMaxSelect) {
            return itemView.findViewById(R.id.fl_image_select_check).performClick();
        }
        return false;
    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
        if (childView.getId() == R.id.fl_image_select_check) {
            String selectPath = mImageAdapter.getItem(position);
            // A file deleted since the scan is removed from the grid with an error toast instead
            // of being selected.
            if (!new File(selectPath).isFile()) {
                // 移除这个路径
                mImageAdapter.removeItem(position);
                toastRes(R.string.image_select_error);
                return;
            }
            // Tapping an already selected image deselects it; when that empties the selection, the
            // button hides and comes back 200 ms later with the camera icon.
            if (mSelectPaths.contains(selectPath)) {
                mSelectPaths.remove(selectPath);
                if (mSelectPaths.isEmpty()) {
                    mFloatingButton.hide();
                    postDelayed(this::showCameraIcon, 200);
                }
                mImageAdapter.notifyItemChanged(position);
                return;
            }
            // With a cap of one, a new pick replaces the old one. For example, with A selected,
            // tapping B leaves [B]; A's row is redrawn here only if A is in the list now shown
            // (indexOf gives -1 otherwise), and B's row is redrawn at the end.
            if (mMaxSelect == 1 && mSelectPaths.size() == 1) {
                // 替换单选图片，取消上一个图片的选中状态
                List<String> images = mImageAdapter.getData();
                if (images != null) {
                    int lastSelected = images.indexOf(mSelectPaths.remove(0));
                    if (lastSelected != -1) {
                        mImageAdapter.notifyItemChanged(lastSelected);
                    }
                }
                mSelectPaths.add(selectPath);
            } else if (mSelectPaths.size() < mMaxSelect) {
                mSelectPaths.add(selectPath);
                if (mSelectPaths.size() == 1) {
                    mFloatingButton.hide();
                    postDelayed(this::showSucceedIcon, 200);
                }
            } else {
                // At the cap the pick is refused with a hint formatted with the cap, for example 3
                // when started with a maximum of 3.
                toastText(String.format(getString(R.string.image_select_max_hint), mMaxSelect));
            }
            // The tapped row is redrawn on every path that reaches here, including a refused pick.
            mImageAdapter.notifyItemChanged(position);
        }
    }

    /**
     * 拍照成功
     */
    private void onPhotoCaptured(File file) {
        // A captured photo is selected automatically only while there is room under the cap;
        // either way, a rescan one second later puts it into the lists.
        if (mSelectPaths.size() < mMaxSelect) {
            mSelectPaths.add(file.getPath());
        }
        // 重新扫描界面
        postDelayed(this::scanImages, 1000);
    }

    /**
     * 扫描媒体文件
     */
    private void scanImages() {
        // Reuses run(), which rebuilds the groups and all-paths lists from scratch and replaces
        // the fields.
        CachedThreadPool.getExecutor().execute(this);
    }

    /**
     * 显示扫描到的图片
     */
    private void showImages() {
        // The scan result is posted with a delay and can arrive after the activity has closed, so
        // UI work is skipped then.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Rescans after a camera capture come back here, so the category header is added only on
        // the first pass.
        if (mImageView.getHeaderViewsCount() == 0) {
            final View headerView = mImageView.addHeaderView(R.layout.image_select_activity_top_layout);
            mChangeText = headerView.findViewById(R.id.tv_picture_category);
            mChangeText.setOnClickListener(this::onCategoryClick);
        }
        mImageView.scrollToPosition(0);
        // Every scan resets the grid to all images and scrolls to the top, dropping any folder
        // that was chosen in the dialog.
        mImageAdapter.setData(mAllPaths);
        // A photo taken with the camera may already be selected by this point, so the icon is
        // chosen from the current selection rather than assumed to be the camera.
        if (mSelectPaths.isEmpty()) {
            mFloatingButton.setImageResource(R.drawable.camera_ic);
        } else {
            mFloatingButton.setImageResource(R.drawable.succeed_ic);
        }
        mImageView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.fall_down_layout));
        mImageView.scheduleLayoutAnimation();

        if (mAllPaths.isEmpty()) {
            // 没有任何图片
            showNoData();
        } else {
            hideStatus();
            // The default preview is the first shape as background plus the newest image; if the
            // shape list is empty this returns before the confirm text is shown, so confirm stays
            // hidden.
            final List<ShapeItem> shapes = mShapeAdapter.getData();
            if (CollectionUtils.isEmptyList(shapes)) {
                return;
            }
            final int shape = shapes.get(0).getShapeRes();
            mPhotoEditorView.getSource().setBackgroundResource(shape);
            GlideApp.with(getContext()).load(mAllPaths.get(0)).into(mPhotoEditorView.getSource());
            mConfirmText.setVisibility(View.VISIBLE);
            mCurrentConfirmPath = mAllPaths.get(0);
        }
    }

    /**
     * 显示相机图标动画
     */
    private void showCameraIcon() {
        // Called through postDelayed after the button is hidden, so the icon change takes place
        // while the button is out of sight.
        mFloatingButton.setImageResource(R.drawable.camera_ic);
        mFloatingButton.show();
    }

    /**
     * 显示成功图标动画
     */
    private void showSucceedIcon() {
        // The counterpart of showCameraIcon, used when the first image is selected.
        mFloatingButton.setImageResource(R.drawable.succeed_ic);
        mFloatingButton.show();
    }

    /**
     * Draws the view's current contents into a new ARGB_8888 bitmap of the view's size;
     * Bitmap.createBitmap throws when that width or height is zero, for example before layout.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onRestart() {
        // Coming back to this screen, selected files that were deleted elsewhere are removed from
        // the selection, from the all-images list and from their folder group.
        super.onRestart();
        // 当前返回时判断选中的图片是否已经被移除，移除要及时从相册中删除
        final Iterator<String> iterator = mSelectPaths.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();

            File file = new File(path);
            if (file.isFile()) {
                continue;
            }
            // 已经被删除
            iterator.remove();
            mAllPaths.remove(path);
            File parentFile = file.getParentFile();
            if (parentFile == null) {
                continue;
            }
            List<String> fileList = mPathGroup.get(parentFile.getName());
            if (fileList != null) {
                fileList.remove(path);
            }

            // The grid and the button icon are refreshed for each deleted path found.
            mImageAdapter.notifyDataSetChanged();
            if (mSelectPaths.isEmpty()) {
                mFloatingButton.setImageResource(R.drawable.camera_ic);
            } else {
                mFloatingButton.setImageResource(R.drawable.succeed_ic);
            }
        }
    }

    private void startCrop(File mSourceFile) {
        // Asks for a system crop activity by action name; if none resolves, the uncropped source
        // is shown instead.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");

        Uri sourceUri;
        // From Android N onward, a content Uri from FileProvider, with authority package name plus
        // ".provider", is handed over with read and write grants; older versions get a plain file
        // Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            sourceUri = FileProvider.getUriForFile(getContext(), AppConfig.getDefaultPackageName() + ".provider", mSourceFile);
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            sourceUri = Uri.fromFile(mSourceFile);
        }
        String dateFormat = new SimpleDateFormat("HHmmss", Locale.getDefault()).format(new Date());
        // Inserts "_crop_" and the time before the last extension; for example, "a.b.jpg" cropped
        // at 14:05:09 becomes "a.b_crop_140509.jpg", because the greedy first group keeps
        // everything up to the last dot.
        String outputPath = mSourceFile.getName().replaceFirst("^(.+)(\\..+)$", "$1" + "_crop_" + dateFormat + "$2");
        File mCropFile = new File(mSourceFile.getParent(), outputPath);
        // A leftover file with the same name is removed before the crop writes its output there.
        if (mCropFile.exists()) {
            mCropFile.delete();
        }
        cropIntent.setDataAndType(sourceUri, "image/*");
        cropIntent.putExtra("crop", String.valueOf(true));
        if (Build.MANUFACTURER.toUpperCase().contains("HUAWEI")) {
            cropIntent.putExtra("aspectX", 9998);//裁剪框比例
            cropIntent.putExtra("aspectY", 9999);
        } else {
            // Outside the manufacturer check, the crop frame is square.
            cropIntent.putExtra("aspectX", 1);//裁剪框比例
            cropIntent.putExtra("aspectY", 1);
        }
        cropIntent.putExtra("scale", true);//黑边
        cropIntent.putExtra("scaleUpIfNeeded", true);//黑边
        cropIntent.putExtra("return-data", false);
        //创建一个文件存储裁剪后的图片
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
        // The output format follows the source file's extension through getCompressFormat.
        cropIntent.putExtra("outputFormat", getCompressFormat(mSourceFile).toString());
        // Without any activity able to handle the crop, the source is simply loaded into the
        // preview without cropping.
        if (cropIntent.resolveActivity(getPackageManager()) != null) {
            //执行裁剪，并将结果返回
            startActivityForResult(cropIntent, (resultCode, data) -> onCropResult(mCropFile, resultCode, data));
        } else {
            GlideApp.with(getContext()).load(mSourceFile).into(mPhotoEditorView.getSource());
        }
    }

    private void onCropResult(File mCropFile, int resultCode, Intent data) {
        // Only a successful crop replaces the preview; a cancelled crop leaves it unchanged, and
        // mCurrentConfirmPath still names the original.
        if (resultCode == RESULT_OK) {
            GlideApp.with(getContext()).load(mCropFile).into(mPhotoEditorView.getSource());
        }
    }

    private Bitmap.CompressFormat getCompressFormat(File mSourceFile) {
        Bitmap.CompressFormat compressFormat;
        // The extension match ignores case, so "IMG.PNG" gives PNG; every other name, such as
        // ".gif", falls through to JPEG.
        String sourceName = mSourceFile.getName().toLowerCase();
        if (sourceName.endsWith(".png")) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (sourceName.endsWith(".webp")) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        return compressFormat;
    }

    private void initPhotoEditor() {
        // Defaults to true when the caller did not pass the extra.
        final boolean pinchTextScalable = getIntent().getBooleanExtra(PINCH_TEXT_SCALABLE_EXTRA, true);
        // Binds the editor to the preview view found in initView, so initView must run before
        // this.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(pinchTextScalable)
                .build();

        // The listener only logs editor events; text edit changes are ignored.
        mPhotoEditor.setOnPhotoEditorListener(new OnPhotoEditorListener() {
            @Override
            public void onEditTextChangeListener(View rootView, String imagePath, int colorCode) {
            }

            @Override
            public void onTouchSourceImage(MotionEvent event) {
                Logger.info(getTag(), "onTouchView() called with: event = [" + event + "]");
            }

            @Override
            public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
                Logger.info(getTag(), "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
            }

            @Override
            public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
                Logger.info(getTag(), "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
            }

            @Override
            public void onStartViewChangeListener(ViewType viewType) {
                Logger.info(getTag(), "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
            }

            @Override
            public void onStopViewChangeListener(ViewType viewType) {
                Logger.info(getTag(), "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
            }
        });
    }

    /**
     * Static accessor that gives the save callback's anonymous class the preview view to hand to
     * CreateIconActivity.launch.
     */
    private static PhotoEditorView getPhotoEditorView(ImageSelectActivity imageSelectActivity) {
        return imageSelectActivity.mPhotoEditorView;
    }
}
