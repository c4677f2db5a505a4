/*
 * Declares the five roles of the dashboard screen and the calls between them. The presenter
 * forwards user actions to the interactor, the interactor reports results back through
 * InteractorOutput, and the presenter then updates the view or asks the router to navigate.
 */
package my.net.pelvotro.ics.activities.dashboard

import android.os.Bundle

import my.net.pelvotro.ics.base.BaseContracts
import my.net.pelvotro.ics.entities.Me
import my.net.pelvotro.ics.entities.Task

object DashboardContracts {
    interface Interactor: BaseContracts.Interactor{
        fun onLoadLocalData()
        fun getOnlineData(page: Int)
        fun onRevoke()
        fun clearLocalData()
        fun onGetMe()
    }

    interface InteractorOutput: BaseContracts.InteractorOutput{
        fun setRefresh()
        /**
         * currentPage is the page just delivered, and isNext tells whether the server reported
         * further pages.
         */
        fun onItemAvailable(tasks: List<Task>, currentPage: Int, isNext: Boolean)
        fun onFailed(title: String?, message: String?)
        fun revoked()
        fun clearSharedPreferences()
        fun gotMe(me: Me)
        fun failedGotMe(message: String?)
    }

    interface Presenter: BaseContracts.Presenter{
        fun loadData()
        fun prepareFetchData(refresh: Boolean)
        fun onClickDetail(uuid: String)
        fun revokeUser()
        fun onClickAbout()
        fun prepareFetchNextData()
        fun getMe()
    }

    interface Router: BaseContracts.Router{
        fun gotoDetail(uuid: String)
        fun gotoLogin()
        fun gotoAbout()
    }
    
    interface View: BaseContracts.View{
        fun showRefresh()
        /**
         * The presenter passes clear as true only for page 1, so a first page replaces the list
         * and later pages extend it.
         */
        fun appendTasks(tasks: List<Task>, clear: Boolean)
        fun appendLoadingList()
        fun hideProgressDialog()
        fun refreshLoading(show: Boolean)
        fun showMessages(message: String)
        fun onClearSharedPreferences()
        fun initMeDetails(me: Me)
    }
}
