/*
 * Global map whose keys are the test placement IDs.
 */
package com.obtenia.sdk.http.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 测试广告位：这里登记的广告位请求走测试接口
 */
public class AdSlotIdConstant {

    /**
     * A plain HashMap with no synchronization.
     */
    public static final Map<String, Object> PLACEMENT_ID_MAP = new HashMap<>();
}
