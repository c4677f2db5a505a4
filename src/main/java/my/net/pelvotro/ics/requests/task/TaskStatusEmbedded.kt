/*
 * Gson holder for task statuses under the JSON key taskStatus. The list is empty when the key is
 * absent.
 */
package my.net.pelvotro.ics.requests.task

import com.google.gson.annotations.SerializedName

import my.net.pelvotro.ics.entities.TaskStatus

class TaskStatusEmbedded {
    @SerializedName("taskStatus")
    var taskStatus: List<TaskStatus> = ArrayList()
}
