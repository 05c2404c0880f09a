// Stand-in for QQ open pay (com.tencent.mobileqq.openpay.api) IOpenApiListener: receives a pay result.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
