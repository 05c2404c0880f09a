/*
 * Carries the data for starting a payment: a trade number, order info and request fields such as
 * app id, partner id, prepay id, package, nonce, timestamp and signature, each with a plain
 * accessor.
 */
package app.api.bean;

public class PayOrder {

  private String aidataTradeNo;
  private String orderInfo;
  private String appid;
  private String partnerid;
  private String prepayid;
  /**
   * Gson reads and writes this field under the JSON key "package", because package is a reserved
   * Java word and cannot name a field.
   */
  @com.google.gson.annotations.SerializedName("package")
  private String packageX;
  private String noncestr;
  /**
   * An int, unlike the String fields beside it; it reads 0 when unset.
   */
  private int timestamp;
  private String sign;

  public PayOrder() {
  }

  public String getAidataTradeNo() {
    return aidataTradeNo;
  }

  public String getAppid() {
    return appid;
  }

  public String getNoncestr() {
    return noncestr;
  }

  public String getOrderInfo() {
    return orderInfo;
  }

  public String getPackageX() {
    return packageX;
  }

  public String getPartnerid() {
    return partnerid;
  }

  public String getPrepayid() {
    return prepayid;
  }

  public String getSign() {
    return sign;
  }

  public int getTimestamp() {
    return timestamp;
  }

  public void setAidataTradeNo(String aidataTradeNo) {
    this.aidataTradeNo = aidataTradeNo;
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }

  public void setNoncestr(String noncestr) {
    this.noncestr = noncestr;
  }

  public void setOrderInfo(String orderInfo) {
    this.orderInfo = orderInfo;
  }

  public void setPackageX(String packageX) {
    this.packageX = packageX;
  }

  public void setPartnerid(String partnerid) {
    this.partnerid = partnerid;
  }

  public void setPrepayid(String prepayid) {
    this.prepayid = prepayid;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public void setTimestamp(int timestamp) {
    this.timestamp = timestamp;
  }

}
