/*
 * Calls AppWidgetReceiver.onReceive directly with the pin action and widget id 7, and collects
 * every AppWidgetIdHolder posted on the default EventBus. The list must hold exactly that one id.
 * Since the assert runs after unregistering, the event must be delivered before onReceive returns.
 */
package com.sytenia.widget.receiver;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.AppWidgetIdHolder;
import app.widget.core.pin.WidgetPinner;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetReceiverTest {

    /**
     * Filled by onEvent and read only after unregistering, so only events posted inside the try
     * count.
     */
    private final List<Integer> ids = new ArrayList<>();

    @Subscribe
    public void onEvent(AppWidgetIdHolder event) {
        ids.add(event.getAppWidgetId());
    }

    @Test
    public void pinBroadcastBecomesAnEventWithTheWidgetId() {
        EventBus.getDefault().register(this);
        try {
            new AppWidgetReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent(WidgetPinner.ACTION_PIN_WIDGET).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(List.of(7), ids);
    }
}
