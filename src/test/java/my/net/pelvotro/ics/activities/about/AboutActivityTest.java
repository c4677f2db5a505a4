/*
 * Opens the about screen with Robolectric and checks the name and the formatted version line, then
 * checks that back finishes the activity.
 */
package my.net.pelvotro.ics.activities.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import my.net.pelvotro.ics.AppTestCase;
import my.net.pelvotro.ics.R;

public class AboutActivityTest extends AppTestCase {
    @Test
    public void showsNameAndVersionAndGoesBack() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.name_activity_about));
        // Assumes the build's versionName is 1.0 and that the version string renders it this way.
        assertEquals("Version 1.0", text(activity, R.id.version_activity_about));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
