package com.sytenia.umeng.push;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * Inherits all of MeizuPushReceiver's behavior unchanged.
 */
public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
