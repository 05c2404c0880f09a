/*
 * Holds one shared instance with the last click time and the last clicked view id, reached through
 * aspectOf. Each private field has a static get and a static set that take that instance as an
 * argument, so code outside the class reads and writes the fields only through these pairs. Both
 * fields start at 0.
 */
package com.sytenia.iconelf.aop;

/**
 * 防重复点击切面的状态（上次点击的时间与视图 id），供已织入的代码读写
 */
public class SingleClickAspect {

    /**
     * Created eagerly at class load, so aspectOf never returns null.
     */
    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /** 上次点击的时间 */
    private long mLastTime;
    /** 上次点击的视图 id */
    private int mLastId;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    public static long ajc$inlineAccessFieldGet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect, long value) {
        aspect.mLastTime = value;
    }

    public static int ajc$inlineAccessFieldGet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastId(SingleClickAspect aspect) {
        return aspect.mLastId;
    }

    public static void ajc$inlineAccessFieldSet$com_sytenia_iconelf_aop_SingleClickAspect$com_sytenia_iconelf_aop_SingleClickAspect$mLastId(SingleClickAspect aspect, int value) {
        aspect.mLastId = value;
    }
}
