/*
 * Tests Support's companion helpers. These map status names to colours, turn HTTP and connection
 * errors into dialog titles and messages, parse and format dates in the stored user's time zone,
 * and shrink bitmaps.
 */
package my.net.pelvotro.ics.libraries;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import io.realm.Realm;
import my.net.pelvotro.ics.AppTestCase;
import my.net.pelvotro.ics.entities.DialogContent;
import my.net.pelvotro.ics.entities.Me;
import retrofit2.HttpException;
import retrofit2.Response;

public class SupportTest extends AppTestCase {
    /**
     * Support.Companion is the Kotlin companion object, and Java calls its functions through this
     * instance.
     */
    private static final Support.Companion SUPPORT = Support.Companion;

    private static DialogContent httpError(int code, String body) {
        // The body is wrapped in a Retrofit error response and HttpException, so handleErrors
        // reads it as it would read a real failed call.
        return SUPPORT.handleErrors(new HttpException(Response.error(code,
                ResponseBody.create(MediaType.parse("application/problem+json"), body))));
    }

    @Test
    public void statusColourIgnoresSpacingAndCase() {
        // Spacing and case are ignored, so " in  Progress " matches IN_PROGRESS. A status with no
        // entry, such as Cancelled, gives #FFFFFF.
        assertEquals(Const.StatusColorTask.IN_PROGRESS.getValue(), SUPPORT.getStatusColor(" in  Progress ", Support.STATUS_COLOR.TASK));
        assertEquals(Const.StatusColorTask.COMPLETED.getValue(), SUPPORT.getStatusColor("COMPLETED", Support.STATUS_COLOR.TASK));
        assertEquals("#FFFFFF", SUPPORT.getStatusColor("Cancelled", Support.STATUS_COLOR.TASK));
    }

    @Test
    public void httpErrorsShowTheProblemDetailAndCode() {
        DialogContent refused = httpError(422, "{\"status\":422,\"title\":\"Unprocessable Entity\",\"detail\":\"Wrong QR code.\"}");
        // The title's reason phrase is not copied from the body's title: the body says "Entity"
        // but the result is "entity". Code 418 gets the bare code, and the problem detail becomes
        // the message.
        assertEquals("422 Unprocessable entity", refused.getTitle());
        assertEquals("Wrong QR code.", refused.getMessage());
        assertEquals("418", httpError(418, "{\"status\":418,\"detail\":\"Teapot\"}").getTitle());

        // A body that isn't problem JSON still gets the code and phrase in the title, but only the
        // generic retry message.
        DialogContent bare = httpError(502, "<html>Bad gateway</html>");
        assertEquals("502 Bad gateway", bare.getTitle());
        assertEquals("Request failed. Please try again.", bare.getMessage());
    }

    @Test
    public void connectionErrorsAreToldApart() {
        // SocketTimeoutException is itself an IOException, yet it gets its own title. Any
        // exception that is not an IOException is reported as unknown.
        assertEquals("Connection Time Out", SUPPORT.handleErrors(new SocketTimeoutException()).getTitle());
        assertEquals("Connection Error", SUPPORT.handleErrors(new IOException()).getTitle());
        assertEquals("Unknown error", SUPPORT.handleErrors(new IllegalStateException()).getTitle());
    }

    @Test
    public void datesAreReadAndWrittenInTheUsersTimeZone() {
        String format = "yyyy-MM-dd'T'HH:mm:ssZZ";
        // before the user's details are stored, Kuala Lumpur's time
        assertEquals("2026-12-17T09:00:00+0800", SUPPORT.dateToString(SUPPORT.stringToDateISO("2026-12-17T01:00:00+0000"), format));
        Me me = new Me();
        me.setTimeZone("Asia/Tokyo");
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insert(me));
        // With the stored zone Asia/Tokyo, 09:00+0800 is 01:00 UTC and formats as 10:00+0900. The
        // same instant in the first assertion came out as 09:00+0800.
        assertEquals("2026-12-17T10:00:00+0900", SUPPORT.dateToString(SUPPORT.stringToDateISO("2026-12-17T09:00:00+0800"), format));
    }

    @Test
    public void rescaleShrinksOnlyLargeBitmapsByAWholeFactor() {
        // 1000 wide against a limit of 300 gives the whole factor 1000/300 = 3. The result is
        // 1000/3 = 333 wide and 500/3 = 166 high, with integer division, not exactly 300 wide.
        Bitmap large = SUPPORT.rescaleBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 300);
        assertEquals(333, large.getWidth());
        assertEquals(166, large.getHeight());
        Bitmap small = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A bitmap 300 wide is not larger than the limit, so it comes back equal to the input.
        assertEquals(small, SUPPORT.rescaleBitmap(small, 300));
    }
}
