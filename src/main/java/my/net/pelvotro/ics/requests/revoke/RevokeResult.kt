/*
 * Gson model for the revoke reply, with revoked left null when the key is absent.
 */
package my.net.pelvotro.ics.requests.revoke

import com.google.gson.annotations.SerializedName

open class RevokeResult {
    @SerializedName("revoked")
    val revoked: Boolean? = null
}
