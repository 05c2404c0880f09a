/*
 * Builds the JSON parameters for an API request. toSignedJson gathers device, channel, app and
 * version details, signs them together with logicData through RequestSigner, stores them in
 * basicHashMap and returns the encoded JSON. putLogicParam fills a second map, which toLogicJson
 * encodes separately. Because the signature covers logicData, setLogicData must be called before
 * toSignedJson for that data to be signed.
 */
package app.api.bean;

import android.content.Context;

import app.config2.AppConfig;
import app.net.core.RequestSigner;
import app.support.common.ChannelChecker;
import app.support.common.DeviceIdUtils;
import app.support.common.ResponseUtils;

import app.core.main.manager.AppExitHelper;
import com.google.gson.Gson;

import java.util.HashMap;

public class RequestBuilder {

  private final HashMap<String, Object> basicHashMap = new HashMap<>();
  private final HashMap<String, Object> logicHashMap = new HashMap<>();

  private String sid;
  private String channel;
  private String app;
  private String version;
  private String os;
  private String ts;
  private String sign;
  private String logicData;

  public String toSignedJson(Context context) {
    // Falls back to the application instance when no context is given, so callers without one may
    // pass null.
    if (null == context) {
      context = AppExitHelper.getInstance().getApplication();
    }
    String deviceId = DeviceIdUtils.getUniqueDeviceId(context);
    String channelName = ChannelChecker.getChannel(context);
    String packageName = context.getPackageName();
    // Example: if the running package equals AppConfig's package name, app is "Elf"; any other
    // package gets "Wallpaper".
    String appProductName = packageName.equals(AppConfig.getPackageName()) ? "Elf" : "Wallpaper";
    String appVersionName = AppConfig.getVersionName();
    String operatingSystem = "Android";
    // Milliseconds since the epoch, so two calls within the same millisecond share a timestamp.
    String requestTimestamp =  String.valueOf(System.currentTimeMillis());
    String requestSign = RequestSigner.sign(deviceId, appProductName, channelName, appVersionName, operatingSystem, requestTimestamp, logicData);

    // Repeated calls overwrite these same seven keys, so the map holds only the latest values.
    basicHashMap.put("sid", deviceId);
    basicHashMap.put("app", appProductName);
    basicHashMap.put("channel", channelName);
    basicHashMap.put("v", appVersionName);
    basicHashMap.put("os", operatingSystem);
    basicHashMap.put("ts", requestTimestamp);
    basicHashMap.put("sign", requestSign);

    return ResponseUtils.encode(new Gson().toJson(basicHashMap));
  }

  /**
   * Returns this so calls chain; a repeated key replaces the earlier value.
   */
  public RequestBuilder putLogicParam(String key, Object value) {
    this.logicHashMap.put(key, value);

    return this;
  }

  public RequestBuilder setApp(String app) {
    this.app = app;

    return this;
  }

  public RequestBuilder setChannel(String channel) {
    this.channel = channel;

    return this;
  }

  public RequestBuilder setLogicData(String json) {
    this.logicData = json;

    return this;
  }

  public RequestBuilder setOs(String os) {
    this.os = os;

    return this;
  }

  public RequestBuilder setSid(String sid) {
    this.sid = sid;

    return this;
  }

  public RequestBuilder setSign(String sign) {
    this.sign = sign;

    return this;
  }

  public RequestBuilder setTs(String ts) {
    this.ts = ts;

    return this;
  }

  public RequestBuilder setVersion(String version) {
    this.version = version;

    return this;
  }

  public String toLogicJson() {
    return ResponseUtils.encode(new Gson().toJson(logicHashMap));
  }
}
