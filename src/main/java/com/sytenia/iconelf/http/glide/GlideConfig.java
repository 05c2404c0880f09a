/*
 * Configures Glide for the app, and Glide calls this module while building its singleton.
 * applyOptions sets up a disk cache in a glide folder under the app cache directory, a memory
 * cache and bitmap pool enlarged by 20 percent, and default placeholder and error drawables.
 * registerComponents makes every GlideUrl load go through an OkHttp client.
 */
package com.sytenia.iconelf.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sytenia.iconelf.R;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import e.m.c.b_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.InputStream;

@GlideModule
public final class GlideConfig extends AppGlideModule {

    /**
     * 硬盘缓存大小
     */
    private static final int IMAGE_DISK_CACHE_MAX_SIZE = 500 * 1024 * 1024;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 内部磁盘的空间使用 APP 缓存文件夹
        File cacheDirectory = new File(context.getCacheDir(), "glide");
        // 判断文件夹是否存在，不存在则创建
        if (cacheDirectory.exists() && cacheDirectory.isFile()) {
            // A plain file named glide would make mkdirs fail, so it is deleted first; the next
            // check then creates the directory.
            cacheDirectory.delete();
        }
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }

        // The lambda defers creating the cache until Glide asks for it. The cache is capped at
        // IMAGE_DISK_CACHE_MAX_SIZE, 500 * 1024 * 1024 = 524,288,000 bytes, which fits in an int.
        builder.setDiskCache(() -> DiskLruCacheWrapper.create(cacheDirectory, IMAGE_DISK_CACHE_MAX_SIZE));

        // 设置内存缓存和图片内存池大小为默认的 120%
        MemorySizeCalculator medicalCalculator = new MemorySizeCalculator.Builder(context).build();
        // Both defaults come from MemorySizeCalculator's estimate for this device, and the lines
        // below scale them.
        int defaultMemoryCacheSize = medicalCalculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = medicalCalculator.getBitmapPoolSize();
        // 要注意设置堆内存的限制，不能占用过多手机应用内存
        builder.setMemoryCache(new LruResourceCache((int) (defaultMemoryCacheSize * 1.2)));
        // The cast truncates after scaling, e.g. a default pool of 10,000,001 bytes gives
        // 12,000,001.2 and becomes 12,000,001.
        builder.setBitmapPool(new LruBitmapPool((int) (defaultBitmapPoolSize * 1.2)));
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .placeholder(R.drawable.image_loading_bg)
                        .error(R.drawable.image_error_bg));

        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .placeholder(R.drawable.ic_transparent)
                        .error(R.drawable.image_error_bg));
    }

    /**
     * Replaces Glide's built-in GlideUrl loader, so URL images are fetched with the OkHttp client
     * from b_2.f().getClient() and use that client's configuration.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Image URLs are fetched through the client from b_2.getInstance().
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(b_2.f().getClient()));
    }

    /**
     * Returning false stops Glide from scanning AndroidManifest for manifest-declared GlideModule
     * entries, so modules come only from annotations.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
