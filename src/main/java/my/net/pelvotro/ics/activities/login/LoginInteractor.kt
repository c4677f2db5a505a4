/*
 * Runs the login as one reactive chain: an OAuth token request, then registration of the device's
 * Firebase token, then a fetch of the user's own profile, each step starting from the previous
 * one's emission. Results reach the output, the presenter, on the main thread; unregister drops
 * that reference so late results are ignored.
 */
package my.net.pelvotro.ics.activities.login

import com.google.firebase.iid.FirebaseInstanceId

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import my.net.pelvotro.ics.libraries.Support
import my.net.pelvotro.ics.requests.OAuth.OAuthBody
import my.net.pelvotro.ics.requests.RequestClient
import my.net.pelvotro.ics.requests.firebaseId.FirebaseIdBody

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class LoginInteractor(var output:LoginContracts.InteractorOutput?):LoginContracts.Interactor {

    override fun unregister() {
        output = null
    }

    override fun processLogin(username: String, password: String){
        val oAuthBody = OAuthBody("password").getBody(username, password)
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), oAuthBody.toString())
        RequestClient().getOAuthService().postOauth(requestBody)
                .flatMap {
                    Support.saveOauth(it)
                    val instanceId = FirebaseInstanceId.getInstance()
                    val deviceToken = instanceId.getToken()
                    val firebaseBody = FirebaseIdBody().getBody("Testing", JSONObject(), deviceToken, "DeviceId")
                    val firebaseRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), firebaseBody.toString())
                    RequestClient().getFirebaseIdService().postFirebase(firebaseRequestBody)
                }
                .flatMap { RequestClient().getMeService().getDetailMe() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe({ me ->
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction {
                        it.insertOrUpdate(me)
                    }
                    realm.close()
                },{
                    // A failure in any of the three requests lands here; all Realm data is wiped
                    // so a half-finished login leaves nothing stored, then the mapped message, or
                    // the fallback text, goes to the presenter.
                    clearLocalData()
                    it.printStackTrace()
                    val errors = Support.handleErrors(it)
                    output?.loginFailed(errors.message ?: "Unknown error, please try again later.")
                },{
                    // Success is reported on completion, which comes after the profile has been
                    // saved, not on each emission.
                    output?.loginSuccess()
                })
    }

    private fun clearLocalData(){
       val realm = Realm.getDefaultInstance()
       realm.executeTransaction {
           it.deleteAll()
       }
       realm.close()
    }
}
