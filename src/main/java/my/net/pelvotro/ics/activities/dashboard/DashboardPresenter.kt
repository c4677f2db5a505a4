/*
 * Connects the dashboard screen's parts: view events become interactor or router calls, and
 * interactor results become view updates. Pagination is tracked in page and nextPage. The router
 * is created in onCreate only when the view's context is an Activity. onDestroy drops the view,
 * interactor and router, so later callbacks do nothing.
 */
package my.net.pelvotro.ics.activities.dashboard

import android.app.Activity
import android.os.Bundle

import my.net.pelvotro.ics.R
import my.net.pelvotro.ics.entities.Me
import my.net.pelvotro.ics.entities.Task
import my.net.pelvotro.ics.libraries.Support

/**
 * page is the last page delivered. nextPage holds whether the server reported more pages.
 */
class DashboardPresenter(var view: DashboardContracts.View?): DashboardContracts.Presenter,
    DashboardContracts.InteractorOutput {

    var router: DashboardContracts.Router?=null
    /**
     * Created with this presenter as its output, so every interactor result comes back to the
     * InteractorOutput methods below.
     */
    var interactor: DashboardContracts.Interactor?=DashboardInteractor(this)
    var nextPage = false
    var page = 0

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val activity = view?.activityContext as? Activity
        if(activity!=null){
            router = DashboardRouter(activity)
        }
    }


    override fun onDestroy() {
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun onClickDetail(uuid: String) {
        router?.gotoDetail(uuid)
    }

    override fun onClickAbout() {
        router?.gotoAbout()
    }

    /**
     * A refresh resets page to 0, so page + 1 is page 1, which replaces the cache. page moves on
     * only when the page arrives, so a failed page is asked for again. Offline, nothing is fetched
     * and page is unchanged.
     */
    override fun prepareFetchData(refresh: Boolean) {
        val ctx = view?.activityContext!!
        if(Support.isNetworkConnected(ctx)) {
            if (refresh) {
                view?.refreshLoading(true)
                page = 0
            }
            interactor?.getOnlineData(page + 1)
        }else{
            view?.showMessages(ctx.getString(R.string.no_internet_connection))
        }
    }

    /**
     * A scroll fetch happens only if the last delivered page reported more. A loading row is
     * appended before page + 1 is requested.
     */
    override fun prepareFetchNextData() {
        if(nextPage) {
            view?.appendLoadingList()
            prepareFetchData(false)
        }
    }

    override fun loadData() {
        interactor?.onLoadLocalData()
    }

    override fun revokeUser() {
        interactor?.onRevoke()
    }

    override fun getMe() {
        interactor?.onGetMe()
    }

    override fun onItemAvailable(
        tasks: List<Task>,
        currentPage: Int,
        isNext: Boolean
    ) {
        // For example, if page 2 arrives with isNext true, page becomes 2 and the next scroll asks
        // for page 3.
        page = currentPage
        nextPage = isNext
        view?.appendTasks(tasks, currentPage==1)
    }

    override fun onFailed(title: String?, message: String?) {
        // The title is dropped, and a null message falls back to a fixed text.
        view?.showMessages(message?: "Unknown Error, Please try again later.")
    }

    /**
     * After a successful revoke, the progress dialog is hidden, all local data is wiped and the
     * app moves to login.
     */
    override fun revoked() {
        view?.hideProgressDialog()
        interactor?.clearLocalData()
        router?.gotoLogin()
    }

    override fun gotMe(me: Me) {
        view?.initMeDetails(me)
    }

    override fun failedGotMe(message: String?) {
        view?.showMessages(message?: "Unknown error, please try again later")
    }

    override fun setRefresh() {
        view?.showRefresh()
    }

    override fun clearSharedPreferences() {
        view?.onClearSharedPreferences()
    }

}
