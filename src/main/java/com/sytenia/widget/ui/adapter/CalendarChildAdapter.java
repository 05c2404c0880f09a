/*
 * Lists strings as calendar cells, loading each one into a cell image through Glide. Each cell's
 * weekday and date are fixed text. The calendar row of the widget adapter creates it, sets its
 * data and supplies a five-column grid.
 */
package com.sytenia.widget.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenia.base.AppAdapter;
import com.sytenia.iconelf.R;

import com.sytenia.iconelf.http.glide.GlideApp;

public class CalendarChildAdapter extends AppAdapter<String> {

    public CalendarChildAdapter(Context context) {
        super(context);
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public CalendarChildHolder onCreateViewHolder(@org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
        return new CalendarChildHolder();
    }

    public final class CalendarChildHolder extends ViewHolder {
        private final ImageView imageView;
        private final TextView weekText;
        private final TextView dateText;

        /**
         * The constructor is private, so only this adapter's onCreateViewHolder creates cells.
         */
        private CalendarChildHolder() {
            super(R.layout.item_appwidget_calendar_child);
            imageView = findViewById(R.id.iv_small_image);
            weekText = findViewById(R.id.tv_week);
            dateText = findViewById(R.id.tv_dete);
        }

        @Override
        public void onBindView(int position) {
            Context context = CalendarChildAdapter.this.getContext();
            // The item string is passed directly to Glide as the image source for this cell.
            String item = getItem(position);
            GlideApp.with(context)
                    .load(item)
                    .into(imageView);
            // Every cell shows the same weekday and date text, whatever its position.
            weekText.setText("周一");
            dateText.setText("10月10日");
        }

        @Override
        public void onRecycled() {
            // Cancels or clears the Glide load for this cell's image when the cell is recycled.
            GlideApp.with(CalendarChildAdapter.this.getContext()).clear(imageView);
        }

    }
}
