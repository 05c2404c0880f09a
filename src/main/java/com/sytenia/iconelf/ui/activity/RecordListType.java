/*
 * Gson type token that captures List<AppShortcut>, so stored records deserialize with their
 * element type.
 */
package com.sytenia.iconelf.ui.activity;

import ui.items.AppShortcut;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RecordListType extends TypeToken<List<AppShortcut>> {

    public final UsageRecordActivity activity;

    public RecordListType(UsageRecordActivity activity) {
        this.activity = activity;
    }

}
