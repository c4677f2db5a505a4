/*
 * Checks that RequestClient renews the stored access token before a call when the token's insert
 * date is zero. The call then succeeds with the new token, and a single Auth row remains.
 */
package my.net.pelvotro.ics.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.realm.Realm;
import my.net.pelvotro.ics.AppTestCase;
import my.net.pelvotro.ics.entities.Auth;

public class RequestClientTest extends AppTestCase {
    @Test
    public void renewsAnExpiredTokenBeforeTheCall() {
        signIn(USER, PASSWORD);
        Auth stored = Realm.getDefaultInstance().where(Auth.class).findFirst();
        String expired = stored.getAccessToken();
        stored.setInsertDate(0L);

        // the back-end answers only a live bearer token
        assertEquals(USER, new RequestClient().getMeService().getDetailMe().blockingFirst().getUsername());

        // Renewal replaces the stored Auth row rather than adding a second one.
        assertEquals(1, Realm.getDefaultInstance().where(Auth.class).findAll().size());
        Auth renewed = Realm.getDefaultInstance().where(Auth.class).findFirst();
        assertNotEquals(expired, renewed.getAccessToken());
        // The renewed row gets a fresh token and a new, nonzero insert date.
        assertTrue(renewed.getInsertDate() > 0);
    }
}
