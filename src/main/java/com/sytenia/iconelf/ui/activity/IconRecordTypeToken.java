/*
 * Subclassing TypeToken captures List<AppShortcut>, so Gson can rebuild stored usage records as
 * that list type.
 */
package com.sytenia.iconelf.ui.activity;

import ui.items.AppShortcut;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IconRecordTypeToken extends TypeToken<List<AppShortcut>> {
    private final CreateIconActivity owner;

    public IconRecordTypeToken(final CreateIconActivity owner) {
        super();
        this.owner = owner;
    }
  }
