/*
 * Shows a list of status strings, one text row per item. Each holder inflates the status item
 * layout once and, on bind, sets the string at its position into its text view, keeping no other
 * per-row state.
 */
package com.sytenia.iconelf.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

public final class StatusAdapter extends AppAdapter<String> {

    public StatusAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StatusViewHolder();
    }

    public final class StatusViewHolder extends ViewHolder {
        private final TextView textView;

        private StatusViewHolder() {
            super(R.layout.status_item);
            textView = findViewById(R.id.tv_status_text);
        }

        @Override
        public void onBindView(int position) {
            String status = getItem(position);
            textView.setText(status);
        }
    }
}
