/*
 * Scans the media store for images or for videos on a background pool, keeps files that pass size,
 * existence and, for videos, duration checks, groups them into albums keyed by parent folder name,
 * and reports the flat list and album map through a MediaCallback. When ratios are requested, each
 * item is counted on imageCount or videoCount, either at once when its ratio is known or by its
 * Glide thumbnail target; the callback fires when the count equals the item total. Image ratios
 * are also saved in a local table so a later image scan can reuse them.
 */
package app.iconpack;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.sytenia.iconelf.greendao.LocalMediaBeanDao;
import com.sytenia.iconelf.mvc.bean.LocalMediaBean;

import app.database.DatabaseHelper;
import com.obtenia.sdk.tools.CachedThreadPool;
import com.sytenia.iconelf.http.glide.GlideApp;
import app.support.common.StringUtils;
import e.m.d.i_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MediaLoader extends app.iconpack.CallbackRef {
    /**
     * Lazily created singleton, volatile for the double-checked locking in getInstance.
     */
    private static volatile app.iconpack.MediaLoader instance;

    /**
     * Completion counters for the current video and image ratio scans; scanVideos and scanImages
     * reset them to zero, and the collect methods and thumbnail targets raise them.
     */
    private int videoCount = 0;
    private int imageCount = 0;

    public interface MediaCallback {
        void onMediaLoaded(List<LocalMediaBean> list, HashMap<String, List<LocalMediaBean>> allAlbums);
    }

    /**
     * Static accessors taking the loader let the thumbnail targets read and raise the private
     * counters.
     */
    public static int getImageCount(MediaLoader mediaLoader) {
        return mediaLoader.imageCount;
    }

    /**
     * Post-increment: returns the old value, so at 4 it returns 4 and leaves 5; callers ignore the
     * result and reread with getImageCount.
     */
    public static int incrementImageCount(MediaLoader mediaLoader) {
        return mediaLoader.imageCount++;
    }

    public static int getVideoCount(MediaLoader mediaLoader) {
        return mediaLoader.videoCount;
    }

    public static int incrementVideoCount(MediaLoader mediaLoader) {
        return mediaLoader.videoCount++;
    }

    public static app.iconpack.MediaLoader getInstance() {
        if (instance == null) {
            synchronized (app.iconpack.MediaLoader.class) {
                if (instance == null) {
                    instance = new app.iconpack.MediaLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Packs selection, arguments and sort order into ContentResolver query arguments for the
     * Bundle-based query on API 26 and later. On API 30 and later it adds a limit string "<limit>
     * offset <page>", so limit 50 and page 100 give "50 offset 100"; page is the row offset as
     * passed, not multiplied by limit.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Bundle buildQueryBundle(@NonNull String selection,
                                   @NonNull String[] selectionArgs,
                                   @NonNull String sortOrder,
                                   int limit, int page) {
        Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            queryArgs.putString("android:query-arg-sql-limit", limit + " offset " + page);
        }
        return queryArgs;
    }

    /**
     * Runs on a worker thread. The previous scan's beans are read from local-picture-db into lmb
     * and the table is emptied at once; the end of the method decides what goes back in.
     */
    private void collectImages(Context context, HashMap<String, List<LocalMediaBean>> allAlbums, ArrayList<LocalMediaBean>
            allMedia, boolean needResolutionRatio, MediaCallback mediaCallback) {

        LocalMediaBeanDao lmdao = new DatabaseHelper(context, "local-picture-db").getDaoSession().getLocalMediaBeanDao();
        List<LocalMediaBean> lmb = lmdao.loadAll();
        boolean hasCache = lmb.size() > 0;
        if (hasCache) {
            lmdao.deleteAll();
        }
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String[] projections = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.WIDTH,
                MediaStore.Files.FileColumns.HEIGHT,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };
        String sizeSelection = MediaStore.Files.FileColumns.SIZE + ">0";
        // The query runs only when i_2.e returns true for MANAGE_EXTERNAL_STORAGE; otherwise
        // cursor stays null and the callback later receives an empty list and map.
        if (i_2.e(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            // Matches rows whose media type equals the image type and whose size is above zero,
            // newest modification first.
            String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" +
                    " AND " + sizeSelection;
            cursor = cr.query(contentUri, projections, selection, new String[]{String.valueOf(MediaStore.Files
                    .FileColumns.MEDIA_TYPE_IMAGE)}, orderBy);
        }
        // An empty result makes moveToFirst false, so the cursor is only closed.
        if (cursor != null && cursor.moveToFirst()) {
            int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int modifiedIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH);
            cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT);
            int dataNameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            do {
                long size = cursor.getLong(sizeIndex);
                // Files under 1024 bytes are dropped, e.g. a 900-byte image; continue inside
                // do-while still goes through moveToNext, so the loop advances.
                if (size < 1024) continue;

                String mimeType = cursor.getString(mimeTypeIndex);
                String path = cursor.getString(dataIndex);
                cursor.getString(dataNameIndex);
                long time = cursor.getLong(modifiedIndex);

                if (StringUtils.isEmpty(path) || StringUtils.isEmpty(mimeType)) continue;

                File file = new File(path);
                // Rows whose path no longer exists on disk, or points to a directory, are skipped.
                if (!file.exists() || !file.isFile()) continue;

                File dirFile = file.getParentFile();
                if (dirFile == null) continue;
                // The album key is only the folder's own name, so two folders named "Camera" in
                // different places share one album list.
                String dirName = dirFile.getName();

                List<LocalMediaBean> lmbs = allAlbums.get(dirName);
                if (lmbs == null) {
                    lmbs = new ArrayList<>();
                    allAlbums.put(dirName, lmbs);
                }
                float r;
                List<LocalMediaBean> finalLmb = lmbs;

                LocalMediaBean lmbean = new LocalMediaBean(path, size, time);
                if (hasCache) {
                    // reuse the ratio stored for the same media in the previous scan
                    int index = Collections.binarySearch(lmb, lmbean);
                    // A non-negative index is a match; binarySearch uses LocalMediaBean's natural
                    // ordering and needs lmb sorted by it, and a miss copies no ratio.
                    if (index>-1){
                        r = lmb.get(index).getRatio();
                        lmbean.setRatio(r);
                    }
                }
                finalLmb.add(lmbean);
                allMedia.add(lmbean);

            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        // Without ratios the callback fires right here on the worker thread, and the old rows are
        // inserted back unchanged so a later ratio scan can still reuse them.
        if (!needResolutionRatio) {
            if (hasCache) {
                lmdao.insertInTx(lmb);
            }
            mediaCallback.onMediaLoaded(allMedia, allAlbums);
        } else {
            // Completion target: each bean is counted once, here when its ratio is already
            // positive or in its ImageThumbnailTarget otherwise.
            int last = allMedia.size();
            // An empty scan delivers at once; the loop below then has nothing to visit, so this is
            // the only callback.
            if (last == 0) {
                mediaCallback.onMediaLoaded(allMedia, allAlbums);
            }
            for (LocalMediaBean bean : allMedia
            ) {
                float f=bean.getRatio();
                // E.g. 10 images with 7 cached ratios: this loop counts 7, the three Glide targets
                // add the rest as they finish or fail, and whichever reaches 10 delivers and
                // saves; with all 10 cached, the last pass here delivers and rewrites the table.
                if (f > 0) {
                    ++imageCount;
                    if (imageCount == last) {
                        mediaCallback.onMediaLoaded(allMedia, allAlbums);
                        lmdao.deleteAll();
                        lmdao.insertInTx(allMedia);
                    }
                    continue;
                }

                // The target gets last, both collections and the DAO so it can deliver and save on
                // completion.
                GlideApp.with(context).load(bean.getPath())

                        .into(
                                new ImageThumbnailTarget(this, bean, last, mediaCallback, allMedia, allAlbums, lmdao)
                        );
            }
        }
    }

    /**
     * Same query and filtering shape for video rows, with a duration check and no database, so
     * ratios are never carried between video scans.
     */
    private void collectVideos(Context context, HashMap<String, List<LocalMediaBean>> allAlbums, ArrayList<LocalMediaBean> allMedia, boolean needResolutionRatio, MediaCallback mediaCallback) {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        String[] projections = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.WIDTH,
                MediaStore.Files.FileColumns.HEIGHT,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DURATION,
                MediaStore.Files.FileColumns.DATA
        };
        String sizeSelection = MediaStore.Files.FileColumns.SIZE + ">0";
        if (i_2.e(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" +
                    " AND " + sizeSelection;
            cursor = cr.query(
                    contentUri,
                    projections,
                    selection,
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)},
                    orderBy
            );
        }
        if (cursor != null && cursor.moveToFirst()) {
            int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int modifiedIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int durationIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION);
            cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH);
            cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT);
            int dataNameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            do {
                // Clips under 1000 ms of duration are dropped, then files under 10 * 1024 = 10240
                // bytes, e.g. an 8 KB clip.
                long duration = cursor.getLong(durationIndex);
                if (duration < 1000) continue;

                long size = cursor.getLong(sizeIndex);
                if (size < 10 * 1024) continue;

                String mimeType = cursor.getString(mimeTypeIndex);
                String path = cursor.getString(dataIndex);
                cursor.getString(dataNameIndex);
                long time = cursor.getLong(modifiedIndex);
                if (StringUtils.isEmpty(path) || StringUtils.isEmpty(mimeType)) continue;

                File file = new File(path);
                if (!file.exists() || !file.isFile()) continue;

                File dirFile = file.getParentFile();
                if (dirFile == null) continue;

                String dirName = dirFile.getName();
                List<LocalMediaBean> lmbs = allAlbums.get(dirName);
                if (lmbs == null) {
                    lmbs = new ArrayList<>();
                    allAlbums.put(dirName, lmbs);
                }
                List<LocalMediaBean> finalLmb = lmbs;
                LocalMediaBean lmbean = new LocalMediaBean(path, duration, size, time);
                finalLmb.add(lmbean);
                allMedia.add(lmbean);

            } while (cursor.moveToNext());

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        if (!needResolutionRatio) {
            mediaCallback.onMediaLoaded(allMedia, allAlbums);
        } else {
            int last = allMedia.size();
            if (last == 0) {
                mediaCallback.onMediaLoaded(allMedia, allAlbums);
            }
            for (LocalMediaBean bean : allMedia
            ) {
                // Any nonzero ratio counts as known here, while the image scan requires a positive
                // one.
                if (bean.getRatio() != 0) {
                    ++videoCount;
                    if (videoCount == last)
                        mediaCallback.onMediaLoaded(allMedia, allAlbums);
                    continue;
                }
                // Each remaining bean is loaded through Glide; its VideoThumbnailTarget counts it
                // and delivers when videoCount reaches last.
                GlideApp.with(context).load(bean.getPath())
                        .into(
                                new VideoThumbnailTarget(this, bean, last, mediaCallback, allMedia, allAlbums)
                        );
            }
        }
    }

    /**
     * Resets imageCount, makes a new list and album map for this scan, and runs collectImages on
     * the CachedThreadPool; the method returns at once and the callback arrives later from the
     * worker or a thumbnail target.
     */
    public void scanImages(@NotNull Context context, MediaCallback mediaCallback, boolean needResolutionRatio
    ) {
        imageCount = 0;

        ArrayList<LocalMediaBean> allMedia = new ArrayList<>();
        HashMap<String, List<LocalMediaBean>> allAlbums = new HashMap<>();

        CachedThreadPool.getExecutor().execute(() -> collectImages(context, allAlbums, allMedia, needResolutionRatio, mediaCallback));
    }

    /**
     * Same as scanImages but resets videoCount and runs collectVideos.
     */
    public void scanVideos(@NotNull Context context, MediaCallback mediaCallback, boolean needResolutionRatio
    ) {
        videoCount = 0;
        ArrayList<LocalMediaBean> allMedia = new ArrayList<>();
        HashMap<String, List<LocalMediaBean>> allAlbums = new HashMap<>();

        CachedThreadPool.getExecutor().execute(() -> collectVideos(context, allAlbums, allMedia, needResolutionRatio, mediaCallback));
    }
}
