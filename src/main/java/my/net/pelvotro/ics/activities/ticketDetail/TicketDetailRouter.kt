/*
 * Starts the QR scanner activity for a result under the caller's request code, and lets go of its
 * activity when unregistered.
 */
package my.net.pelvotro.ics.activities.ticketDetail

import android.app.Activity
import android.content.Intent

import my.net.pelvotro.ics.activities.scannerQr.ScannerQrActivity

class TicketDetailRouter(var activity: Activity?) : TicketDetailContracts.Router {

    override fun unregister() {
        this.activity = null
    }

    override fun gotoScan(requestCode : Int) {
        val intent = Intent(this.activity, ScannerQrActivity::class.java)
        this.activity?.startActivityForResult(intent, requestCode)
    }
}
