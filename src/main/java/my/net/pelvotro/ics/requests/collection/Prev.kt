/*
 * Gson model for the previous-page link, holding its href when present.
 */
package my.net.pelvotro.ics.requests.collection

import com.google.gson.annotations.SerializedName

open class Prev {
    @SerializedName("href")
    var href: String? = null
}
