/*
 * Shared cached thread pool with zero core threads and no thread limit. Idle threads end after 30
 * seconds. A SynchronousQueue hands each task straight to an idle thread or to a new one.
 * getInstance and getExecutor return the same lazily created instance.
 */
package com.obtenia.sdk.tools;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @desc: 缓存线程池
 * <p>
 */
public final class CachedThreadPool extends ThreadPoolExecutor {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built pool to other
     * threads.
     */
    private static volatile CachedThreadPool sInstance = null;

    /**
     * The constructor is public, so separate pools can also be made beside the shared one.
     */
    public CachedThreadPool() {
        super(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new SynchronousQueue<>());
    }

    public static CachedThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (CachedThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new CachedThreadPool();
                }
            }
        }
        return sInstance;
    }

    /**
     * 共享的后台线程池
     */
    public static CachedThreadPool getExecutor() {
        return getInstance();
    }
}
