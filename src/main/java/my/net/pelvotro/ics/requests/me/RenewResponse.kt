/*
 * Gson model for the renew reply, holding the new qrCode string or null.
 */
package my.net.pelvotro.ics.requests.me

import com.google.gson.annotations.SerializedName

class RenewResponse {
    @SerializedName("qrCode")
    var qrCode: String? = null
}
