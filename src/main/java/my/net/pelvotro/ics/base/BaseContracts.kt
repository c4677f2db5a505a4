/*
 * Declares the base interfaces for a screen: a view that shows dialogs and progress, a router and
 * an interactor that can be unregistered, and a presenter whose lifecycle hooks default to doing
 * nothing, except onDestroy, which each presenter must implement.
 */
package my.net.pelvotro.ics.base

import android.content.Context
import android.os.Bundle

/**
 * Base contract
 */

interface BaseContracts {

    interface View {
        val activityContext: Context?
        fun showProgress(message: String?, cancelable: Boolean)
        fun dismissProgress()
        fun showErrorDialog(error: String?)
        fun showDialog(title: String?, message: String?)
        fun showDialog(title: String?, message: String?, ok: (() -> Unit)?)
    }

    interface Router {
        fun unregister()
    }

    interface Interactor {
        fun unregister()
    }

    interface InteractorOutput {

    }

    interface Presenter {

        fun onCreate(bundle: Bundle? = null) {
        }

        fun onDestroy()

        fun onResume() {
        }

        fun onPause() {
        }
    }
}
