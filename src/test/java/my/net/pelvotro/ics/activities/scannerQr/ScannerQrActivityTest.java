/*
 * Exercises ScannerQrActivity by calling the BarcodeRetriever callbacks of its BarcodeCapture
 * fragment directly, as the camera would. The tests check the alert, toast and activity result
 * that each callback produces.
 */
package my.net.pelvotro.ics.activities.scannerQr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import my.net.pelvotro.ics.AppTestCase;
import my.net.pelvotro.ics.R;
import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class ScannerQrActivityTest extends AppTestCase {
    private ScannerQrActivity activity;

    private BarcodeRetriever scanner() {
        // The built activity is kept in the field because the helper returns only the retriever,
        // and the tests read the activity's result afterwards.
        activity = Robolectric.buildActivity(ScannerQrActivity.class).setup().get();
        return ((BarcodeCapture) activity.getSupportFragmentManager().findFragmentById(R.id.qr_scanner)).getRetrieval();
    }

    @Test
    public void handsBackTheCodeReadAfterAFailure() {
        BarcodeRetriever scanner = scanner();
        // A failed read shows its message in an alert. Pressing the positive button dismisses it,
        // and a later successful read is still handled.
        scanner.onRetrievedFailed("Camera is busy");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Camera is busy", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A successful read finishes with RESULT_OK and the code under "qr_code_value".
        // TicketDetailActivityTest's scan helper hands back the same key.
        scanner.onRetrieved(new Barcode("SITE-PD-4410"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SITE-PD-4410", shadowOf(activity).getResultIntent().getStringExtra("qr_code_value"));
    }

    @Test
    public void deniedCameraSaysSoAndCancels() {
        // A denied camera permission shows the no_camera_permission toast and finishes with
        // RESULT_CANCELED, so the caller receives no code.
        scanner().onPermissionRequestDenied();
        assertEquals(activity.getString(R.string.no_camera_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
