/*
 * Draws a rotating set of wallpaper bitmaps onto a SurfaceView. Each refreshFrame call first steps
 * loadNextWallpaper, which takes the bitmap at the current index from an LRU memory cache or
 * decodes it from resources, then drawFrame stretches that bitmap over the whole canvas. The
 * surface callbacks redraw the current bitmap on creation and resize, and on destruction
 * releaseBitmaps empties the cache and recycles its bitmaps.
 */
package com.sytenia.wallpaper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.LruCache;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sytenia.wallpaper.model.WallpaperModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 轮播显示壁纸的 SurfaceView
 */
public class LiveWallpaperView extends SurfaceView implements SurfaceHolder.Callback {
    private Context context;
    private List<WallpaperModel> wallpapers;
    private LruCache<String, Bitmap> bitmapCache;
    private Bitmap currentBitmap;
    private int currentIndex;
    private Paint paint;

    public LiveWallpaperView(Context context) {
        super(context);
        this.context = context;
        currentIndex = 0;
        initWallpapers();
        initBitmapCache();
        initPaint();
    }


    /**
     * The list starts empty, and while it is empty loadNextWallpaper returns at once, so
     * currentBitmap stays null and drawFrame draws nothing.
     */
    private void initWallpapers() {
        // 初始化壁纸列表
        wallpapers = new ArrayList<WallpaperModel>() {};
    }

    private void initBitmapCache() {
        // 初始化内存缓存
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache budget is one eighth of the heap limit in bytes, and sizeOf reports each
        // bitmap's size in bytes. For example, a 256MB limit gives 32MB; a 1080x1920 ARGB_8888
        // bitmap takes 4320 * 1920 = 8,294,400 bytes, so about three such bitmaps fit before the
        // oldest is evicted.
        final int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    private void initPaint() {
        // 初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔粗细
        paint.setStrokeWidth(5f);
    }


    /**
     * 切换到下一张壁纸
     */
    public void refreshFrame(SurfaceHolder holder) {
        // Advances the current bitmap and draws it.
        loadNextWallpaper();
        drawFrame(holder);
    }

    /**
     * 绘制壁纸
     */
    private void drawFrame(SurfaceHolder holder) {
        // 绘制壁纸
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            final Canvas canvas = holder.lockCanvas();
            // lockCanvas returns null when the surface is not ready; in that case this frame is
            // skipped.
            if (canvas == null) {
                return;
            }
            final Rect rect = new Rect();
            rect.top = 0;
            rect.left = 0;
            rect.bottom = canvas.getHeight();
            rect.right = canvas.getWidth();
            // 将壁纸铺满画布
            canvas.drawBitmap(currentBitmap, null, rect, paint);
            holder.unlockCanvasAndPost(canvas);
        }
    }


    public void loadNextWallpaper() {
        if (wallpapers.isEmpty()) {
            return;
        }
        // 加载下一张壁纸
        final WallpaperModel wallpaper = wallpapers.get(currentIndex);
        if (wallpaper != null) {
            Bitmap bitmap = bitmapCache.get(wallpaper.getKey());
            // On a cache miss the bitmap is decoded and cached under the model's key. If decoding
            // fails, currentBitmap keeps the previous image.
            if (bitmap == null) {
                //内存中不存在就从资源中解码
                bitmap = BitmapFactory.decodeResource(getResources(), wallpaper.getResId());
                if (bitmap != null) {
                    bitmapCache.put(wallpaper.getKey(), bitmap);
                }
            }
            if (bitmap != null) {
                currentBitmap = bitmap;
            }
        }

        // 指向下一张壁纸，到末尾后回到第一张
        currentIndex++;
        if (currentIndex >= wallpapers.size()) {
            currentIndex = 0;
        }
    }

    public void releaseBitmaps() {
        try {
            // 清除内存缓存中的 Bitmap
            if (bitmapCache != null && bitmapCache.size() > 0) {
                // The snapshot is a copy, so it still holds the bitmaps after evictAll empties the
                // cache. Evicting before recycling stops the cache from handing out recycled
                // bitmaps.
                final Map<String, Bitmap> cacheSnapshot = bitmapCache.snapshot();
                bitmapCache.evictAll();
                if (cacheSnapshot != null && cacheSnapshot.size() > 0) {
                    // 遍历并回收每个 Bitmap
                    for (Map.Entry<String, Bitmap> entry : cacheSnapshot.entrySet()) {
                        final Bitmap bitmap = entry.getValue();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // If currentBitmap is still cached it is recycled here too, and
                            // drawFrame then draws nothing until loadNextWallpaper decodes it
                            // again.
                            bitmap.recycle();
                        }
                    }
                    //清空Map
                    cacheSnapshot.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 绘制当前壁纸
        drawFrame(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 在 Surface 大小改变时重新绘制帧
        drawFrame(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 在 Surface 销毁时释放资源
        // 保留回调，Surface 重建时会再次收到通知
        releaseBitmaps();
    }
}
