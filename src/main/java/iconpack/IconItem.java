package iconpack;

import androidx.annotation.NonNull;

/**
 * Holds the drawable resource name exactly as read from an icon pack's description file.
 */
public class IconItem {
    private String path;

    public IconItem(String resName) {
        path = resName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Always returns an empty string.
     */
    @NonNull
    @Override
    public String toString() {
        return "";
    }
}
