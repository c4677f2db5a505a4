/*
 * Gson model for the current-page link, holding its href when present.
 */
package my.net.pelvotro.ics.requests.collection

import com.google.gson.annotations.SerializedName

open class Self {
    @SerializedName("href")
    var href: String? = null
}
