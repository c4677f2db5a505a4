package my.net.pelvotro.ics.activities.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider

import java.io.File

import my.net.pelvotro.ics.base.BaseActivity

/**
 * Takes a photo through the device's camera app into the file given under "file_image_path", and
 * hands that path back under the same key: RESULT_OK when the photo was taken, RESULT_CANCELED
 * otherwise.
 */
class CameraActivity : BaseActivity() {

    var imagePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imagePath = intent.getStringExtra("file_image_path")

        // On a restore the camera app is already open, and its result still comes back here.
        if (savedInstanceState == null) {
            val uri = FileProvider.getUriForFile(this, "my.net.pelvotro.ics.fileprovider", File(imagePath))
            val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(capture, 4470)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result = Intent()
        result.putExtra("file_image_path", imagePath)
        setResult(if (resultCode == Activity.RESULT_OK) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
        finish()
    }
}
