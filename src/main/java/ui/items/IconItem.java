/*
 * Holds an int type code and an untyped payload, both fixed at construction; the type is not
 * checked against the TYPE_ constants.
 */
package ui.items;

import androidx.annotation.Nullable;

public class IconItem {

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ICON = 2;
    public static final int TYPE_AD = 3;

    private final int type;
    private final Object data;

    public IconItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Equality compares only data, so items with equal data but different types are equal; this
     * instance's data must be non-null, as it is dereferenced.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof IconItem) {
            IconItem iconItem = (IconItem) obj;
            return data.equals(iconItem.data);
        } else {
            return false;
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public @org.jetbrains.annotations.NotNull String toString() {
        return "IconItemBean{" +
                "type=" + type +
                ", data='" + data + '\'' +
                '}';
    }
}
