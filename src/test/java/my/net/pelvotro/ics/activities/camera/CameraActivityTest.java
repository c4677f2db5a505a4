/*
 * Drives CameraActivity without a real camera. Each test starts it with a photo path in the cache
 * folder, takes the capture intent it launched, and feeds back a result by hand. The success test
 * acts as the camera app by writing three bytes to the file before answering RESULT_OK. The other
 * test answers RESULT_CANCELED and expects the same path back with a cancelled result.
 */
package my.net.pelvotro.ics.activities.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import my.net.pelvotro.ics.AppTestCase;

public class CameraActivityTest extends AppTestCase {
    /**
     * The provider's configured paths must cover this cache file, or getUriForFile in the activity
     * throws.
     */
    private final File photo = new File(app().getCacheDir(), "photo.jpeg");

    /** FileProvider keeps the roots it found first, and each test has data folders of its own. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is a private static field of the support FileProvider, and getDeclaredField
        // throws NoSuchFieldException if the library lacks it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private CameraActivity start() {
        Intent intent = new Intent(app(), CameraActivity.class).putExtra("file_image_path", photo.getAbsolutePath());
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    @Test
    public void camerasPhotoLandsAtTheGivenPath() throws IOException {
        CameraActivity activity = start();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // the camera app writes the photo to the file behind the uri it was given
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("my.net.pelvotro.ics.fileprovider", output.getAuthority());
        // Only the authority and the last segment are compared, since the middle of the uri
        // depends on the provider's path setup.
        assertEquals(photo.getName(), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        // receiveResult matches the recorded intent to its request and calls onActivityResult,
        // which sets the result and finishes.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(photo.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("file_image_path"));
        // Three bytes still on disk show the activity neither moved nor truncated the file the
        // camera wrote.
        assertEquals(3, photo.length());
    }

    @Test
    public void noPhotoTakenIsCancelled() {
        CameraActivity activity = start();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(photo.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("file_image_path"));
    }
}
