// Stand-in for QQ open pay (com.tencent.mobileqq.openpay.data.base) BaseResponse: a pay result
// (retCode 0 is paid).
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {

    /** 未支付（用户取消或支付失败） */
    public static final int RET_UNPAID = -1;

    public int retCode;
}
