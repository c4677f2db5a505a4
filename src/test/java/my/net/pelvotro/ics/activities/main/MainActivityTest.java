/*
 * Checks where MainActivity sends the user at launch. The choice depends on whether a user is
 * signed in and on the working flag and uuid kept in the iwkmonitoringsystem shared preferences.
 * launch() builds the activity and returns the intent it started.
 */
package my.net.pelvotro.ics.activities.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import my.net.pelvotro.ics.AppTestCase;
import my.net.pelvotro.ics.activities.dashboard.DashboardActivity;
import my.net.pelvotro.ics.activities.login.LoginActivity;
import my.net.pelvotro.ics.activities.ticketDetail.TicketDetailActivity;

public class MainActivityTest extends AppTestCase {

    private Intent launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void storeWorking(boolean working, String uuid) {
        // These are the preference file and keys that TicketDetailActivityTest reads after
        // check-in and check-out. commit() writes synchronously, so the values are in place before
        // launch() runs.
        app().getSharedPreferences("iwkmonitoringsystem", Context.MODE_PRIVATE).edit()
                .putBoolean("on_working_shared_preference", working).putString("uuid", uuid).commit();
    }

    @Test
    public void routesToLoginWithoutAuth() {
        // The working flag and a uuid are set, yet with no sign-in the login screen still wins.
        storeWorking(true, "a1000000-0000-4000-8000-000000000003");
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void routesSignedInUserToDashboardUnlessWorkingOnATask() {
        signIn(USER, PASSWORD);
        assertEquals(DashboardActivity.class.getName(), launch().getComponent().getClassName());
        // A working flag with an empty uuid still routes to the dashboard, so an empty uuid counts
        // as no task.
        storeWorking(true, "");
        assertEquals(DashboardActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void routesBackToTheTaskBeingWorkedOn() {
        signIn(USER, PASSWORD);
        storeWorking(true, "a1000000-0000-4000-8000-000000000003");
        Intent next = launch();
        assertEquals(TicketDetailActivity.class.getName(), next.getComponent().getClassName());
        // The stored uuid is passed on unchanged as the "uuid" extra, so the detail screen opens
        // that task.
        assertEquals("a1000000-0000-4000-8000-000000000003", next.getStringExtra("uuid"));
    }
}
