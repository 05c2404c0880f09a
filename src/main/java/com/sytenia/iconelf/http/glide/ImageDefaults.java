/*
 * Declares one Glide option that puts a transparent placeholder and an error image on a request's
 * options. The private constructor keeps the class static-only.
 */
package com.sytenia.iconelf.http.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.request.BaseRequestOptions;
import com.sytenia.iconelf.R;

/**
 * Glide 扩展：生成的 GlideRequest 上多出 applyDefaults()，给单次请求套上 GlideConfig 里的默认占位图和错误图
 */
@GlideExtension
public final class ImageDefaults {

    private ImageDefaults() {
    }

    @NonNull
    @GlideOption
    public static BaseRequestOptions<?> applyDefaults(@NonNull BaseRequestOptions<?> options) {
        // Returns the updated options, so the option can sit anywhere in a request chain.
        return options.placeholder(R.drawable.ic_transparent)
                .error(R.drawable.image_error_bg);
    }
}
