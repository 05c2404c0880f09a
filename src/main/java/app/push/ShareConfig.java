package app.push;

@SuppressWarnings("WeakerAccess")
public final class ShareConfig {
    /**
     * Compile-time constants, inlined into the classes that read them.
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String APP_PACKAGE = "com.sytenia.umeng";

}
