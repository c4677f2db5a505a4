/*
 * Gson model for the first-page link, holding its href when present.
 */
package my.net.pelvotro.ics.requests.collection

import com.google.gson.annotations.SerializedName

open class First {
    @SerializedName("href")
    var href: String? = null
}
