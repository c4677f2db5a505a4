/*
 * Leaves the login screen for the dashboard.
 */
package my.net.pelvotro.ics.activities.login

import android.app.Activity
import android.content.Intent

import my.net.pelvotro.ics.activities.dashboard.DashboardActivity

class LoginRouter(var activity: Activity?):LoginContracts.Router {

    override fun unregister() {
        activity = null
    }

    override fun gotoDashboard() {
        val intent = Intent(activity, DashboardActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the task, so the dashboard becomes its root and back
        // cannot return to login; finish then closes this activity.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity?.startActivity(intent)
        activity?.finish()
    }

}
