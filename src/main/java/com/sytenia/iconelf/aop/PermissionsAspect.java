/*
 * Around advice for every method annotated with Tags. It takes the first Activity found among the
 * call's arguments; if there is none, or that Activity is finishing, the call is dropped without
 * running. Otherwise it passes the annotation's values and a callback to i_2. The annotated method
 * runs only from inside that callback, and only when its all flag is true.
 */
package com.sytenia.iconelf.aop;

import android.app.Activity;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.List;

import app.annotation.Tags;
import app.config2.PermissionCallback;
import e.m.d.i_2;

/**
 * 权限申请切面：@Tags 标记的方法先申请其中的权限，全部授予后才执行（构建时织入）
 */
@Aspect
public class PermissionsAspect {

    @Around("execution(@app.annotation.Tags * *(..)) && @annotation(tags)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Tags tags) {
        // 从方法参数中找到 Activity
        Activity activity = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof Activity) {
                activity = (Activity) arg;
                break;
            }
        }
        // The annotated method is skipped silently here, so a Tags method without an Activity
        // argument never runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        i_2.F(activity)
                .n(tags.value())
                .o(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant skips the method entirely, and nothing here tries again.
                        if (!all) {
                            return;
                        }
                        try {
                            joinPoint.proceed();
                        } catch (Throwable e) {
                            // Checked throwables from the method are rethrown unchecked, because
                            // the callback's signature cannot declare them.
                            throw new RuntimeException(e);
                        }
                    }
                });
    }
}
