package com.sytenia.iconelf.ui.activity;

import com.sytenia.iconelf.data.bean.IconUsageRecord;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing fixes the type argument, so getType() gives Gson List<IconUsageRecord>.
 */
public class IconRecordTypeToken extends TypeToken<List<IconUsageRecord>> {
    private final CreateIconActivity owner;

    public IconRecordTypeToken(final CreateIconActivity owner) {
        super();
        this.owner = owner;
    }
  }
