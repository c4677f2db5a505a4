/*
 * Keeps a nullable reference to the hosting Activity; unregister clears it so the router stops
 * holding the Activity.
 */
package my.net.pelvotro.ics.activities.scannerQr

import android.app.Activity

class ScannerQrRouter : ScannerQrContracts.Router {

    var activity: Activity? = null

    constructor(activity: Activity?) {
        this.activity = activity
    }

    override fun unregister() {
        this.activity = null
    }

    override fun gotoWorking() {
    }
}
