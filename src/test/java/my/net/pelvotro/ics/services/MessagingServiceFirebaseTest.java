/*
 * Feeds data messages to MessagingServiceFirebase.onMessageReceived and checks the notification it
 * posts. A message of type "task" with a uuid opens TicketDetailActivity for that task, other
 * messages open DashboardActivity, and with no user signed in nothing is posted. deliver() reads
 * back the first notification through Robolectric's NotificationManager shadow, or null when there
 * is none.
 */
package my.net.pelvotro.ics.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import my.net.pelvotro.ics.AppTestCase;
import my.net.pelvotro.ics.activities.dashboard.DashboardActivity;
import my.net.pelvotro.ics.activities.ticketDetail.TicketDetailActivity;

public class MessagingServiceFirebaseTest extends AppTestCase {

    /** Delivers a data message as Firebase would, and returns what the user is shown. */
    private static Notification deliver(Map<String, String> data) {
        // setupService creates the service and runs its onCreate before the message is handed
        // over.
        Robolectric.setupService(MessagingServiceFirebase.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // Only the first notification is read. Each test delivers a single message.
        return shadowOf(manager).getAllNotifications().stream().findFirst().orElse(null);
    }

    @Test
    public void taskMessageOpensThatTask() {
        signIn(USER, PASSWORD);
        Notification shown = deliver(Map.of("title", "New task", "body", "Replace lobby lights", "type", "task", "uuid", "t-1"));
        assertEquals("New task", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Replace lobby lights", shown.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent inside the notification's PendingIntent, so its target
        // activity and extras can be checked.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TicketDetailActivity.class.getName(), open.getComponent().getClassName());
        // The message's uuid is passed on as the "uuid" extra, the key TicketDetailActivity is
        // opened with.
        assertEquals("t-1", open.getStringExtra("uuid"));
    }

    @Test
    public void otherMessageOpensDashboard() {
        signIn(USER, PASSWORD);
        Notification shown = deliver(Map.of("title", "Notice", "body", "Site closed on Friday"));
        // A message with no type still gets a notification, and it opens the dashboard.
        assertEquals(DashboardActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void signedOutUserGetsNoNotification() {
        // Without a sign-in, deliver() finds no notification at all, even for a complete task
        // message.
        assertEquals(null, deliver(Map.of("title", "New task", "type", "task", "uuid", "t-1")));
    }
}
