/*
 * Shows the login screen, checks that both fields are filled in, and passes the credentials to a
 * presenter while a progress dialog blocks the screen. The presenter gets each lifecycle call and
 * answers through showMessages or hideProgressDialog. Only the click handler opens the dialog, and
 * only those two callbacks close it.
 */
package my.net.pelvotro.ics.activities.login

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputEditText
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button

import my.net.pelvotro.ics.R
import my.net.pelvotro.ics.base.BaseActivity

class LoginActivity : BaseActivity(),LoginContracts.View{

    /**
     * Built during field initialization with this activity as its view, so it exists before
     * onCreate; it becomes null in onDestroy, hence the safe calls.
     */
    var presenter: LoginContracts.Presenter? = LoginPresenter(this)
    var progress:Dialog? = null
    private lateinit var progressDialog: ProgressDialog
    lateinit var usernameInput: TextInputEditText
    lateinit var passwordInput: TextInputEditText
    lateinit var buttonLogin: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Called before the views are looked up, so the presenter's onCreate must not touch the
        // input fields.
        presenter?.onCreate(intent.extras)
        usernameInput = findViewById(R.id.input_text_username_activity_login)
        passwordInput = findViewById(R.id.input_text_password_activity_login)
        buttonLogin = findViewById(R.id.button_login_activity_login)
        initListeners()
        initProgressDialog()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        // The presenter is torn down before super.onDestroy and then dropped, so later clicks
        // reach nothing.
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }

    private fun initListeners(){
        buttonLogin.setOnClickListener {
            //hide keyboard
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            //validate input
            val username = usernameInput.text.toString().trim()
            val password = passwordInput.text.toString().trim()
            // Both values are trimmed first, so input of only spaces counts as empty and shows the
            // hint Snackbar instead of starting a request.
            if(username.isNotEmpty() && password.isNotEmpty()){
                showProgressDialog()
                presenter?.doLogin(username, password)
            }else{
                val rootView = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                Snackbar.make(rootView!!, getString(R.string.input_login_messages), Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun showMessages(message: String) {
        hideProgressDialog()
        val rootView = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        Snackbar.make(rootView!!, message, Snackbar.LENGTH_SHORT).show()
    }

    private fun initProgressDialog(){
        progressDialog = ProgressDialog(this)
        // Not cancelable, so back cannot dismiss it; it stays up until hideProgressDialog or
        // showMessages runs.
        progressDialog.setCancelable(false)
        progressDialog.setMessage(getString(R.string.progress_wait))
    }

    private fun showProgressDialog(){
        // Skipped while the activity is finishing, so the dialog is not opened or dismissed on a
        // window that is closing.
        if(!isFinishing){
            if(!progressDialog.isShowing){
                progressDialog.show()
            }
        }
    }

    override fun hideProgressDialog(){
        if(!isFinishing){
            if(progressDialog.isShowing){
                progressDialog.dismiss()
            }
        }
    }

}
