/*
 * Declares the Retrofit POST to the oauth path in two forms: a Call that the caller runs itself,
 * and an Observable stream.
 */
package my.net.pelvotro.ics.requests.OAuth

import io.reactivex.Observable
import my.net.pelvotro.ics.entities.Auth
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface OAuthService {
    @POST("oauth")
    fun postCallOauth(@Body oauth: RequestBody): Call<Auth>

    @POST("oauth")
    fun postOauth(@Body oauth: RequestBody): Observable<Auth>
}
