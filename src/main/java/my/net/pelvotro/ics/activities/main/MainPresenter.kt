/*
 * Stores the flag and uuid from prepare, then asks the interactor for all Auth records. The answer
 * comes back in authorized before prepare returns, and there the presenter picks a destination.
 * The router needs an Activity from the view during onCreate. If prepare runs first, nothing
 * navigates.
 */
package my.net.pelvotro.ics.activities.main

import android.app.Activity
import android.os.Bundle
import io.realm.RealmResults
import my.net.pelvotro.ics.entities.Auth

class MainPresenter(var view: MainContracts.View?) : MainContracts.Presenter, MainContracts.InteractorOutput {

    var interactor: MainContracts.Interactor? = MainInteractor(this)
    /**
     * Stays null unless the view's activityContext is an Activity. Every route call is null-safe.
     */
    var router: MainContracts.Router? = null

    var isWorkingVal: Boolean = false
    var taskUuidVal: String = ""

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val activity = view?.activityContext
        if (activity is Activity) router = MainRouter(activity)
    }

    override fun onDestroy() {
        view = null

        interactor?.unregister()
        interactor = null

        router?.unregister()
        router = null
    }

    override fun prepare(isWorking: Boolean, taskUuid: String) {
        isWorkingVal = isWorking
        taskUuidVal = taskUuid

        interactor?.getAllAuth()
    }

    override fun authorized(allAuth: RealmResults<Auth>) {
        if (allAuth.size > 0) {
            // Example: with 2 records, isWorking true and uuid "abc", ticket detail opens. With
            // isWorking true and uuid "", the dashboard opens. With 0 records, login opens.
            if (isWorkingVal && taskUuidVal != "") router?.gotoTicketDetail(taskUuidVal) else router?.gotoDashboard()
        } else {
            router?.gotoLogin()
        }
    }
}
