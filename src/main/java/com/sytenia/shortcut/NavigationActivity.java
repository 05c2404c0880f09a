/*
 * Turns a shortcut's extras into a launch intent, starts it, and finishes at once. A package plus
 * activity name targets that exact launcher component; a package string containing :// is treated
 * as a URI and viewed; a plain package uses the system launch intent. When no target can be built,
 * or both the first start and the fallback fail, a short toast reports the app missing.
 */
package com.sytenia.shortcut;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sytenia.iconelf.R;

/**
 * 快捷方式的中转页：按 package_name / activity_name 打开目标应用后立即关闭，没有界面
 */
public class NavigationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        String packageName = source.getStringExtra("package_name");
        String activityName = source.getStringExtra("activity_name");
        Intent target = null;
        // An empty or missing package_name leaves target null, which leads only to the toast.
        if (!TextUtils.isEmpty(packageName)) {
            if (!TextUtils.isEmpty(activityName)) {
                target = new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(new ComponentName(packageName, activityName));
            } else if (packageName.contains("://")) {
                // 链接类的图标（小程序、网页等）
                target = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
            } else {
                target = getPackageManager().getLaunchIntentForPackage(packageName);
            }
        }
        if (target == null) {
            Toast.makeText(this, R.string.views_navigation_app_missing, Toast.LENGTH_SHORT).show();
        } else {
            // NEW_TASK puts the target in its own task instead of above this activity, which is
            // about to finish.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                startActivity(target);
            } catch (ActivityNotFoundException | SecurityException e) {
                // 指定的 Activity 没了时退回到应用的启动页
                Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launch != null) {
                    startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    Toast.makeText(this, R.string.views_navigation_app_missing, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Reached on each branch above, so this activity never stays on screen.
        finish();
    }
}
