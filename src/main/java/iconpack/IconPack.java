package iconpack;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * The class that represents a IconPack.
 */
public class IconPack {
    /**
     * This is the identity of the pack: equals and hashCode compare only this field.
     */
    private final String packageName;
    private String name;
    private String path;
    private IconPackSource type;

    /**
     * Leaves the name, path and type null until the setters are called.
     */
    public IconPack(String pkg) {
        packageName = pkg;
    }

    public IconPack(String packageName, String friendName, String filePath, IconPackSource type) {
        this.packageName = packageName;
        this.name = friendName;
        this.path = filePath;
        this.type = type;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public void setName(String n) {
        this.name = n;
    }

    public void setPath(String p) {
        this.path = p;
    }

    public void setType(IconPackSource iconPackSource) {
        this.type = iconPackSource;
    }

    /**
     * Two packs with the same package name are equal, even if their name, path or type differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        IconPack iconPack = (IconPack) o;
        return Objects.equals(packageName, iconPack.packageName);
    }

    public IconPackSource getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName);
    }

    @NonNull
    @Override
    public String toString() {
        return "";
    }

    public enum IconPackSource {
        Remote, Builtin, Third
    };

}
