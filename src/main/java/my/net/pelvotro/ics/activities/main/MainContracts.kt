/*
 * Declares the roles of the start screen. The presenter calls getAllAuth, gets the records back
 * through authorized, and picks one of the three Router destinations.
 */
package my.net.pelvotro.ics.activities.main

import io.realm.RealmResults
import my.net.pelvotro.ics.base.BaseContracts
import my.net.pelvotro.ics.entities.Auth

object MainContracts {
    interface View : BaseContracts.View

    interface Presenter : BaseContracts.Presenter {
        fun prepare(isWorking: Boolean, taskUuid: String)
    }

    interface Interactor : BaseContracts.Interactor {
        fun getAllAuth()
    }

    interface InteractorOutput : BaseContracts.InteractorOutput {
        fun authorized(allAuth: RealmResults<Auth>)
    }

    interface Router : BaseContracts.Router {
        fun gotoLogin()
        fun gotoDashboard()
        fun gotoTicketDetail(uuid: String)
    }
}
