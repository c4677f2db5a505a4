/*
 * Gson holder for a list of tasks read from the JSON key task, empty until filled.
 */
package my.net.pelvotro.ics.requests.task

import com.google.gson.annotations.SerializedName

import my.net.pelvotro.ics.entities.Task

open class TaskEmbedded {
    @SerializedName("task")
    var tasks: List<Task> = ArrayList()
}
