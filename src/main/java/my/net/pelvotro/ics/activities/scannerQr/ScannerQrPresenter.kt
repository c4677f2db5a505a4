/*
 * Coordinates the QR check-in screen: the view supplies the context and shows dialogs, the
 * interactor runs the check-in, and the router handles navigation. onCreate must run before a
 * check-in, since it builds the router and restores the site id from saved state. prepareCheckIn
 * checks for a site id and a network connection before calling the interactor. The interactor
 * reports back through the output methods, and onDestroy drops every collaborator.
 */
package my.net.pelvotro.ics.activities.scannerQr

import android.app.Activity
import android.os.Bundle
import my.net.pelvotro.ics.R
import my.net.pelvotro.ics.libraries.Support

class ScannerQrPresenter : ScannerQrContracts.Presenter, ScannerQrContracts.InteractorOutput {

    /**
     * Built eagerly with this presenter as its output, so callbacks can arrive as soon as a
     * check-in starts.
     */
    var interactor: ScannerQrContracts.Interactor? = ScannerQrInteractor(this)
    var view: ScannerQrContracts.View?
    var router: ScannerQrContracts.Router? = null
    /**
     * Set only from the "uuid" entry of saved state. While it is null, prepareCheckIn shows the
     * site_id_empty dialog instead of checking in.
     */
    var siteUuid: String? = null

    constructor(view: ScannerQrContracts.View?) {
        this.view = view
    }

    override fun onPause() {
        super<ScannerQrContracts.Presenter>.onPause()
    }

    override fun onResume() {
        super<ScannerQrContracts.Presenter>.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<ScannerQrContracts.Presenter>.onCreate(savedInstanceState)
        val activityContext = this.view?.activityContext
        // If the context is not an Activity, router stays null and the saved state is ignored, so
        // onSuccessCheckIn then does nothing.
        if (activityContext != null && activityContext is Activity) {
            router = ScannerQrRouter(activityContext)
            if (savedInstanceState != null) {
                this.siteUuid = savedInstanceState.getString("uuid")
            }
        }
    }

    /**
     * Every later callback goes through ?. on these fields, so after this runs, output calls reach
     * nothing.
     */
    override fun onDestroy() {
        this.view = null
        this.interactor?.unregister()
        this.interactor = null
        this.router?.unregister()
        this.router = null
    }

    override fun prepareCheckIn(qrCode: String) {
        // Throws once the view is gone, for example after onDestroy, or when it has no context.
        val context = this.view?.activityContext ?: throw NullPointerException()
        // The site-id dialog is also shown when the branch above had nothing to call
        this.siteUuid?.let {
            if (Support.isNetworkConnected(context)) {
                this.interactor?.checkIn(this.siteUuid ?: throw NullPointerException(), qrCode)
            } else {
                this.view?.dialog(context.getString(R.string.failed), context.getString(R.string.no_internet_connection))
            }
        } ?: this.view?.dialog(context.getString(R.string.failed), context.getString(R.string.site_id_empty))
    }

    // Override Interactor Output Functions

    override fun onSuccessCheckIn() {
        router?.gotoWorking()
    }

    override fun failed(title: String?, message: String?) {
        this.view?.dialog(title, message)
    }

    override fun checkedIn(siteUuid: String, status: String?) {
        // A null status falls back to the text "Success".
        this.view?.successTemp(status?:"Success")
    }
}
