package my.net.pelvotro.ics.requests.task

import com.google.gson.annotations.SerializedName

import my.net.pelvotro.ics.requests.collection.Links

/**
 * One page of tasks; page and page_count tell whether another page can be fetched.
 */
class TaskResponseCollection {
    @SerializedName("_embedded")
    var embedded: TaskEmbedded? = null
    @SerializedName("total_items")
    var totalItems: Int? = 0
    @SerializedName("page")
    var page: Int = 0
    @SerializedName("page_count")
    var pageCount: Int = 0
    @SerializedName("_links")
    var links: Links? = null
}
