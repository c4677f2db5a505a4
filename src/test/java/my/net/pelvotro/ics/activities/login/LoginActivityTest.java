/*
 * Drives LoginActivity under Robolectric through three sign-in attempts and checks what each one
 * leaves behind. The attempts are good credentials with a padded username, a blank password and a
 * wrong password. The login helper fills both fields, gives the username field focus and clicks
 * the button. Each test then reads the outcome from the Realm Auth and Me rows, the shadow
 * activity's next started intent and the snackbar text.
 */
package my.net.pelvotro.ics.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.realm.Realm;
import my.net.pelvotro.ics.AppTestCase;
import my.net.pelvotro.ics.R;
import my.net.pelvotro.ics.activities.dashboard.DashboardActivity;
import my.net.pelvotro.ics.entities.Auth;
import my.net.pelvotro.ics.entities.Me;

public class LoginActivityTest extends AppTestCase {

    private LoginActivity login(String username, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up and filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_text_username_activity_login)).setText(username);
        ((EditText) activity.findViewById(R.id.input_text_password_activity_login)).setText(password);
        // on a device the first field has the focus once the window shows
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.input_text_username_activity_login));
        activity.findViewById(R.id.button_login_activity_login).performClick();
        return activity;
    }

    @Test
    public void logsInStoresTokenAndProfileThenOpensDashboard() {
        // The spaces around the username must not stop the sign-in, so the activity has to trim
        // what it sends. Only the started Dashboard intent shows success, and it comes after the
        // server answers, so the test waits for it.
        LoginActivity activity = login(" " + USER + " ", PASSWORD);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        Auth auth = Realm.getDefaultInstance().where(Auth.class).findFirst();
        assertNotNull(auth.getAccessToken());
        assertNotNull(auth.getInsertDate());
        Me me = Realm.getDefaultInstance().where(Me.class).findFirst();
        assertEquals("Aisyah", me.getFirstName());
        // the profile comes back with the Firebase token that the login registered
        assertEquals(FirebaseInstanceId.getInstance().getToken(), me.getFirebaseId());
    }

    @Test
    public void emptyInputAsksForBothFieldsAndSendsNothing() {
        // A password of spaces counts as empty. The activity shows its own prompt, and no Auth row
        // is written.
        LoginActivity activity = login(USER, "   ");
        assertSnackbar(activity, activity.getString(R.string.input_login_messages));
        assertNull(Realm.getDefaultInstance().where(Auth.class).findFirst());
    }

    @Test
    public void wrongPasswordShowsServerDetailAndClearsLocalData() {
        LoginActivity activity = login(USER, "wrong");
        // The snackbar carries the detail text from the server's refusal, not an app string.
        assertSnackbar(activity, "Wrong username or password.");
        // A refused sign-in leaves no Auth row and starts no activity, so the user stays on the
        // login screen.
        assertTrue(Realm.getDefaultInstance().where(Auth.class).findAll().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
