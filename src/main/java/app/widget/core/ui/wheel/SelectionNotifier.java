/*
 * Reports the wheel's selection to its listener only when the selection is non-negative and
 * differs from the last one reported.
 */
package app.widget.core.ui.wheel;

import com.sytenia.widget.view.wheelview.WheelView;

public final class SelectionNotifier implements Runnable {

    public final WheelView wheelView;
    /**
     * The last value of selected item.
     */
    public int lastSelected = -1;

    public SelectionNotifier(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void run() {
        if (wheelView.getSelectedPosition() < 0) {
            return;
        }

        if (wheelView.getSelectedPosition() == lastSelected) {
            return;
        }

        // Since lastSelected starts at -1, the first valid selection is reported;
        // onItemSelectedListener must be set before this runs.
        lastSelected = wheelView.getSelectedPosition();
        wheelView.onItemSelectedListener.onItemSelected(wheelView.getSelectedPosition(), wheelView.getSelectedItem());
    }
}
