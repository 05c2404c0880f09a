/*
 * Lists saved search keywords as plain text rows. Each holder inflates the search record layout
 * and, on bind, writes the string at its position into the keyword view, so the adapter's data
 * list is the keywords themselves.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

public class SearchRecordsAdapter extends AppAdapter<String> {

    public SearchRecordsAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public SearchRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchRecordViewHolder();
    }

    public final class SearchRecordViewHolder extends ViewHolder {
        private final TextView keywordView;

        private SearchRecordViewHolder() {
            super(R.layout.item_search_records);
            keywordView = findViewById(R.id.tv_search_keyword);
        }

        @Override
        public void onBindView(int position) {
            String keyword = getItem(position);
            // A null keyword leaves the row blank, since TextView shows null text as empty.
            keywordView.setText(keyword);
        }
    }
}
