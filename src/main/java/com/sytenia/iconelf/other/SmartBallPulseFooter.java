/*
 * A BallPulseFooter with only the context constructor, adding no behavior of its own.
 */
package com.sytenia.iconelf.other;

import android.content.Context;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.footer.BallPulseFooter;

/**
 *    desc   : 默认的加载更多底部（小球跳动）
 */
public final class SmartBallPulseFooter extends BallPulseFooter {

    public SmartBallPulseFooter(@NonNull Context context) {
        super(context);
    }
}
