/*
 * Describes an available app update: app, channel, force flag, MD5, download address, version and
 * release text. fromJson builds an immutable instance from a JSON string, and the class has no
 * setters.
 */
package app.api.bean;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
    private final String app;
    private final String channel;
    private final int force;
    private final String md5;
    private final String url;
    private final String version;
    private final String content;

    public UpdateInfo(String app, String channel, int force, String md5, String url, String version, String content) {
        this.app = app;
        this.channel = channel;
        this.force = force;
        this.md5 = md5;
        this.url = url;
        this.version = version;
        this.content = content;
    }

    /**
     * Missing keys become "" or 0, and the version is read from the key "v". Malformed JSON
     * returns null instead of throwing, so callers must check for null.
     */
    public static UpdateInfo fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new UpdateInfo(
                    object.optString("app", ""),
                    object.optString("channel", ""),
                    object.optInt("force"),
                    object.optString("md5", ""),
                    object.optString("url", ""),
                    object.optString("v", ""),
                    object.optString("content", "")
            );
        } catch (JSONException e) {
            return null;
        }
    }

    public String getApp() {
        return app;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public boolean isForce() {
        // Only exactly 1 means forced: 0, a missing key and 2 all give false.
        return force == 1;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    @NonNull
    @Override
    public String toString() {
        // Yields an empty string whatever the fields hold.
        return "";
    }
}
