/*
 * Produces a 32-character hex ID and caches it both in memory and in a preferences file, so later
 * calls return the stored value. When nothing is stored, it derives a name-based UUID from the
 * system Android ID, or uses a random UUID when limited mode is on or that ID is empty.
 */
package app.support.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import app.io.Prefs;

/**
 * 设备唯一标识：首次生成后保存，之后一直不变
 */
public final class DeviceIdUtils {

    private static final String PREFS_FILE = "device_id";
    private static final String KEY_DEVICE_ID = "unique_device_id";

    /** 用户限制了个性化推荐时不读取系统标识 */
    private static boolean sLimited;
    private static String sDeviceId;

    private DeviceIdUtils() {
    }

    /**
     * Set the flag before the first lookup; once an ID has been stored, changing the flag has no
     * effect.
     */
    public static void init(Application application, boolean limited) {
        sLimited = limited;
        getUniqueDeviceId(application);
    }

    @SuppressLint("HardwareIds")
    public static synchronized String getUniqueDeviceId(Context context) {
        // Synchronized so concurrent first calls cannot each generate and save a different random
        // ID.
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        String id = Prefs.getPrefs(context, PREFS_FILE).getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            String androidId = sLimited ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Dashes are stripped, so the 36-character UUID text becomes 32 characters.
            id = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "")
                    : UUID.nameUUIDFromBytes(androidId.getBytes()).toString().replace("-", "");
            Prefs.saveValues(context, PREFS_FILE, KEY_DEVICE_ID, id);
        }
        sDeviceId = id;
        return id;
    }
}
