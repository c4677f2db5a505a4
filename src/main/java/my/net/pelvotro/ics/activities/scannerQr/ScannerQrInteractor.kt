/*
 * checkIn reports the given site uuid with status "Success" straight back to the output. After
 * unregister nothing is reported.
 */
package my.net.pelvotro.ics.activities.scannerQr

class ScannerQrInteractor(var output: ScannerQrContracts.InteractorOutput?) : ScannerQrContracts.Interactor {
    override fun unregister() { output = null }

    override fun checkIn(siteUuid: String, qrCode: String) {
        output?.checkedIn(siteUuid, "Success")
    }
}
