package e.m.d;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback: b = onGranted (all = every asked permission
 * granted), a = onDenied (never = denied for good). Either spelling may be overridden.
 */
public interface OnPermissionCallback {

    default void b(List<String> permissions, boolean all) {
        onGranted(permissions, all);
    }

    default void a(List<String> permissions, boolean never) {
        onDenied(permissions, never);
    }

    default void onGranted(List<String> permissions, boolean all) {
    }

    default void onDenied(List<String> permissions, boolean never) {
    }
}
