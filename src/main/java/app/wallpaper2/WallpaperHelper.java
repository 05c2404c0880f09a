/*
 * Static helpers around the platform WallpaperManager: they check whether a live wallpaper is set
 * and whether it is this app's CarouselLiveWallpaperService, read the current static wallpaper as
 * a bitmap, and set, clear or pick wallpapers. Setters catch IOException and print it instead of
 * passing it on, so callers get no failure signal except the zero id from setWallpaperBitmap. The
 * picker methods start activities for a result, which the calling activity receives in
 * onActivityResult under the given request code.
 */
package app.wallpaper2;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.sytenia.wallpaper.service.CarouselLiveWallpaperService;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class WallpaperHelper {

    /**
     * Same values as the manager's system and lock flags; they can be combined, so 3 targets both
     * screens.
     */
    public static final int systemFlag = 1;
    public static final int lockFlag = 1 << 1;


    /**
     * A non-null WallpaperInfo means a live wallpaper service is active; a plain image gives null.
     */
    public static boolean hasLiveWallpaper(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null;
    }


    public static Bitmap getCurrentWallpaperBitmap(Context context) {
        //noinspection IgnoredResult
        hasLiveWallpaper(context);

        WallpaperManager manager = WallpaperManager.getInstance(context);

        Drawable drawable = manager.getDrawable();

        return ((BitmapDrawable) drawable).getBitmap();
    }

    public static void startLiveWallpaperPicker(@NotNull Context context,
                                                @NotNull Activity activity,
                                                int requestCode) {
        try {
            Intent intent = new Intent();
            // ICE_CREAM_SANDWICH_MR1 is API 15, so from API 16 on the change action opens the
            // preview for the carousel service directly; older releases get the general live
            // wallpaper chooser.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(context.getPackageName(),
                                CarouselLiveWallpaperService.class.getCanonicalName()));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }

            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void clearWallpaper(@NonNull Context context) {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        try {
            manager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int setWallpaperBitmap(@NonNull Context context, Bitmap bitmap, int flag) {
        int success = 0;
        WallpaperManager manager = WallpaperManager.getInstance(context);

        try {
            // A null crop hint uses the whole bitmap, true allows backup, and flag picks the
            // screens; the return is the new wallpaper id, and it stays 0 if an IOException
            // occurs.
            success = manager.setBitmap(bitmap, null, true, flag);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void setLockWallpaper(@NonNull Context context, Bitmap bitmap) {
        setWallpaperBitmap(context, bitmap, lockFlag);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void setHomeWallpaper(@NonNull Context context, Bitmap bitmap) {
        setWallpaperBitmap(context, bitmap, systemFlag);
    }


    public static void setWallpaper(@NonNull Context context, Bitmap bitmap) {
        WallpaperManager manager = WallpaperManager.getInstance(context);

        try {
            manager.setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setWallpaperFromResource(@NonNull Context context, int resID) {
        WallpaperManager manager = WallpaperManager.getInstance(context);

        try {
            // Decodes the resource into a bitmap here first, unlike setWallpaperResource, which
            // hands the resource id to the manager to read.
            manager.setBitmap(BitmapFactory.decodeResource(context.getResources(), resID));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setWallpaperResource(@NonNull Context context, int resID) {
        WallpaperManager manager = WallpaperManager.getInstance(context);

        try {
            manager.setResource(resID);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断目前的动态壁纸是否为轮播
     */
    public static boolean isCarouselWallpaperActive(Context context) {
        // Both the package and the service class must match, so a live wallpaper from another app
        // with a same-named service is not counted.
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (info == null) {
            return false;
        }
        return info.getPackageName().equals(context.getPackageName()) &&
                info.getServiceName().equals(CarouselLiveWallpaperService.class.getCanonicalName());
    }


    // 打开壁纸选择器, 选择结果在 onActivityResult 中处理
    public void pickWallpaper(@NotNull Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Wraps the set-wallpaper intent in a chooser with a Chinese title; the result arrives
        // with request code 2.
        intent = Intent.createChooser(intent, "选择壁纸");
        activity.startActivityForResult(intent, 2);
    }

}
