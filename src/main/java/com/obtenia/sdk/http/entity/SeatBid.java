/*
 * Carries a bid response's status code, message, bid id and AdBid list, with getMessage as an
 * alias for getMsg.
 */
package com.obtenia.sdk.http.entity;

import java.util.List;

/**
 * 广告请求的应答：code 为 0 表示成功，bids 为竞价结果
 */
public class SeatBid {

    /**
     * Boxed, so code can be null; unboxing it without a null check throws.
     */
    private Integer code;
    private String msg;
    private String bidId;
    private List<AdBid> bids;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return getMsg();
    }

    public String getBidId() {
        return bidId;
    }

    public List<AdBid> getBids() {
        return bids;
    }
}
