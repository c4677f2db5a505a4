/*
 * Connects the ticket detail view to its interactor and router, passing user actions down and
 * turning interactor results into view calls. onCreate must run before fetchDetail, since it reads
 * the task uuid from the bundle. onDestroy clears the view, interactor and router and unregisters
 * the last two, so network results that arrive late reach no view.
 */
package my.net.pelvotro.ics.activities.ticketDetail

import android.app.Activity
import android.os.Bundle

import my.net.pelvotro.ics.entities.Task
import my.net.pelvotro.ics.entities.TaskStatus

class TicketDetailPresenter : TicketDetailContracts.Presenter,  TicketDetailContracts.InteractorOutput {
    var view: TicketDetailContracts.View?
    var interactor: TicketDetailContracts.Interactor? = null
    var router: TicketDetailContracts.Router? = null
    lateinit var uuid: String

    constructor(view: TicketDetailContracts.View?) : super(){
        this.view = view
        // The interactor gets this presenter as its output, so its results come back through the
        // InteractorOutput methods below.
        this.interactor = TicketDetailInteractor(this)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The router and uuid are set only when the view's context is an Activity; otherwise both
        // stay unset.
        if(view?.activityContext is Activity){
            val activity = view!!.activityContext as Activity
            router = TicketDetailRouter(activity)
            bundle?.let {
                uuid = it.getString("uuid")
            }
        }
    }

    override fun onDestroy() {
        view = null

        interactor?.unregister()
        interactor = null

        router?.unregister()
        router = null
    }

    override fun fetchDetail() {
        interactor?.getDetail(uuid)
    }

    override fun onClickAccept(acceptUuid: String, taskUuid: String) {
        interactor?.sendAccept(acceptUuid, taskUuid)
    }

    override fun onClickScan(requestCode: Int) {
        router?.gotoScan(requestCode)
    }

    override fun postCheckIn(
        siteUuid: String,
        qrValue: String,
        startTime: String,
        photoPath: String
    ) {
        interactor?.onPostCheckIn(siteUuid, qrValue, startTime, photoPath)
    }

    override fun postCheckOut(
        siteUuid: String,
        qrValue: String,
        endTime: String,
        photoPath: String
    ) {
        interactor?.onPostCheckOut(siteUuid, qrValue, endTime, photoPath)
    }


    override fun failedGotDetail() {
        view?.failedDetail()
    }

    override fun failedAccept(message: String) {
        view?.showMessage(message)
    }

    override fun gotDetail(task: Task, taskStatus: List<TaskStatus>?) {
        // A null list, as sent after an accept or a refetch, leaves the statuses the view already
        // saved untouched.
        taskStatus?.let {
            view?.saveTaskStatus(it)
        }
        view?.assignDetail(task)
    }

    override fun setAsCheckIn(check: Boolean) {

        view?.setCheckIn(check)
    }

    override fun failedChecking(message: String) {
        view?.showMessage(message)
    }
}
