package app.push;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.SoftReference;
import java.util.Map;

public final class ShareAuth {
    public interface AuthListener {
        void onComplete2(SharePlatform platform, AuthUser userInfo);

        default void onError3(SharePlatform platform, Throwable throwable) {

        }

        default void onCancel3(SharePlatform platform) {

        }
    }

    /**
     * The listener is held through a soft reference, so this object does not keep it alive.
     * Callbacks stop being delivered once the reference is cleared.
     */
    public static final class SoftAuthListener extends SoftReference<AuthListener> implements UMAuthListener {
        private final SharePlatform platform;

        /**
         * Only QQ and WEIXIN are accepted. Any other platform throws IllegalStateException.
         */
        public SoftAuthListener(SHARE_MEDIA platform, AuthListener authListener) {
            super(authListener);
            switch (platform) {
                case QQ:
                    this.platform = SharePlatform.QQ;
                    break;
                case WEIXIN:
                    this.platform = SharePlatform.WECHAT;
                    break;
                default:
                    throw new IllegalStateException("are you ok?");
            }
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        /**
         * The SDK's result map is wrapped in an AuthUser.
         */
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            AuthListener listener = get();
            if (listener != null) {
                listener.onComplete2(platform, new AuthUser(map));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            AuthListener listener = get();
            if (listener != null) {
                listener.onError3(platform, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            AuthListener listener = get();
            if (listener != null) {
                listener.onCancel3(platform);
            }
        }
    }

    public static final class AuthUser {
        private final String userId;
        private final String userName;
        private final String gender;
        private final String iconUrl;
        private final String accessToken;

        /**
         * Reads fixed keys from the SDK map. Any key that is absent leaves its field null.
         */
        public AuthUser(Map<String, String> map) {
            userId = map.get("uid");
            userName = map.get("name");
            gender = map.get("gender");
            iconUrl = map.get("iconurl");
            accessToken = map.get("accessToken");
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getGender() {
            return gender;
        }

        public String getAccessToken() {
            return accessToken;
        }

        /**
         * True only when gender equals the literal shown. A null gender gives false.
         */
        public boolean isMale() {
            return "男".equals(gender);
        }
    }
}
