/*
 * Feeds JSON messages to MyCustomMessageService as the "body" extra of a start intent, then reads
 * the shadow NotificationManager. Of a custom message and a notification message pushed in turn,
 * exactly one notification must exist. It must carry the notification message's title and text,
 * and a content intent aimed at MyCustomNotificationClickActivity.
 */
package com.sytenia.umeng.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed message reaches the service; a notification message is shown, a custom one is not. */
@RunWith(RobolectricTestRunner.class)
public class MyCustomMessageServiceTest {

    /**
     * Builds a new service instance per message and runs create, then startCommand with flags 0
     * and start id 1, so each push goes through the full start path.
     */
    private static void push(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCustomMessageService.class).putExtra("body", json);
        Robolectric.buildService(MyCustomMessageService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void notificationMessageBecomesANotification() {
        // Pushed first, so a notification coming from it would make the count below 2.
        push("{\"display_type\":\"custom\",\"body\":{\"custom\":\"refresh\"}}");
        push("{\"display_type\":\"notification\",\"body\":{\"title\":\"新壁纸上线\",\"text\":\"快来看看本周精选\",\"ticker\":\"新壁纸\"}}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新壁纸上线", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("快来看看本周精选", shadowOf(shown.get(0)).getContentText());
        // getSavedIntent reads the intent that Robolectric keeps inside the PendingIntent.
        Intent click = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MyCustomNotificationClickActivity.class.getName(), click.getComponent().getClassName());
    }
}
