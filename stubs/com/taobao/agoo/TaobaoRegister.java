// Stand-in for Taobao agoo (com.taobao.agoo) TaobaoRegister: which ACCS config the push channel uses.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {

    private static volatile String accsConfigTag;

    public static void setAccsConfigTag(Context context, String tag) {
        accsConfigTag = tag;
    }
}
