/*
 * Classifies a path or address as video, audio or image by its lowercase extension. The query and
 * fragment are stripped first, and unknown or missing extensions match no list.
 */
package app.core;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按扩展名判断路径或地址的媒体类型
 */
public final class FileTypeUtils {

    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "webm", "mkv", "mov", "avi", "flv", "m3u8");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "m4a", "ogg", "flac", "amr");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");

    private FileTypeUtils() {
    }

    /**
     * Takes the text after the last dot, but only when that dot falls in the last path segment.
     */
    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        // Example: clips/a.MP4?t=1 becomes clips/a.MP4, and the result is mp4.
        String clean = resolveUrl(path);
        int slash = clean.lastIndexOf('/');
        int dot = clean.lastIndexOf('.');
        // A dot before the last slash is not an extension. For example, dir.v1/file gives "" and
        // matches no type.
        return dot > slash ? clean.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static boolean isVideoFile(String path) {
        return VIDEO.contains(extension(path));
    }

    public static boolean isAudioFile(String path) {
        return AUDIO.contains(extension(path));
    }

    public static boolean isImageFile(String path) {
        return IMAGE.contains(extension(path));
    }

    /**
     * 去掉地址的查询参数和锚点
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return "";
        }
        // Cuts at whichever of '?' and '#' comes first. For example, a.png#x?y gives a.png, and a
        // string with neither is returned whole.
        int end = url.length();
        int query = url.indexOf('?');
        int hash = url.indexOf('#');
        if (query >= 0) {
            end = Math.min(end, query);
        }
        if (hash >= 0) {
            end = Math.min(end, hash);
        }
        return url.substring(0, end);
    }
}
