/*
 * Holds a session token, an integer expiry and a user id, built either directly or by parsing a
 * JSON string in fromJson.
 */
package app.api.bean;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthToken {

  private String token;
  private int expires;
  private String uid;

  public AuthToken(String token, int expires, String uid) {
    this.token = token;
    this.expires = expires;
    this.uid = uid;
  }

  /**
   * Missing keys fall back to "" for token and uid and 0 for expires. Malformed text makes the
   * JSONObject constructor throw, and this method then returns null, so callers must check for
   * null.
   */
  public static AuthToken fromJson(String json) {
    try {
      JSONObject object = new JSONObject(json);
      return new AuthToken(
              object.optString("token", ""),
              object.optInt("expires"),
              object.optString("uid", ""));
    } catch (JSONException e) {
      return null;
    }
  }

  public int getExpires() {
    return expires;
  }

  public String getToken() {
    return token;
  }

  public String getUid() {
    return uid;
  }

  public void setExpires(int expires) {
    this.expires = expires;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }
}
