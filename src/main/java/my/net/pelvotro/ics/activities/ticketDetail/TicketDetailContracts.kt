/*
 * Declares the ticket detail screen's contracts, each extending its BaseContracts counterpart. The
 * presenter drives the interactor through getDetail, sendAccept and the check-in/check-out posts.
 * The interactor answers through InteractorOutput, and the presenter passes results on to the
 * View. The router opens the scanner.
 */
package my.net.pelvotro.ics.activities.ticketDetail

import my.net.pelvotro.ics.base.BaseContracts
import my.net.pelvotro.ics.entities.Task
import my.net.pelvotro.ics.entities.TaskStatus

object TicketDetailContracts {
    interface View : BaseContracts.View {
        fun showMessage(message: String)

        fun setCheckIn(check:Boolean)

        fun assignDetail(task: Task)

        fun hideProgressDialog()

        fun failedDetail()

        fun saveTaskStatus(taskStatus: List<TaskStatus>)
    }

    interface Presenter : BaseContracts.Presenter {
        fun fetchDetail()

        fun onClickAccept(acceptUuid: String, taskUuid: String)
        /**
         * Check-in and check-out take the same arguments, except that one has startTime and the
         * other endTime.
         */
        fun postCheckIn(siteUuid: String, qrValue: String, startTime: String, photoPath: String)

        fun postCheckOut(siteUuid: String, qrValue: String, endTime: String, photoPath: String)
        /**
         * Takes an Int request code, the same parameter type as Router.gotoScan.
         */
        fun onClickScan(requestCode: Int)
    }

    interface Interactor : BaseContracts.Interactor {
        fun getDetail(uuid: String)
        fun sendAccept(acceptUuid: String, taskUuid: String)
        fun onPostCheckIn(siteUuid: String, qrValue: String, startTime: String, photoPath: String)

        fun onPostCheckOut(siteUuid: String, qrValue: String, endTime: String, photoPath: String)
    }

    interface InteractorOutput : BaseContracts.InteractorOutput {
        /**
         * taskStatus is nullable here, but View.saveTaskStatus takes a non-null list, so a null
         * must be handled before forwarding.
         */
        fun gotDetail(task: Task, taskStatus: List<TaskStatus>?)
        fun failedGotDetail()
        fun setAsCheckIn(check: Boolean)
        fun failedAccept(message: String)
        fun failedChecking(message: String)
    }

    interface Router : BaseContracts.Router {
        fun gotoScan(requestCode: Int)
    }
}
