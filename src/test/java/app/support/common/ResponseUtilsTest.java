/*
 * Round-trips text through ResponseUtils against the AppServer test server. Requests carry encoded
 * basicData and logicData fields that the server must decode and act on, and data the server
 * encodes must decode in the app back to JSON. A local encode-then-decode check follows.
 */
package app.support.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;

import server.AppServer;

/** The app's encoding against the server stand-in's own: each side reads what the other wrote. */
public class ResponseUtilsTest {

    /**
     * Started once for the class; every post goes to AppServer.host().
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start(0);
    }

    /**
     * Both fields go through ResponseUtils.encode, so a server that can read the feedback content
     * shows the two sides' encodings agree.
     */
    private static JsonObject post(String path, String logicJson) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("basicData", ResponseUtils.encode("{\"sid\":\"test\"}"));
        body.addProperty("logicData", ResponseUtils.encode(logicJson));
        Request request = new Request.Builder().url(AppServer.host() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // try-with-resources closes the response once its body has been read into a JsonObject.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void serverReadsEncodedParamsAndAppDecodesData() throws Exception {
        JsonObject reply = post("user/feedback", "{\"content\":\"图标不清晰\"}");
        assertEquals(0, reply.get("code").getAsInt());
        boolean stored = false;
        // The server keeps the entries it received; any entry with the same text counts, so other
        // stored entries do not affect the result.
        for (Map<String, Object> entry : AppServer.feedback()) {
            stored |= "图标不清晰".equals(entry.get("content"));
        }
        assertTrue(stored);

        JsonObject config = post("app/config", "{}");
        // The config reply's data is an encoded string, decoded here and parsed as a JSON object
        // that must not be empty.
        String json = ResponseUtils.decode(config.get("data").getAsString());
        assertTrue(new Gson().fromJson(json, Map.class).size() > 0);
    }

    @Test
    public void encodeThenDecodeGivesTheText() {
        String text = "{\"keyword\":\"微信\",\"page\":1}";
        String encoded = ResponseUtils.encode(text);
        // The encoded form must not contain the keyword verbatim, so encoding is not the identity
        // on non-ASCII text.
        assertTrue(!encoded.contains("微信"));
        assertEquals(text, ResponseUtils.decode(encoded));
    }
}
