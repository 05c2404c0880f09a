/*
 * Keeps item prices and purchase states in two static maps shared by every instance. refreshPrices
 * and refreshPurchasedState fill those maps from JSON stored in Prefs. The static getters read
 * them with fixed defaults. Stored prices are in hundredths and are divided by 100 and rounded to
 * two decimals, so 599 reads as 5.99. Getters called before a refresh see only the defaults.
 */
package app.net.core;

import android.content.Context;

import com.sytenia.iconelf.app.AppApplication;
import com.google.gson.Gson;

import app.account.AccountStore;
import app.callback.FailureCallback;
import app.io.Prefs;
import app.pay.PaySwitch;
import app.support.common.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.HashMap;

public class PriceManager {
    private static final String TAG = "e";

    private static final String VOICE_TYPE = "voicePrice";
    private static final String VIP_TYPE = "vipPrice";
    private static final String VOICE_PACK_TYPE = "voicePack";

    /**
     * Keyed like priceMap; only refreshPurchasedState replaces its contents.
     */
    private static final HashMap<String, Boolean> purchasedStateMap = new HashMap<>();
    /**
     * Keys are a type constant plus an id, e.g. "voicePack" + 7 gives "voicePack7", while VIP uses
     * "vipPrice" alone; values are in hundredths.
     */
    private static final HashMap<String, Float> priceMap = new HashMap<>();

    /**
     * Cached in hundredths once a positive value has been read from Prefs.
     */
    private static float VIP_ORIGINAL_PRICE = 0;

    /**
     * Rounds to two decimals by going through formatted text, e.g. 5.989f becomes "5.99" and then
     * 5.99f.
     */
    public static Float formatPrice(Float price) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String s = df.format(price);
        return Float.valueOf(s);
    }

    public static float getVoicePackPrice(int id) {
        Float price = priceMap.get(VOICE_PACK_TYPE + id);
        // A missing or zero entry falls back to 5.99; a stored 599 gives 5.99.
        if (price == null || price == 0) {
            return 5.99f;
        }

        return formatPrice(price / 100);
    }

    public static boolean isVoicePackPurchased(int id) {
        // A logged-out user never counts as owning an item.
        if (!AccountStore.isLoggedIn(AppApplication.getApplication())) {
            return false;
        }

        Boolean state = purchasedStateMap.get(VOICE_PACK_TYPE + id);
        if (state == null) {
            // With no stored state, an item counts as purchased only at a price of 0 or less;
            // since missing and zero prices fall back to 5.99, only a negative stored price does
            // that.
            return getVoicePackPrice(id) <= 0;
        }

        return state;
    }

    public static float getVoicePrice(int id) {
        Float price = priceMap.get(VOICE_TYPE + id);
        // A missing or zero entry falls back to 0.5; a stored 50 also gives 0.5.
        if (price == null || price == 0) {
            return 0.5f;
        }

        return formatPrice(price / 100);
    }

    public static boolean isVoicePurchased(int id) {
        if (!AccountStore.isLoggedIn(AppApplication.getApplication())) {
            return false;
        }

        Boolean state = purchasedStateMap.get(VOICE_TYPE + id);
        // With no stored state, this falls back to the same price rule as voice packs.
        if (state == null) {
            return getVoicePrice(id) <= 0;
        }

        return state;
    }

    private HashMap<String, Float> loadPriceMap(Context context) {
        String data = Prefs.getString(context, "price_json", "{}");
        // An empty string is handled here because Gson returns null for empty input; the "{}"
        // default parses to an empty map.
        if (StringUtils.isEmpty(data)) {
            return new HashMap<>();
        }

        Gson gson = new Gson();
        return gson.fromJson(data, new TypeToken<HashMap<String, Float>>() {
        }.getType());
    }

    private HashMap<String, Boolean> loadPurchasedMap(Context context) {
        String data = Prefs.getString(context, "purchased_record", "{}");
        if (StringUtils.isEmpty(data)) {
            return new HashMap<>();
        }

        Gson gson = new Gson();
        return gson.fromJson(data, new TypeToken<HashMap<String, Boolean>>() {
        }.getType());
    }

    public static float getVipOriginalPrice() {
        // The value is read again on every call while the cache is 0 or less, so a stored 0 is
        // never cached; a stored 9900 gives 99.0.
        if (VIP_ORIGINAL_PRICE <= 0) {
            VIP_ORIGINAL_PRICE = Prefs.getFloat(AppApplication.getApplication(), "vip_original_price", 0.f);
        }
        return formatPrice(VIP_ORIGINAL_PRICE / 100);
    }

    public static float getVipPrice() {
        Float price = priceMap.get(VIP_TYPE);
        if (price == null || price == 0) {
            // A missing or zero entry falls back to 69.9.
            return 69.9f;
        }

        return formatPrice(price / 100);
    }

    public static boolean isVipPurchased() {
        if (!AccountStore.isLoggedIn(AppApplication.getApplication())) {
            return false;
        }

        Boolean state = purchasedStateMap.get(VIP_TYPE);
        // Unlike voice items, a missing VIP state means not purchased, whatever the price.
        if (state == null) {
            return false;
        }

        return state;
    }

    private void notifyError(SoftReference<FailureCallback> callback, Exception e) {
        // A null reference or a cleared referent both drop the error silently.
        if (callback == null) {
            return;
        }

        FailureCallback failureCallback = callback.get();
        if (failureCallback == null) {
            return;
        }

        failureCallback.onFailure(e);
    }

    public void refreshPrices(Context context, SoftReference<FailureCallback> callback, String catId) {
        // Does nothing while PaySwitch.isEnabled reports true for the context.
        if (PaySwitch.isEnabled(context)) {
            return;
        }

        HashMap<String, Float> map = loadPriceMap(context);
        // An empty stored map keeps the current prices instead of clearing them.
        if (map.size() <= 0) {
            return;
        }

        // Clearing before putAll replaces the whole map, so a key missing from the stored JSON
        // falls back to its default price.
        priceMap.clear();
        priceMap.putAll(map);
    }

    public void refreshPurchasedState(Context context, SoftReference<FailureCallback> callback) {
        if (PaySwitch.isEnabled(context)) {
            return;
        }

        HashMap<String, Boolean> map = loadPurchasedMap(context);
        // An empty stored record leaves the current states in place.
        if (map.size() <= 0) {
            return;
        }

        purchasedStateMap.clear();
        purchasedStateMap.putAll(map);
    }
}
