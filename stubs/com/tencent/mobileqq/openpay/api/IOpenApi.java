// Stand-in for QQ open pay (com.tencent.mobileqq.openpay.api) IOpenApi: reads the pay result out of
// the intent QQ sends back and hands it to the listener.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

public interface IOpenApi {

    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
