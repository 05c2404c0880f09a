/*
 * Request type for the update/image path that holds one image File.
 */
package app.net.request;

import androidx.annotation.NonNull;

import e.m.c.j.b_2;

import java.io.File;

/**
 * desc   ：修改图片
 */
public final class UpdateImageRequest implements b_2 {
    /**
     * 图片文件
     */
    private File image;

    /**
     * Returns this for chaining; the File is stored as given.
     */
    public UpdateImageRequest setImage(File image) {
        this.image = image;
        return this;
    }

    @NonNull
    @Override
    public String a() {
        return "update/image";
    }
}
