package com.sytenia.iconelf.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sytenia.iconelf.R;

import app.common.base.net.glide.OkHttpGlideLoader;
import app.http.config.OkHttpClientProvider;

import e.d.a.Glide;
import e.d.a.GlideBuilder;
import e.d.a.Registry;
import e.d.a.p.GlideModule;
import e.d.a.s.p.a0.LruBitmapPool;
import e.d.a.s.p.b0.DiskLruCacheWrapper;
import e.d.a.s.p.b0.LruResourceCache;
import e.d.a.s.p.b0.MemorySizeCalculator;
import e.d.a.s.q.GlideUrl;
import e.d.a.u.AppGlideModule;
import e.d.a.w.RequestOptions;

import java.io.File;
import java.io.InputStream;

/**
 * Declared as the app's Glide module. Modules declared in the manifest are not used, see
 * isManifestParsingEnabled.
 */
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
            // A plain file named "glide" would make mkdirs fail, so it is removed before the
            // directory is created.
            cacheDirectory.delete();
        }
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }

        // The limit is 500 × 1024 × 1024 = 524,288,000 bytes, well within int range.
        builder.setDiskCache(() -> DiskLruCacheWrapper.c(cacheDirectory, IMAGE_DISK_CACHE_MAX_SIZE));

        // 设置内存缓存和图片内存池大小为默认的 120%
        MemorySizeCalculator medicalCalculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = medicalCalculator.d();
        int defaultBitmapPoolSize = medicalCalculator.b();
        // 要注意设置堆内存的限制，不能占用过多手机应用内存
        builder.setMemoryCache(new LruResourceCache((int) (defaultMemoryCacheSize * 1.2)));
        // The int cast truncates. A default pool of 10,000,001 bytes becomes 12,000,001.
        builder.setBitmapPool(new LruBitmapPool((int) (defaultBitmapPoolSize * 1.2)));
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .y0(R.drawable.image_loading_bg)
                        .y(R.drawable.image_error_bg));

        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .y0(R.drawable.ic_transparent)
                        .y(R.drawable.image_error_bg));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Image URLs are fetched through the client from OkHttpClientProvider.getInstance().
        registry.y(GlideUrl.class, InputStream.class, new OkHttpGlideLoader.Factory(OkHttpClientProvider.getInstance().getClient()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returns false, so modules from the manifest are skipped and only this class configures
        // Glide.
        return false;
    }

}
