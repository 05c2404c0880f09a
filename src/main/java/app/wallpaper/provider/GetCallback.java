/*
 * Adapts the provider's get handling to its MethodHandler interface: handle passes the method and
 * bundle to handleGet, then returns that same bundle, so any result reaches the caller only
 * through changes to that bundle.
 */
package app.wallpaper.provider;

import android.os.Bundle;

import com.sytenia.wallpaper.provider.SharedPreferenceProvider;

public final class GetCallback implements SharedPreferenceProvider.MethodHandler {

    public final SharedPreferenceProvider provider;

    public GetCallback(SharedPreferenceProvider provider) {
        this.provider = provider;
    }

    @Override
    public final Bundle handle(String method, Bundle bundle) {
        provider.handleGet(method, bundle);
        return bundle;
    }
}
