package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-house ad SDK's server stand-in (com.obtenia.sdk's AdFetchHelper paths under api/v3/sdk/, at the
 * same host as {@link AppServer}; not part of the app). Requests come as com.obtenia.sdk.tools.SdkCrypto
 * encodes them (Base64 of the JSON) and answers go back the same way: config and template in the shape
 * AdFetchHelper reads, and every ad request (release and test path) answered with no bid. Other paths
 * under api/v3/sdk/ (tracking links) are acknowledged with an empty answer. The decoded ad requests are
 * kept ({@link #adRequests()}).
 */
public final class AdServer {

    /** The code and message of the no-bid answer, which the SDK hands to the ad listener. */
    static final int NO_BID = 204;
    private static final Gson GSON = new Gson();
    private static final List<JsonObject> adRequests = Collections.synchronizedList(new ArrayList<>());

    private AdServer() {
    }

    /** The ad requests received so far, decoded. */
    public static List<JsonObject> adRequests() {
        synchronized (adRequests) {
            return new ArrayList<>(adRequests);
        }
    }

    static void register(HttpServer server) {
        server.createContext("/api/v3/sdk/", AdServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+api/v3/sdk/", "");
        int status = 200;
        String answer;
        try {
            JsonObject request = decode(exchange.getRequestBody().readAllBytes());
            switch (path) {
                case "config": {
                    Map<String, Object> config = new LinkedHashMap<>();
                    config.put("intervalDayApps", 1);
                    config.put("intervalDayConfig", 1);
                    config.put("queryApps", false);
                    config.put("queryWifi", false);
                    config.put("queryIMEI", false);
                    config.put("queryAid", false);
                    config.put("queryOAID", false);
                    // a JSON array inside a string, as the SDK parses it
                    config.put("pkgNames", "[]");
                    answer = encode(GSON.toJson(config));
                    break;
                }
                case "template":
                    answer = encode(GSON.toJson(Collections.singletonList(
                            Collections.singletonMap("tmplUrl", AppServer.host() + "files/sdk/template/ad_1.html"))));
                    break;
                case "ads":
                case "ads/test": {
                    if (request == null || !request.has("adSlots")) {
                        status = 400;
                        answer = "bad request";
                        break;
                    }
                    adRequests.add(request);
                    Map<String, Object> seatBid = new LinkedHashMap<>();
                    seatBid.put("code", NO_BID);
                    seatBid.put("msg", "no bid");
                    JsonElement requestId = request.get("requestId");
                    seatBid.put("bidId", requestId == null || requestId.isJsonNull() ? "" : requestId.getAsString());
                    List<Object> bids = new ArrayList<>();
                    seatBid.put("bids", bids);
                    answer = encode(GSON.toJson(seatBid));
                    break;
                }
                default:
                    answer = "";
                    break;
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request body as SdkCrypto.encrypt wrote it; null when there is none. */
    private static JsonObject decode(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return null;
        }
        String json = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** What SdkCrypto.decrypt reads. */
    private static String encode(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
