/*
 * Sits between the login activity, an interactor created with this presenter as its output, and a
 * router built from the view's activity context.
 */
package my.net.pelvotro.ics.activities.login

import android.app.Activity
import android.os.Bundle

class LoginPresenter(var view: LoginContracts.View?):LoginContracts.Presenter,LoginContracts.InteractorOutput {

    var interactor: LoginContracts.Interactor? = LoginInteractor(this)
    var router: LoginContracts.Router? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        (view?.activityContext as? Activity)?.let {
            router = LoginRouter(it)
        }
    }

    /**
     * All references are cleared, so interactor callbacks arriving after destruction hit null safe
     * calls and do nothing.
     */
    override fun onDestroy() {
        view = null
        interactor?.unregister()
        interactor = null
        router?.unregister()
        router = null
    }

    override fun doLogin(username: String, password: String){
        interactor?.processLogin(username, password)
    }

    override fun loginSuccess(){
        view?.hideProgressDialog()
        router?.gotoDashboard()
    }

    override fun loginFailed(message: String){
        view?.showMessages(message)
    }
}
