/*
 * Gson model for the last-page link, holding its href when present.
 */
package my.net.pelvotro.ics.requests.collection

import com.google.gson.annotations.SerializedName

open class Last {
    @SerializedName("href")
    var href: String? = null
}
