/*
 * Converts between org.json values and plain Java ones: alternating key/value arrays,
 * string-to-integer maps, string collections, and objects whose declared fields are read or
 * written by reflection. jsonToBean parses the text and hands the object to jsonObjectToBean,
 * which creates an instance and fills each field through readFieldValue, so missing keys get
 * type-based defaults. beanToJsonString goes the other way but writes every declared field,
 * including static ones that jsonObjectToBean skips.
 */
package app.support.common;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Even indexes must hold String keys and odd indexes their values, so {"a", 1, "b", true}
     * yields {"a":1,"b":true}. A pair that put rejects is skipped, and null or empty input gives
     * an empty string rather than "{}".
     */
    public static String buildJsonString(Object[] keyValues) {
        if (keyValues == null || keyValues.length == 0) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; ) {
            try {
                json.put((String) keyValues[i], keyValues[i + 1]);
            } catch (JSONException ignored) {
            }
            i += 2;
        }
        return json.toString();
    }

    public static JSONObject mapToJson(Map<String, Integer> map) {
        return new JSONObject(map);
    }

    public static void fillFromJsonArray(JSONArray jsonArray, Collection<String> out) {
        final int size = jsonArray.length();
        // Clearing first means the collection ends up holding only the array's elements, each
        // turned into a string, with "" for a position that has no value.
        out.clear();
        String value;
        for (int i = 0; i < size; i++) {
            value = jsonArray.optString(i, "");
            out.add(value);
        }
    }

    /**
     * Adds to the map without clearing it, so earlier entries stay unless a key repeats; values
     * that are not numbers become 0.
     */
    public static void fillMapFromJson(JSONObject json, Map<String, Integer> out) {
        Iterator<String> keys = json.keys();
        String k;
        while (keys.hasNext()) {
            k = keys.next();
            out.put(k, json.optInt(k));
        }
    }

    /**
     * Missing keys fall back by field type: int to -1, String to empty, boolean to false. Any
     * other type, including Integer, gets the raw value or null.
     */
    private static Object readFieldValue(JSONObject jObj, Field f) {
        String name = f.getName();
        Class<?> tp = f.getType();
        if (tp == int.class) {
            return jObj.optInt(name, -1);
        }
        else if (tp == String.class) {
            return jObj.optString(name, "");
        }
        else if (tp == boolean.class) {
            return jObj.optBoolean(name, false);
        }
        else {
            return jObj.opt(name);
        }
    }

    public static JSONArray toJsonArray(Collection<String> collection) {
        JSONArray jsonArray = new JSONArray();
        for (String s : collection) {
            jsonArray.put(s);
        }
        return jsonArray;
    }

    public static <T extends Serializable> String beanToJsonString(Object obj) throws Exception {
        if (obj == null) {
            return "{}";
        }

        Class<?> clazz = obj.getClass();
        Field[] fields = clazz.getDeclaredFields();
        JSONObject jObj = new JSONObject();
        for (Field f : fields) {
            f.setAccessible(true);
            jObj.put(f.getName(), f.get(obj));
        }

        return jObj.toString();
    }

    public static <T extends Serializable> T jsonToBean(Class<?> clazz, String serialized) throws Exception {
        if (TextUtils.isEmpty(serialized)) {
            return null;
        }
        JSONObject jObj = new JSONObject(serialized);
        return jsonObjectToBean(clazz, jObj);
    }

    /**
     * Needs a no-argument constructor. Every declared field except static final ones is assigned, and absent keys get the
     * defaults from readFieldValue.
     */
    public static <T extends Serializable> T jsonObjectToBean(Class<?> clazz, JSONObject jObj) throws Exception {
        if (clazz == null || jObj == null) {
            return null;
        }

        T obj = (T) clazz.newInstance();
        Field[] fields = clazz.getDeclaredFields();
        for (Field f : fields) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) && Modifier.isFinal(mod)) {
                continue;
            }
            f.setAccessible(true);
            // Only fields declared on clazz itself are set; superclass fields keep whatever the
            // constructor gave them.
            f.set(obj, readFieldValue(jObj, f));
        }

        return obj;
    }

}
