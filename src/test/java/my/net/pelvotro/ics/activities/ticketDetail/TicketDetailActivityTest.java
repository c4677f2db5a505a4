/*
 * Walks TicketDetailActivity through a task's life against the back end. An assigned task is
 * accepted, an accepted one is checked in with the four-item checklist, a photo and the site's QR
 * code, and one in progress is checked out. open() caches the task from the server in Realm before
 * launching, as the dashboard would. takePhoto() and scan() answer the CameraActivity and
 * ScannerQrActivity launches with results. serverStatus() rereads the task from the server to
 * confirm each change. After check-in and check-out the tests also read the working flag and uuid
 * in shared preferences, which MainActivityTest shows drive the launch route.
 */
package my.net.pelvotro.ics.activities.ticketDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import io.realm.Realm;
import my.net.pelvotro.ics.AppTestCase;
import my.net.pelvotro.ics.R;
import my.net.pelvotro.ics.activities.camera.CameraActivity;
import my.net.pelvotro.ics.activities.scannerQr.ScannerQrActivity;
import my.net.pelvotro.ics.entities.Task;
import my.net.pelvotro.ics.entities.TaskStatus;
import my.net.pelvotro.ics.libraries.Const;
import my.net.pelvotro.ics.requests.RequestClient;

public class TicketDetailActivityTest extends AppTestCase {
    /**
     * The constant names match each task's status on the server at the start.
     * checksInWithTheChecklistAPhotoAndTheSiteCode moves ACCEPTED to In Progress, while
     * refusedCheckIn expects it still Accepted. The tests therefore need the server's task state
     * to start afresh for each test.
     */
    private static final String ASSIGNED = "a1000000-0000-4000-8000-000000000001";
    private static final String ACCEPTED = "a1000000-0000-4000-8000-000000000002";
    private static final String IN_PROGRESS = "a1000000-0000-4000-8000-000000000003";
    /**
     * These are the four check-in checkboxes. With none ticked, the photo button only shows the
     * check_box_message snackbar.
     */
    private static final int[] CHECK_IN_LIST = {R.id.checkbox1_activity_ticket_detail,
            R.id.checkbox2_activity_ticket_detail, R.id.checkbox3_activity_ticket_detail,
            R.id.checkbox4_activity_ticket_detail};

    /** Opens a task the dashboard has cached, as a tap on its row does. */
    private static TicketDetailActivity open(String uuid) {
        signIn(USER, PASSWORD);
        // blockingFirst waits for the task detail call. insertOrUpdate replaces any cached copy,
        // so reopening a task does not fail on a duplicate key.
        Task task = new RequestClient().getTaskService().getTaskDetail(uuid).blockingFirst();
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(task));
        Intent intent = new Intent(app(), TicketDetailActivity.class).putExtra("uuid", uuid);
        TicketDetailActivity activity = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup().get();
        // The status text is filled only once the activity has loaded the task, so an empty status
        // means the screen is not ready yet.
        waitFor(() -> text(activity, R.id.status_activity_ticket_detail).length() > 0);
        return activity;
    }

    private static String serverStatus(String uuid) {
        // This reads the status from the server rather than the screen, so it proves the change
        // reached the back end.
        return new RequestClient().getTaskService().getTaskDetail(uuid).blockingFirst().getTaskStatus();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void tick(Activity activity, int... ids) {
        for (int id : ids) {
            ((CheckBox) activity.findViewById(id)).setChecked(true);
        }
    }

    /** Plays the camera: writes the photo where CameraActivity was told to and hands back its path. */
    private static String takePhoto(TicketDetailActivity activity, int button) throws IOException {
        // The click must open CameraActivity for a result. The activity chooses the file path and
        // passes it as "file_image_path".
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        String path = camera.intent.getStringExtra("file_image_path");
        // A real 640 by 480 JPEG is written at that path so the activity has an image to decode.
        // The stream is closed before the result is delivered, so the file is complete.
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult calls the activity's onActivityResult with RESULT_OK and echoes the same
        // path, as the camera would.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("file_image_path", path));
        return path;
    }

    /** Plays the scanner: hands back the code read. */
    private static void scan(TicketDetailActivity activity, int button, String code) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScannerQrActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The code is handed back under "qr_code_value", the key ScannerQrActivity uses for a
        // successful read.
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("qr_code_value", code));
    }

    private static SharedPreferences working() {
        // This is the same file that MainActivityTest writes with the on_working_shared_preference
        // and uuid keys.
        return app().getSharedPreferences("iwkmonitoringsystem", Context.MODE_PRIVATE);
    }

    @Test
    public void showsTheTaskAndAcceptsIt() {
        TicketDetailActivity activity = open(ASSIGNED);
        assertEquals("Replace lobby lights", text(activity, R.id.name_activity_ticket_detail));
        assertEquals("Menara Pelangi", text(activity, R.id.site_activity_ticket_detail));
        assertEquals("1 Jalan Pinang, Kuala Lumpur", text(activity, R.id.address_activity_ticket_detail));
        assertEquals("Six ceiling panels in the main lobby are out.", text(activity, R.id.purpose_activity_ticket_detail));
        TextView status = activity.findViewById(R.id.status_activity_ticket_detail);
        assertEquals("Assigned", status.getText().toString());
        // The status colour is the value Const.StatusColorTask gives for the status, parsed with
        // Color.parseColor.
        assertEquals(Color.parseColor(Const.StatusColorTask.ASSIGNED.getValue()), status.getCurrentTextColor());
        // Four TaskStatus rows are cached in Realm by the time the task shows.
        assertEquals(4, Realm.getDefaultInstance().where(TaskStatus.class).findAll().size());
        // The check-in checklist stays hidden until the task is accepted.
        assertEquals(View.GONE, visibility(activity, R.id.layout_check_list_activity_ticket_detail));

        activity.findViewById(R.id.button_accept_activity_ticket_detail).performClick();
        // Acceptance is confirmed three ways: the screen status, the server's status, and the
        // checklist showing while the accept button hides.
        waitFor(() -> text(activity, R.id.status_activity_ticket_detail).equals("Accepted"));
        assertEquals("Accepted", serverStatus(ASSIGNED));
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_check_list_activity_ticket_detail));
        assertEquals(View.GONE, visibility(activity, R.id.button_accept_activity_ticket_detail));
    }

    @Test
    public void checksInWithTheChecklistAPhotoAndTheSiteCode() throws IOException {
        TicketDetailActivity activity = open(ACCEPTED);
        // Trying to take a photo before the checklist is ticked shows the check_box_message
        // snackbar.
        activity.findViewById(R.id.button_take_photo_activity_ticket_detail).performClick();
        assertSnackbar(activity, activity.getString(R.string.check_box_message));
        tick(activity, CHECK_IN_LIST);
        String photo = takePhoto(activity, R.id.button_take_photo_activity_ticket_detail);
        // Once a photo is held, its preview shows and the take-photo button hides.
        assertEquals(View.VISIBLE, visibility(activity, R.id.photo_relative_layout_activity_ticket_detail));
        assertEquals(View.GONE, visibility(activity, R.id.button_take_photo_activity_ticket_detail));

        // The check-in button opens the scanner. The scanned code is what the check-in request
        // sends with the photo.
        scan(activity, R.id.button_check_in_activity_ticket_detail, "SITE-PD-4410");
        waitFor(() -> text(activity, R.id.status_activity_ticket_detail).equals("In Progress"));
        assertEquals("In Progress", serverStatus(ACCEPTED));
        // A successful check-in deletes the photo file. It also sets the working flag and stores
        // this task's uuid.
        assertFalse(new File(photo).exists());
        assertTrue(working().getBoolean("on_working_shared_preference", false));
        assertEquals(ACCEPTED, working().getString("uuid", null));
        // The checkout checklist shows once the task is in progress.
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_check_out_list_activity_ticket_detail));
    }

    @Test
    public void refusedCheckInShowsTheServersDetailAndKeepsThePhoto() throws IOException {
        TicketDetailActivity activity = open(ACCEPTED);
        tick(activity, CHECK_IN_LIST);
        String photo = takePhoto(activity, R.id.button_take_photo_activity_ticket_detail);
        // SITE-MP-7731 is not this task's site code, so the server refuses the check-in. The
        // snackbar shows the server's detail text, naming the task's site.
        scan(activity, R.id.button_check_in_activity_ticket_detail, "SITE-MP-7731");
        assertSnackbar(activity, "Wrong QR code for Plaza Damai.");
        assertEquals("Accepted", serverStatus(ACCEPTED));
        // After the refusal the status stays Accepted and the photo file is kept, so the user can
        // scan again without retaking it.
        assertTrue(new File(photo).exists());

        // The delete control removes the file and brings back the take-photo button in place of
        // the preview.
        activity.findViewById(R.id.photo_delete_activity_ticket_detail).performClick();
        assertFalse(new File(photo).exists());
        assertEquals(View.GONE, visibility(activity, R.id.photo_relative_layout_activity_ticket_detail));
        assertEquals(View.VISIBLE, visibility(activity, R.id.button_take_photo_activity_ticket_detail));
    }

    @Test
    public void aPhotoThatCantBeReadShowsNoThumbnail() {
        TicketDetailActivity activity = open(ACCEPTED);
        tick(activity, CHECK_IN_LIST);
        // With invalid data disallowed, Robolectric's BitmapFactory returns null for a file it
        // can't decode instead of a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        activity.findViewById(R.id.button_take_photo_activity_ticket_detail).performClick();
        // the camera app reports a photo but wrote none
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Nothing was written at the path, yet the result reports RESULT_OK with that path.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("file_image_path", camera.getStringExtra("file_image_path")));
        assertEquals(View.VISIBLE, visibility(activity, R.id.photo_relative_layout_activity_ticket_detail));
        // The preview still shows, but its drawable holds no bitmap, so an unreadable photo does
        // not stop the screen.
        assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo_activity_ticket_detail)).getDrawable()).getBitmap());
    }

    @Test
    public void checksOutOnlyWithAPhoto() throws IOException {
        TicketDetailActivity activity = open(IN_PROGRESS);
        // Checking out with no photo taken shows the take_photo_message snackbar.
        activity.findViewById(R.id.button_check_out_activity_ticket_detail).performClick();
        assertSnackbar(activity, activity.getString(R.string.take_photo_message));
        tick(activity, R.id.checkbox12_activity_ticket_detail, R.id.checkbox22_activity_ticket_detail);
        // Checkout uses its own take-photo button and its own checkbox ids, separate from
        // check-in.
        takePhoto(activity, R.id.button_take_photo_check_out_activity_ticket_detail);

        scan(activity, R.id.button_check_out_activity_ticket_detail, "SITE-WC-9052");
        waitFor(() -> text(activity, R.id.status_activity_ticket_detail).equals("Completed"));
        assertEquals("Completed", serverStatus(IN_PROGRESS));
        assertEquals(View.VISIBLE, visibility(activity, R.id.layout_completed_activity_ticket_detail));
        assertFalse(working().getBoolean("on_working_shared_preference", true));
        // Checkout clears the flag and writes an empty uuid rather than removing the key. With a
        // null default, getString tells the two apart. MainActivityTest shows an empty uuid routes
        // to the dashboard.
        assertEquals("", working().getString("uuid", null));
    }
}
