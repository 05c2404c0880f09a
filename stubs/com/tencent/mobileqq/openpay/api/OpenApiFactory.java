// Stand-in for QQ open pay (com.tencent.mobileqq.openpay.api) OpenApiFactory: hands out the pay API.
// No QQ wallet exists here, so nothing is ever paid: every callback intent is answered as unpaid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return (intent, listener) -> {
            if (intent == null || listener == null) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.retCode = BaseResponse.RET_UNPAID;
            listener.onOpenResponse(response);
            return true;
        };
    }
}
