/*
 * Gson request body for the task PATCH, sending a status UUID under taskStatus.
 */
package my.net.pelvotro.ics.requests.task

import com.google.gson.annotations.SerializedName

data class BodyPatchTaskStatus(
    @SerializedName("taskStatus") val taskStatusUuid: String
)
