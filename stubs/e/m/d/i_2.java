package e.m.d;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions: checks runtime permissions (MANAGE_EXTERNAL_STORAGE through
 * Environment.isExternalStorageManager, or the two storage permissions before Android 11) and asks
 * for the missing ones through a headless fragment, then reports granted and denied ones.
 */
public final class i_2 {

    private static final String TAG = "XXPermissions";
    private static boolean sCheckMode;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private i_2(Context context) {
        this.context = context;
    }

    /** with */
    public static i_2 F(Context context) {
        return new i_2(context);
    }

    /** setCheckMode: logs the requests */
    public static void p(boolean checkMode) {
        sCheckMode = checkMode;
    }

    /** isGranted */
    public static boolean e(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean g(Context context, String[] permissions) {
        return e(context, permissions);
    }

    /** permission */
    public i_2 n(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public i_2 l(String permission) {
        permissions.add(permission);
        return this;
    }

    /** request */
    public void o(OnPermissionCallback callback) {
        if (sCheckMode) {
            Log.d(TAG, "request " + permissions);
        }
        if (e(context, permissions.toArray(new String[0])) || !(context instanceof FragmentActivity)) {
            report(context, permissions, callback, false);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    private static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }
            return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void report(Context context, List<String> asked, OnPermissionCallback callback, boolean askedUser) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : asked) {
            (isGranted(context, permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.b(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            if (askedUser && context instanceof Activity) {
                for (String permission : denied) {
                    if (!Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                            && !((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                        never = true;
                    }
                }
            }
            callback.a(denied, never);
        }
    }

    /** Asks the system (or the all-files settings page) and reports when the answer comes back. */
    public static final class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 1025;

        private List<String> permissions;
        private OnPermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system: nobody waits for this answer any more
                remove();
                return;
            }
            List<String> runtime = new ArrayList<>();
            for (String permission : permissions) {
                if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                    Uri.parse("package:" + requireContext().getPackageName()));
                            startActivityForResult(intent, REQUEST_CODE);
                            return;
                        }
                    } else {
                        runtime.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    runtime.add(permission);
                }
            }
            requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] result, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_CODE) {
                finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            if (requestCode == REQUEST_CODE) {
                finish();
            }
        }

        private void finish() {
            FragmentActivity activity = getActivity();
            if (activity != null && callback != null) {
                report(activity, permissions, callback, true);
            }
            callback = null;
            remove();
        }

        private void remove() {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
