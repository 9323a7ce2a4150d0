/*
 * Checks that a push message becomes a notification and that tapping it opens the screen for the
 * message's type. push has the push SDK deliver a JSON message, finds the service start the
 * delivery made, runs DemoIntentService with it and returns the one notification posted. tap sends
 * the notification's PendingIntent and reads the screen it started. The test pushes a type 1
 * message, then a type 3 message with a typeId, and checks the screen and extra that each one
 * opens.
 */
package com.miroro.fresh.system;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.usercenter.MessageActivity;
import com.miroro.fresh.frame.getui.DemoIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: a push message shows a notification; tapping it opens the screen its type names. */
@RunWith(FreshTestRunner.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The Getui stand-in delivers the message; the system starts DemoIntentService with it. */
    private Notification push(String json) {
        // The message is delivered as UTF-8 bytes, and deliverMessage must accept it.
        assertTrue(PushManager.getInstance().deliverMessage(app, "task", "msg", json.getBytes(StandardCharsets.UTF_8)));
        Intent start = null;
        // Drains all recorded service starts and keeps the last one, which is the delivery made
        // just now.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            start = s;
        }
        assertEquals(new ComponentName(app, DemoIntentService.class), start.getComponent());
        // Creating and starting the service by hand makes it handle the message and post the
        // notification.
        Robolectric.buildService(DemoIntentService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification, also after the second push, so a new message replaces the one
        // before it.
        assertEquals(1, shown.size());
        // From SDK 26 on the system shows only notifications of a known channel.
        assertNotNull(nm.getNotificationChannel(shown.get(0).getChannelId()));
        return shown.get(0);
    }

    /** The tap: the notification's PendingIntent opens a screen. */
    private static Intent tap(Notification n) throws Exception {
        // Sending the PendingIntent starts its activity on the application, where Login.next finds
        // it.
        n.contentIntent.send();
        return Login.next();
    }

    @Test
    public void tapOpensTheScreenOfTheMessageType() throws Exception {
        TestSupport.loginAs(Login.newUser(null));
        // A type 1 message shows its name as the title and its content as the text.
        Notification n = push("{\"name\":\"系统通知\",\"content\":\"食堂周五停业一天\",\"type\":1}");
        assertEquals("系统通知", shadowOf(n).getContentTitle().toString());
        assertEquals("食堂周五停业一天", shadowOf(n).getContentText().toString());
        Intent opened = tap(n);
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MessageActivity.class, opened).setup().get());
        TestSupport.await();

        // The next message replaces it; a fresh-goods order message opens that order.
        n = push("{\"name\":\"取货提醒\",\"content\":\"您的订单已到店\",\"type\":3,\"typeId\":42}");
        assertEquals("取货提醒", shadowOf(n).getContentTitle().toString());
        opened = tap(n);
        assertEquals(FreshOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The order id arrives as a Long extra named id, taken from typeId.
        assertEquals(Long.valueOf(42), opened.getSerializableExtra("id"));
    }
}
