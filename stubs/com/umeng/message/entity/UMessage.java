// Stand-in for Umeng push (com.umeng.message.entity) UMessage: one push message, read from its JSON.
// The display fields sit in the message's "body" object when it has one, else at the top level.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String custom;

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        display_type = json.optString("display_type");
        JSONObject body = json.has("body") ? json.getJSONObject("body") : json;
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        custom = body.optString("custom");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
