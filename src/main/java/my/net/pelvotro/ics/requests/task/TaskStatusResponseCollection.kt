/*
 * Gson model of the task status collection response. The statuses are under _embedded, the count
 * is total_items, and paging is in _links. Absent keys leave the defaults unchanged.
 */
package my.net.pelvotro.ics.requests.task

import com.google.gson.annotations.SerializedName

import my.net.pelvotro.ics.requests.collection.Links

class TaskStatusResponseCollection {
    @SerializedName("_embedded")
    var embedded: TaskStatusEmbedded?=null
    @SerializedName("total_items")
    var totalItems: Int? = 0
    @SerializedName("_links")
    var links: Links? = null
}
