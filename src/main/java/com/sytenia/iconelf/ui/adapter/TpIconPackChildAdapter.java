/*
 * Shows the icons of an installed icon pack app in a grid, one cell per drawable name. On bind,
 * buildResourceUri looks the name up among the pack's drawable resources and turns the id into an
 * android.resource URI, which Glide loads, and onRecycled clears that request. The loader, package
 * name and handler are fixed at construction. Two more helpers read the raw bytes of an entry
 * inside the pack's file or load a drawable straight from the pack's resources.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

import iconpack.IconPackLoader;
import com.sytenia.iconelf.http.glide.GlideApp;
import app.log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * 图标包适配器
 */
public class TpIconPackChildAdapter extends AppAdapter<String> {

    private static final String TAG = TpIconPackChildAdapter.class.getSimpleName();

    private final IconPackLoader model;
    private final String iconPackPkgName;
    private final Handler handler;

    public TpIconPackChildAdapter(Context context, IconPackLoader model, String iconPackPkgName, Handler handler) {
        super(context);
        this.model = model;
        this.iconPackPkgName = iconPackPkgName;
        this.handler = handler;
    }

    /**
     * Asks the loader for the pack's file path, then reads the entry named by the argument from
     * that file. Returns null when there is no context or the read throws, and logs the failure.
     */
    private byte[] loadEntryBytes(String iconPackPath) {
        Context context = getContext();
        if (context == null) {
            return null;
        }

        String path = model.getIconPackPath(context, iconPackPkgName);
        byte[] bytes = null;
        try {
            bytes = model.readZipEntry(path, iconPackPath);
        } catch (Exception e) {
            Logger.warn(TAG, "icon pack entry error", e);
        }

        return bytes;
    }

    /**
     * Looks up the name as a drawable in the pack's own resources. Returns null when the package
     * is missing, when the id is 0 (no such name) or when the resource cannot be found.
     */
    private Drawable loadDrawable(String drawableName, String iconPackPkgName) {
        try {
            PackageManager pm = getContext().getPackageManager();
            Resources resources = pm.getResourcesForApplication(iconPackPkgName);
            int resId = resources.getIdentifier(drawableName, "drawable", iconPackPkgName);
            if (resId == 0) {
                return null;
            }
            try {
                return ResourcesCompat.getDrawable(resources, resId, null);
            } catch (Resources.NotFoundException localNotFoundException) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    private Uri buildResourceUri(String drawableName, String iconPackPkgName) {
        try {
            PackageManager pm = getContext().getPackageManager();
            Resources resources = pm.getResourcesForApplication(iconPackPkgName);
            int resId = resources.getIdentifier(drawableName, "drawable", iconPackPkgName);
            if (resId == 0) {
                return null;
            }
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    resources.getResourcePackageName(resId) + '/' +
                    resources.getResourceTypeName(resId) + '/' +
                    resources.getResourceEntryName(resId)
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NotNull
    @Override
    public IconViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new IconViewHolder();
    }

    public final class IconViewHolder extends ViewHolder {
        private final ImageView iconView;

        private IconViewHolder() {
            super(R.layout.item_icon_list);
            iconView = findViewById(R.id.iv_icon);
        }

        @Override
        public void onBindView(int position) {
            String item = getItem(position);
            Uri uri = buildResourceUri(item, iconPackPkgName);
            // Without a URI or a handler nothing is loaded, and the image view keeps whatever it
            // held.
            if (uri == null || handler == null) {
                return;
            }
            GlideApp.with(getContext()).load(uri).into(iconView);
        }

        @Override
        public void onRecycled() {
            // Cancels any pending load and frees the image, so a reused cell does not show, or
            // later receive, the previous icon.
            GlideApp.with(getContext()).clear(iconView);
        }
    }
}
