/*
 * Holds an error reply from the server. Gson maps each JSON key named in @SerializedName onto its
 * nullable field, which stays null when the key is absent.
 */
package my.net.pelvotro.ics.requests

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

open class ErrorBodyResponse {
    @SerializedName("detail")
    var detail: String? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("validation_messages")
    var validationMessages: JSONObject? = null
}
