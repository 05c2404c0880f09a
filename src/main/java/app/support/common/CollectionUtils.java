/*
 * Null-tolerant emptiness checks for collections, maps, lists and arrays, plus a half-open index
 * range test; null always counts as empty.
 */
package app.support.common;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合判空与下标检查
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmptyList(List<?> list) {
        return !isEmptyList(list);
    }

    public static boolean isEmptyStrings(String[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyInts(int[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 0 <= index < size
     */
    public static boolean isInRange(int index, int size) {
        // With size 0 no index passes, e.g. isInRange(0, 0) is false, and a negative size rejects
        // every index.
        return index >= 0 && index < size;
    }

    /**
     * Negative indexes and an index equal to size both count as out of range.
     */
    public static boolean isOutOfRange(int index, int size) {
        return !isInRange(index, size);
    }
}
