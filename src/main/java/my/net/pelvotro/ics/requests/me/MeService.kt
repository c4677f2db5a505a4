/*
 * Declares the Retrofit calls for the current user: reading and patching its details, changing the
 * password, renewing the QR code and downloading from a given URL.
 */
package my.net.pelvotro.ics.requests.me

import io.reactivex.Observable
import my.net.pelvotro.ics.entities.Me
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface MeService {
    @GET("api/me")
    fun getDetailMe(): Observable<Me>

    /**
     * With Response of Void, the caller sees the status and headers while the body is discarded.
     */
    @POST("api/v1/change-password")
    fun changePassword(@Body body: RequestBody): Observable<Response<Void>>

    @PATCH("api/v1/tenant/{uuid}")
    fun updateMe(@Path("uuid") uuid: String?, @Body body: RequestBody): Observable<Me>

    @POST("api/v1/renew-qr-code")
    fun renewQr(): Observable<RenewResponse>

    @GET
    fun downloadQr(@Url url: String): Observable<ResponseBody>
}
