/*
 * Start screen that only routes the user onward. On every resume it reads a working flag and a
 * task uuid from private shared preferences and passes them to the presenter. The presenter checks
 * for stored Auth records and has the router open login, the dashboard or ticket detail.
 */
package my.net.pelvotro.ics.activities.main

import android.os.Bundle
import my.net.pelvotro.ics.R
import my.net.pelvotro.ics.base.BaseActivity

class MainActivity : BaseActivity(), MainContracts.View {

    /**
     * Built with this activity as its view. It is set to null in onDestroy, so any later lifecycle
     * call made through it does nothing.
     */
    var presenter: MainContracts.Presenter? = MainPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        presenter?.onCreate(intent.extras)
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        // Runs on every resume, not just on create, so coming back to this screen routes again. It
        // runs after presenter.onCreate, which is where the router gets built.
        checkWorking()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    private fun checkWorking() {
        val sharedPref = getSharedPreferences("iwkmonitoringsystem", MODE_PRIVATE)
        val isWorking = sharedPref.getBoolean("on_working_shared_preference", false)
        // A missing key yields "", which the presenter treats as no task.
        val taskUuid = sharedPref.getString("uuid", "")

        presenter?.prepare(isWorking, taskUuid)
    }
}
