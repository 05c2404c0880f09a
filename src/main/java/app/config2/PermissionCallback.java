/*
 * Adapts the permission library's callback. a forwards to onDenied and b to onGranted. Denial
 * shows a toast by default, and subclasses supply the grant handling.
 */
package app.config2;

import android.content.Context;
import android.widget.Toast;

import com.sytenia.iconelf.R;
import app.core.main.manager.AppExitHelper;

import java.util.List;

import e.m.d.OnPermissionCallback;

/**
 * 权限申请回调：拒绝时提示用户
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    /**
     * Forwards with the same arguments to onDenied.
     */
    @Override
    public void a(List<String> permissions, boolean never) {
        onDenied(permissions, never);
    }

    /**
     * Forwards with the same arguments to onGranted.
     */
    @Override
    public void b(List<String> permissions, boolean all) {
        onGranted(permissions, all);
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        Context context = AppExitHelper.getInstance().getApplication();
        // With no Application registered, the denial passes silently.
        if (context == null) {
            return;
        }
        // A permanent denial (never == true) gets its own message.
        Toast.makeText(context, never ? R.string.common_permission_fail_never : R.string.common_permission_fail,
                Toast.LENGTH_SHORT).show();
    }
}
