package my.net.pelvotro.ics.requests.revoke

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface RevokeService {
    /**
     * Sends the body built by RevokeBody; the token stops working on the server.
     */
    @POST("oauth/revoke")
    fun postRevoke(@Body body: RequestBody): Observable<RevokeResult>
}
