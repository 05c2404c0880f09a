/*
 * Holds one order record: app and channel, two trade numbers, timing values, an address, item
 * count, two status codes, an amount and a user id. All fields are plain values set and read one
 * by one with no checks or links between them. For example, payTime is not derived from status,
 * and changing one field never updates another.
 */
package app.api.bean;

public class Order {

  private String app;
  private int channel;
  private String chnTradeNo;
  /**
   * The three time fields are long while timeout is a String, so timeout cannot be compared with
   * or subtracted from them directly.
   */
  private long createTime;
  private int id;
  private String ipAddress;
  private int itemCount;
  private int orderStatus;
  private long payTime;
  private int status;
  private String timeout;
  /**
   * An int, so it cannot hold values beyond about plus or minus 2.1 billion; like every primitive
   * field here, it is 0 when unset.
   */
  private int totalAmount;
  private String tradeNo;
  private int uid;
  private long updateTime;

  public void setTotalAmount(int totalAmount) {
    this.totalAmount = totalAmount;
  }

  public void setTradeNo(String tradeNo) {
    this.tradeNo = tradeNo;
  }

  public void setUid(int uid) {
    this.uid = uid;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  /**
   * The no-argument constructor leaves strings null and numbers 0.
   */
  public Order() {
  }

  public String getApp() {
    return app;
  }

  public int getChannel() {
    return channel;
  }

  public String getChnTradeNo() {
    return chnTradeNo;
  }

  public long getCreateTime() {
    return createTime;
  }

  public int getId() {
    return id;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public int getItemCount() {
    return itemCount;
  }

  public int getOrderStatus() {
    return orderStatus;
  }

  public long getPayTime() {
    return payTime;
  }

  public int getStatus() {
    return status;
  }

  public String getTimeout() {
    return timeout;
  }

  public int getTotalAmount() {
    return totalAmount;
  }

  public String getTradeNo() {
    return tradeNo;
  }

  public int getUid() {
    return uid;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public void setApp(String app) {
    this.app = app;
  }

  public void setChannel(int channel) {
    this.channel = channel;
  }

  public void setChnTradeNo(String chnTradeNo) {
    this.chnTradeNo = chnTradeNo;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public void setItemCount(int itemCount) {
    this.itemCount = itemCount;
  }

  public void setOrderStatus(int orderStatus) {
    this.orderStatus = orderStatus;
  }

  public void setPayTime(long payTime) {
    this.payTime = payTime;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setTimeout(String timeout) {
    this.timeout = timeout;
  }
}
