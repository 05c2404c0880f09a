package com.sytenia.iconelf.other;

import androidx.core.content.FileProvider;

/**
 *    desc   : 应用自己的 FileProvider（authority 为 包名.provider）。
 *    The library class is already declared for the ad SDK's authority, and a component can be
 *    declared only once, hence this subclass.
 */
public final class AppFileProvider extends FileProvider {
}
