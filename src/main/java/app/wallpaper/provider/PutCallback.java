/*
 * Adapts the provider's put handling to its MethodHandler interface: handle passes the method and
 * bundle to handlePut, then returns that same bundle, so any result reaches the caller only
 * through changes to that bundle.
 */
package app.wallpaper.provider;

import android.os.Bundle;

import com.sytenia.wallpaper.provider.SharedPreferenceProvider;

public final class PutCallback implements SharedPreferenceProvider.MethodHandler {

    public final SharedPreferenceProvider provider;

    public PutCallback(SharedPreferenceProvider provider) {
        this.provider = provider;
    }

    @Override
    public final Bundle handle(String method, Bundle bundle) {
        provider.handlePut(method, bundle);
        return bundle;
    }
}
