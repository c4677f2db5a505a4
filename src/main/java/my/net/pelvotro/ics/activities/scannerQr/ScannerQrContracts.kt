/*
 * Declares the roles of the scan screen. The view offers a dialog, a success result made of a site
 * uuid and an integer status, and successTemp for the raw value. The interactor's checkIn reports
 * back through checkedIn, with a nullable String status, or through failed. The router has one
 * destination.
 */
package my.net.pelvotro.ics.activities.scannerQr

import my.net.pelvotro.ics.base.BaseContracts

object ScannerQrContracts {
    interface View : BaseContracts.View {
        fun dialog(title: String?, message: String?)
        fun success(siteUuid: String, status: Int)

        fun successTemp(value: String)
    }

    interface Presenter : BaseContracts.Presenter {
        fun prepareCheckIn(qrCode: String)
        fun onSuccessCheckIn()
    }

    interface Interactor : BaseContracts.Interactor {
        fun checkIn(siteUuid: String, qrCode: String)
    }

    interface InteractorOutput : BaseContracts.InteractorOutput {
        fun checkedIn(siteUuid: String, status: String?)
        fun failed(title: String?, message: String?)
    }

    interface Router : BaseContracts.Router {
        fun gotoWorking()
    }
}
