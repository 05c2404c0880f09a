package e.m.a.e;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Stand-in for TitleBar's bar style (com.hjq.bar.style): what every title bar is built from.
 */
public abstract class b_2 {

    /** background */
    public abstract Drawable b(Context context);

    /** the title view */
    public abstract TextView i(Context context);

    /** the back (left) icon */
    public abstract Drawable j(Context context);
}
