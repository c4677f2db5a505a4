/*
 * Declares the POST that sends the mobile state body and emits the reply as a JSONObject.
 */
package my.net.pelvotro.ics.requests.firebaseId

import io.reactivex.Observable
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.POST

interface FirebaseIdService {
    @POST("api/v1/mobilestate")
    fun postFirebase(@Body body: RequestBody): Observable<JSONObject>
}
