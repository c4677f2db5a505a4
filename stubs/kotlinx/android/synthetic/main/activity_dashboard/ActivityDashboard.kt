/*
 * Stand-in for what the Kotlin Android Extensions compiler plugin (which can't run here) generates
 * for layout activity_dashboard: the views DashboardActivity reads, each found by its id.
 */
package kotlinx.android.synthetic.main.activity_dashboard

import android.app.Activity
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View

import my.net.pelvotro.ics.R

val Activity.ticket_swipe_refresh: SwipeRefreshLayout get() = findViewById(R.id.ticket_swipe_refresh)

val Activity.ticket_list: RecyclerView get() = findViewById(R.id.ticket_list)

val Activity.drawer_layout_activity_dashboard: DrawerLayout get() = findViewById(R.id.drawer_layout_activity_dashboard)

val Activity.activity_dashboard_nav_view: NavigationView get() = findViewById(R.id.activity_dashboard_nav_view)

val Activity.no_task_layout_activity_dashboard: View get() = findViewById(R.id.no_task_layout_activity_dashboard)
