/*
 * Opens the screens the dashboard leads to, using the held Activity. After unregister the activity
 * is null, so every startActivity call is skipped.
 */
package my.net.pelvotro.ics.activities.dashboard

import android.app.Activity
import android.content.Intent

import my.net.pelvotro.ics.activities.about.AboutActivity
import my.net.pelvotro.ics.activities.login.LoginActivity
import my.net.pelvotro.ics.activities.ticketDetail.TicketDetailActivity

class DashboardRouter(var activity: Activity?): DashboardContracts.Router {
    override fun unregister() {
        activity = null
    }

    override fun gotoDetail(uuid: String) {
        val i = Intent(activity, TicketDetailActivity::class.java)
        // The detail screen receives the task id under the key "uuid".
        i.putExtra("uuid", uuid)
        activity?.startActivity(i)
    }

    override fun gotoLogin() {
        val i = Intent(activity, LoginActivity::class.java)
        // Login starts in a new task that clears the back stack, and the dashboard itself
        // finishes.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity?.startActivity(i)
        activity?.finish()
    }

    override fun gotoAbout() {
        val i = Intent(activity, AboutActivity::class.java)
        activity?.startActivity(i)
    }
}
