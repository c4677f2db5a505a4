/*
 * Shows a paged, pull-to-refresh list of tasks beside a navigation drawer that holds the signed-in
 * user's details, acting as the view half of a presenter contract. Lifecycle callbacks go to the
 * presenter, and user actions become presenter calls: refresh, scrolling near the end, tapping a
 * row, about and logout. The presenter answers through the overridden view methods, which fill the
 * drawer, replace or append list rows, and clear the progress dialog and the refresh spinner. The
 * adapter's loading flag is shared state: appendLoadingList sets it, appendTasks clears it, and
 * the scroll listener asks for another page only while it is false.
 */
package my.net.pelvotro.ics.activities.dashboard

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.view.GravityCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_dashboard.*

import my.net.pelvotro.ics.R
import my.net.pelvotro.ics.adapters.ticketList.Adapter
import my.net.pelvotro.ics.base.BaseActivity
import my.net.pelvotro.ics.entities.Me
import my.net.pelvotro.ics.entities.Task
import my.net.pelvotro.ics.libraries.Support

class DashboardActivity : BaseActivity(), DashboardContracts.View {
    private lateinit var progressDialog: ProgressDialog
    /**
     * The presenter is created with the activity and set to null in onDestroy, so every call goes
     * through ?. and does nothing once the activity is destroyed.
     */
    var presenter: DashboardContracts.Presenter? = DashboardPresenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        // The presenter gets the launch extras first, before any data request below is made.
        presenter?.onCreate(intent.extras)

        initToolbar()
        initProgressDialog()
        initListeners()

        //fetch user details
        presenter?.getMe()

        //check for permission
        Support.checkRuntimePermissions(this)

        // A pull-down asks for page one again with true, the same flag that onResume passes.
        ticket_swipe_refresh.setOnRefreshListener {
            presenter?.prepareFetchData(true)
        }

        //init recyclerView
        initRecyclerView()

        presenter?.loadData()
    }

    override fun onResume() {
        super.onResume()

        presenter?.onResume()

        // The spinner is switched on before the request. appendTasks, refreshLoading(false) or
        // showMessages switch it off again.
        showRefresh()
        // onResume also runs right after onCreate, so the list is fetched again from page one each
        // time the screen returns to the front.
        presenter?.prepareFetchData(true)
    }

    override fun onPause() {
        super.onPause()

        presenter?.onPause()
    }

    override fun onDestroy() {
        // The presenter is told first, while the view still exists, and is then dropped so that
        // late callbacks through presenter?. are ignored.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.ticket_list)

        toolbar.navigationIcon = getDrawable(R.drawable.ic_menu)
        toolbar.setNavigationOnClickListener {
            drawer_layout_activity_dashboard.openDrawer(GravityCompat.START)
        }
    }

    private fun initListeners() {
        activity_dashboard_nav_view.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.activity_dashboard_nav_item_about -> presenter?.onClickAbout()
                R.id.activity_dashboard_nav_item_logout -> {
                    AlertDialog.Builder(this@DashboardActivity)
                            .setMessage(getString(R.string.message_confirm))
                            .setTitle(getString(R.string.logout))
                            .setPositiveButton(getString(R.string.button_ok)) { dialog, _ ->
                                dialog.dismiss()

                                // The dialog cannot be cancelled, so it blocks the screen until
                                // hideProgressDialog or showMessages dismisses it after the revoke
                                // call answers.
                                showProgressDialog()
                                presenter?.revokeUser()
                            }
                            .setNegativeButton(getString(R.string.button_cancel)) { dialog, _ -> dialog.dismiss() }
                            .create()
                            .show()
                }
            }

            // Every tapped item closes the drawer, including the email, phone and status rows,
            // which have no branch above. Returning false leaves the item unselected.
            drawer_layout_activity_dashboard.closeDrawers()
            false
        }
    }

    private fun initProgressDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.progress_wait))
    }

    private fun showProgressDialog() {
        // Dialog work is skipped once the activity is finishing, and the isShowing test makes
        // repeated show calls harmless.
        if (!isFinishing) {
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    override fun hideProgressDialog() {
        if (!isFinishing) {
            if (progressDialog.isShowing)
                progressDialog.dismiss()
        }
    }

    override fun showRefresh() {
        ticket_swipe_refresh?.isRefreshing = true
    }

    override fun showMessages(message: String) {
        hideProgressDialog()
        ticket_swipe_refresh?.isRefreshing = false

        // The snackbar is anchored to the first child of the window's content view. The same
        // anchor is used for every message in this class.
        Snackbar.make(findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)!!, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun initMeDetails(me: Me) {
        val headerView = activity_dashboard_nav_view.getHeaderView(0)
        val navMenu = activity_dashboard_nav_view.menu

        // name
        val name = me.firstName + " " + (me.lastName ?: "")
        // A null last name still leaves the separating space, so first name "Ana" with no last
        // name shows as "Ana ".
        headerView.findViewById<TextView>(R.id.header_nav_activity_dashboard_name).text = name

        // role
        headerView.findViewById<TextView>(R.id.header_nav_activity_dashboard_role).text = me.role


        // email
        val itemEmail = navMenu.findItem(R.id.activity_dashboard_nav_item_email)
        itemEmail.title = me.email


        // account status title
        val itemAccountStatus = navMenu.findItem(R.id.activity_dashboard_nav_item_account_status)
        // A null account gives the menu item a null title.
        itemAccountStatus.title = me.account?.name



        // phone number
        val itemPhone = navMenu.findItem(R.id.activity_dashboard_nav_item_phone)
        // A null phone or mobile number is shown as "-" rather than left blank.
        itemPhone.title = me.phone ?: "-"


        // mobile number
        val itemMobile = navMenu.findItem(R.id.activity_dashboard_nav_item_phone_mobile)
        itemMobile.title = me.mobile ?: "-"
    }


    override fun onClearSharedPreferences() {
        // This clears only the preferences file of this activity, and apply() writes it in the
        // background.
        val sharedPref = getPreferences(MODE_PRIVATE)
        val editor = sharedPref?.edit()
        editor?.clear()
        editor?.apply()
    }

    private fun initRecyclerView() {
        // The adapter starts empty. appendTasks and appendLoadingList later read it back from
        // ticket_list.adapter instead of keeping a field.
        val mAdapter = Adapter(mutableListOf())
        mAdapter.itemClickListener { item ->
            // a missing uuid or presenter falls back to the message
            item.uuid?.let { presenter?.onClickDetail(it) }
                    ?: Snackbar.make(findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)!!, getString(R.string.uuid_empty), Snackbar.LENGTH_SHORT).show()


        }
        mAdapter.itemHoldListener {
            // A long press is consumed by returning true, and nothing else happens.
            true
        }
        ticket_list.adapter = mAdapter

        ticket_list.layoutManager = LinearLayoutManager(this)
        ticket_list.addItemDecoration(DividerItemDecoration(this@DashboardActivity, DividerItemDecoration.VERTICAL))
        ticket_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The layout manager and adapter are read from the RecyclerView on each scroll
                // event. They are the ones set up just above.
                val linearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager
                val adapter = recyclerView.adapter as Adapter

                val itemPos = linearLayoutManager.findLastVisibleItemPosition()
                if (!adapter.loading) {
                    // fetch the next page when within 3 items of the end
                    if (linearLayoutManager.itemCount <= itemPos + 3) {
                        // Posting runs the presenter call after the current scroll callback
                        // instead of changing list data while the RecyclerView is still inside it.
                        recyclerView.post {
                            presenter?.prepareFetchNextData()
                        }
                    }
                }
            }
        })
    }

    override fun refreshLoading(show: Boolean) {
        ticket_swipe_refresh?.isRefreshing = show
    }

    override fun appendTasks(tasks: List<Task>, clear: Boolean) {
        val mAdapter = ticket_list.adapter as Adapter
        // The flag is cleared first, even for an empty answer, so later scrolling can request
        // another page.
        mAdapter.loading = false

        ticket_swipe_refresh?.isRefreshing = false

        // An empty result shows the empty-state layout; when clear is true, the rows already in
        // the list go too.
        if (tasks.isEmpty()) {
            no_task_layout_activity_dashboard.visibility = View.VISIBLE
            if (clear) mAdapter.clearList()
        } else {
            no_task_layout_activity_dashboard.visibility = View.GONE

            if (ticket_list?.adapter is Adapter) {
                if (clear) {
                    mAdapter.clearList()
                }

                // Rows are added at once on the main thread, right after the clear, so a second
                // page-1 answer can't clear the list between this answer's rows and add its own
                // beside them; completion ends the refresh indicator.
                Observable.fromIterable(tasks)
                        .subscribe({ row ->
                            mAdapter.addItem(row)
                        }, { err ->

                            err.printStackTrace()
                            // A failure while adding rows becomes a short message from
                            // Support.handleErrors. If that has no text, the default error string
                            // is shown instead.
                            val info = Support.handleErrors(err)
                            Snackbar.make(findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)!!, info.message ?: getString(R.string.default_error_message), Snackbar.LENGTH_SHORT).show()
                        }, {
                            // The spinner is switched off again once every row has been added.
                            refreshLoading(false)
                        })
            }
        }
    }

    override fun appendLoadingList() {
        if (ticket_list?.adapter is Adapter) {
            val adapter = ticket_list?.adapter as Adapter
            // While this flag is true, the scroll listener stops asking for more pages. Only
            // appendTasks sets it back to false.
            adapter.loading = true
        }

    }


}
