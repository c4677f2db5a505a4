/*
 * Gson model for the next-page link, holding its href when present.
 */
package my.net.pelvotro.ics.requests.collection

import com.google.gson.annotations.SerializedName

open class Next {
    @SerializedName("href")
    var href: String? = null
}
