/*
 * Gson model of a paged collection's link set. Each of first, last, next, prev and self stays null
 * if its key is absent.
 */
package my.net.pelvotro.ics.requests.collection

import com.google.gson.annotations.SerializedName

open class Links {
    @SerializedName("first")
    var first: First? = null

    @SerializedName("last")
    var last: Last? = null

    @SerializedName("next")
    var next: Next? = null

    @SerializedName("prev")
    var prev: Prev? = null

    @SerializedName("self")
    var self: Self? = null
}
