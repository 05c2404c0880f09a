/*
 * Feeds a list of image strings into an AdapterView, one ImageView cell per entry, and loads each
 * image with Glide. Rows are recycled through a ViewHolder kept as the view's tag. Inflation and
 * findViewById therefore happen only when no convertView is passed in.
 */
package app.widget.core.ui.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sytenia.iconelf.R;

import com.sytenia.iconelf.http.glide.GlideApp;

import java.util.List;

public class WidgetImageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds the caller's list by reference, so changes to it appear after notifyDataSetChanged.
     */
    private final List<String> pictures;

    public WidgetImageAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pictures = pics;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // attachToRoot is false because the AdapterView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appwidget_x_panel_child,
                    parent, false);
            ImageView imageView = convertView.findViewById(R.id.iv_small_widget_image);
            viewHolder.imageView = imageView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path = pictures.get(position);
        // Loading into a recycled ImageView makes Glide cancel the earlier request for that view,
        // so a reused row does not show a stale image.
        GlideApp.with(context).load(path).into(viewHolder.imageView);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView imageView;
    }
}
