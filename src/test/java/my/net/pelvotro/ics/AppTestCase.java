package my.net.pelvotro.ics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import io.realm.Realm;
import my.net.pelvotro.ics.activities.login.LoginContracts;
import my.net.pelvotro.ics.activities.login.LoginInteractor;
import my.net.pelvotro.ics.entities.Me;
import my.net.pelvotro.ics.requests.RequestClient;

/**
 * Runs each test against its own stand-in back-end on a free loopback port (or the one that
 * -Dbackend.url names), with an empty store and the permissions the dashboard asks for granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String USER = "aisyah";
    protected static final String PASSWORD = "secret123";

    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        if (System.getProperty("backend.url") != null) {
            RequestClient.baseUrl = System.getProperty("backend.url");
        } else {
            backend = new BackendServer(0);
            RequestClient.baseUrl = "http://127.0.0.1:" + backend.getPort() + "/";
        }
        Realm.getDefaultInstance().deleteAll();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper as a device does, at once for whatever other threads post to it, until
     * the condition holds; the looper's clock follows real time.
     */
    protected static void waitFor(BooleanSupplier condition) {
        Instant end = Instant.now().plusSeconds(10);
        Instant tick = Instant.now();
        while (!condition.getAsBoolean()) {
            if (Instant.now().isAfter(tick)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
                tick = Instant.now().plusMillis(5);
            } else {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            if (Instant.now().isAfter(end)) {
                fail("timed out");
            }
        }
    }

    /** Signs the user in through the app's own login. */
    protected static void signIn(String username, String password) {
        new LoginInteractor(new LoginContracts.InteractorOutput() {
            @Override
            public void loginSuccess() {
            }

            @Override
            public void loginFailed(String message) {
                fail(message);
            }
        }).processLogin(username, password);
        waitFor(() -> Realm.getDefaultInstance().where(Me.class).findFirst() != null);
    }

    /** Waits for a snackbar that shows the given text. */
    protected static void assertSnackbar(Activity activity, String expected) {
        waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, expected, View.FIND_VIEWS_WITH_TEXT);
            return found.stream().anyMatch(view -> view.getId() == android.support.design.R.id.snackbar_text);
        });
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
