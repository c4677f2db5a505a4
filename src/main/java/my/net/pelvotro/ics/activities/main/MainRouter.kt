/*
 * Each destination opens its screen as a fresh task, turns off the transition animation and
 * finishes the current activity, so back cannot return here. After unregister the Intent is still
 * built, but the start, transition and finish calls are skipped.
 */
package my.net.pelvotro.ics.activities.main

import android.app.Activity
import android.content.Intent
import my.net.pelvotro.ics.activities.dashboard.DashboardActivity
import my.net.pelvotro.ics.activities.login.LoginActivity
import my.net.pelvotro.ics.activities.ticketDetail.TicketDetailActivity

class MainRouter(var activity: Activity?) : MainContracts.Router {
    override fun unregister() { activity = null }

    override fun gotoLogin() {
        val openActivity = Intent(activity, LoginActivity::class.java)
        // CLEAR_TASK works only together with NEW_TASK. Together they empty the existing task
        // before the target starts.
        openActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        activity?.startActivity(openActivity)
        // Calling this with 0, 0 right after startActivity turns off the enter and exit
        // animations.
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
    }

    override fun gotoDashboard() {
        val openActivity = Intent(activity, DashboardActivity::class.java)
        openActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        activity?.startActivity(openActivity)
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
    }

    override fun gotoTicketDetail(uuid: String) {
        val openActivity = Intent(activity, TicketDetailActivity::class.java)
        openActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // The task uuid is passed under the key "uuid", the same key name MainActivity reads from
        // shared preferences.
        openActivity.putExtra("uuid", uuid)

        activity?.startActivity(openActivity)
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
    }
}
