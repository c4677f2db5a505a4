/*
 * Groups the login module's interfaces: the activity implements View, the presenter implements
 * Presenter and InteractorOutput, and the interactor and router sit behind Interactor and Router.
 */
package my.net.pelvotro.ics.activities.login

import my.net.pelvotro.ics.base.BaseContracts

object LoginContracts{
    interface View:BaseContracts.View{
        fun showMessages(message: String)
        fun hideProgressDialog()
    }

    interface Presenter:BaseContracts.Presenter{
        fun doLogin(username:String, password: String)
    }

    interface Interactor:BaseContracts.Interactor{
        fun processLogin(username: String, password: String)
    }

    interface InteractorOutput:BaseContracts.InteractorOutput{
        fun loginSuccess()
        fun loginFailed(message: String)
    }

    interface Router:BaseContracts.Router{
        fun gotoDashboard()
    }

}
