package my.net.pelvotro.ics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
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
 * Runs each test against its own stand-in back-end on a free loopback port, with an empty store
 * and the permissions the dashboard asks for already granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String USER = "aisyah";
    protected static final String PASSWORD = "secret123";

    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        backend = new BackendServer(0);
        RequestClient.baseUrl = "http://127.0.0.1:" + backend.getPort() + "/";
        Realm.getDefaultInstance().deleteAll();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as the app's network answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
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

    protected static String snackbar(Activity activity) {
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
