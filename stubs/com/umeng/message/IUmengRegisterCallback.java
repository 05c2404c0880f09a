// Stand-in for Umeng push (com.umeng.message) IUmengRegisterCallback: result of a push registration.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
