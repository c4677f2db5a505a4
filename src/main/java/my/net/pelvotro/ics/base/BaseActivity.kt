/*
 * Gives the activities that extend it fonts through the Calligraphy context wrapper, alert dialogs
 * for errors and messages, and a reusable progress dialog. One alert and one progress dialog are
 * tracked in fields. Every show method first dismisses both, so a new dialog replaces whatever was
 * on screen. The progress dialog object is kept after dismissal for later reuse.
 */
package my.net.pelvotro.ics.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import my.net.pelvotro.ics.R

import org.jetbrains.anko.alert

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

abstract class BaseActivity : AppCompatActivity(), BaseContracts.View {

    /**
     * The alert shown most recently; its OK buttons dismiss it through this field.
     */
    var dialog: Dialog? = null
    /**
     * Created by the first showProgress call and kept after dismissal, so later calls reuse it.
     */
    var progressView: Dialog? = null

    override val activityContext: Context?
        get() = this

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun showErrorDialog(error: String?) {
        this.dialog?.dismiss()
        this.progressView?.dismiss()

        // A null error falls back to the app's default error text.
        val message = error ?: this.getString(R.string.default_error_message)
        this.dialog = alert(message, this.getString(R.string.error)) {
            positiveButton(android.R.string.ok, {
                this@BaseActivity.dialog?.dismiss()
            })
        }.show()
    }

    override fun showDialog(title: String?, message: String?) {
        this.dialog?.dismiss()
        this.progressView?.dismiss()

        // A null message also shows the default error text, even though this dialog is not an
        // error dialog.
        val msg = message ?: this.getString(R.string.default_error_message)

        this.dialog = alert(msg, title) {
            positiveButton(android.R.string.ok, { this@BaseActivity.dialog?.dismiss() })
        }.show()
    }

    override fun showDialog(title: String?, message: String?, ok: (() -> Unit)?) {
        this.dialog?.dismiss()
        this.progressView?.dismiss()

        val msg = message ?: getString(R.string.default_error_message)

        this.dialog = alert(msg, title) {
            positiveButton(android.R.string.ok, {
                this@BaseActivity.dialog?.dismiss()
                // ok runs after the dismiss, so a dialog it opens becomes the tracked one and is
                // not closed by this handler.
                ok?.invoke()
            })
        }.show()
    }

    override fun showProgress(message: String?, cancelable: Boolean) {
        this.dialog?.dismiss()
        this.progressView?.dismiss()

        var msg = message ?: this.getString(R.string.progress)

        var content: View? = null

        // The progress dialog is built only on the first call. Later calls reuse it with their own
        // cancelable setting and message.
        if (this.progressView == null) {
            content = LayoutInflater.from(this).inflate(R.layout.progress_content_view, null, false)
            this.progressView = AlertDialog.Builder(this)
                    .setView(content)
                    .setCancelable(cancelable)
                    .create()
        }
        this.progressView?.setCancelable(cancelable)

        this.progressView?.show()
        // Set once shown, when the dialog holds its content view.
        this.progressView?.findViewById<TextView>(R.id.progress_label)?.text = msg
    }

    override fun dismissProgress() {
        // Only hides the dialog; progressView stays set, so the next showProgress reuses it.
        this.progressView?.dismiss()
    }
}
