/*
 * Singleton that registers for activity lifecycle callbacks of one Application and keeps a list of
 * its live activities. The most recently created or resumed activity is the last one. Other
 * classes use it to reach the Application, find the top activity, or finish activities in bulk.
 * init must be called before getApplication returns non-null.
 */
package app.core.main.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity 栈管理：通过生命周期回调记录打开的界面，可以一次关闭或退出应用
 */
public final class AppExitHelper implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile AppExitHelper sInstance;

    /**
     * Ordered by last create or resume. The last element is the top activity, and each activity
     * appears at most once.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    private AppExitHelper() {
    }

    public static AppExitHelper getInstance() {
        if (sInstance == null) {
            synchronized (AppExitHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppExitHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        // 同一个 Application 只登记一次；换了新的 Application（测试宿主每个用例新建一个）时重新登记
        if (this.application == application) {
            return;
        }
        this.application = application;
        // The list is emptied, so activities of the previous Application are no longer tracked.
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    public void init(Context context) {
        // The application context must be an Application, or the cast throws.
        init((Application) context.getApplicationContext());
    }

    public Application getApplication() {
        return application;
    }

    @Nullable
    public Activity getTopActivity() {
        // Returns null when no activity is tracked.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public int getActivityCount() {
        return activities.size();
    }

    public void finishAllActivities() {
        // An empty keep list means every activity is finished.
        finishAllActivities(new Class[0]);
    }

    /**
     * 关闭所有界面，保留指定的类
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keep) {
        List<Class<? extends Activity>> keepList = Arrays.asList(keep);
        // The loop walks a copy, so list changes during the loop do not disturb iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches exact classes only, so a subclass of a kept class is still finished.
            // Activities already finishing are skipped.
            if (!keepList.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void exitApp() {
        // Finishes activities only. It does not end the process.
        finishAllActivities();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Removing first prevents a duplicate entry if the same activity is reported again.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // 回到前台的界面放到栈顶
        activities.remove(activity);
        // Moving the activity to the end keeps the top-of-list rule after returning from another
        // screen.
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removal on destroy keeps finished activities out of the list.
        activities.remove(activity);
    }
}
