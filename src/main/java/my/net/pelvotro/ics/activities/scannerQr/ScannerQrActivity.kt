/*
 * Scan screen that returns a scanned value to its caller. The BarcodeCapture fragment calls
 * onRetrieved, and the first code is returned as the "qr_code_value" extra with RESULT_OK before
 * the screen finishes. The isPosted flag blocks any further retrieved codes until the block given
 * to showDialog clears it. Back, the toolbar arrow and a denied camera permission all return
 * RESULT_CANCELED. The presenter receives only lifecycle calls on this path: scans go straight to
 * successTemp.
 */
package my.net.pelvotro.ics.activities.scannerQr

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.Toast
import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture
import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic
import com.google.android.gms.vision.barcode.Barcode
import my.net.pelvotro.ics.R
import my.net.pelvotro.ics.base.BaseActivity
import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever

class ScannerQrActivity : BaseActivity(), ScannerQrContracts.View, BarcodeRetriever {

    var presenter: ScannerQrContracts.Presenter? = ScannerQrPresenter(this)
    var scanner: BarcodeCapture? = null
    /**
     * Set by the first retrieved code. Only the dialog's block resets it.
     */
    var isPosted: Boolean = false

    companion object {
        const val CHECKING_STATUS = "checking_latest_status"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner_qr)

        presenter?.onCreate(intent.extras)

        // The layout must hold a BarcodeCapture under qr_scanner, otherwise the cast throws and
        // onCreate fails.
        scanner = supportFragmentManager.findFragmentById(R.id.qr_scanner) as BarcodeCapture
        scanner?.setRetrieval(this)

        initToolbar()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    override fun onRetrieved(barcode: Barcode?) {
        Log.i("qrTracker", "is on retrieved")
        // Only the first scanned code is handled until the flag is reset
        if (!isPosted) {
            isPosted = true
            barcode?.let {
                successTemp(it.displayValue)
            }
        }
    }

    override fun onRetrievedMultiple(closetToClick: Barcode?, barcode: MutableList<BarcodeGraphic>?) {
    }

    override fun onBitmapScanned(sparseArray: SparseArray<Barcode>?) {
    }

    override fun onRetrievedFailed(reason: String?) {
        // Posted to the UI thread because this callback is not assumed to arrive there.
        runOnUiThread {
            dialog(getString(R.string.failed), reason)
        }
    }

    override fun onPermissionRequestDenied() {
        val toast = Toast.makeText(this, getString(R.string.no_camera_permission), Toast.LENGTH_LONG)
        toast.show()
        // Goes through the onBackPressed override below, so the caller receives RESULT_CANCELED.
        onBackPressed()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.scan_barcode)
        toolbar.navigationIcon = getDrawable(R.drawable.ic_chevron_left_white)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
    }

    override fun dialog(title: String?, message: String?) {
        // Hands showDialog a block that clears isPosted, which lets a later scan be handled again.
        showDialog(title, message) { isPosted = false }
    }

    override fun success(siteUuid: String, status: Int) {
        val intent = Intent()
        // Only the integer status is returned, under CHECKING_STATUS. siteUuid is not put into the
        // result.
        intent.putExtra(CHECKING_STATUS, status)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        // Set before super so the cancel result is in place when the activity finishes.
        setResult(RESULT_CANCELED)

        super.onBackPressed()
    }

    override fun successTemp(value: String) {
        val intent = Intent()
        // The caller reads the raw scanned text under this key.
        intent.putExtra("qr_code_value", value)
        setResult(RESULT_OK, intent)
        finish()
    }
}
