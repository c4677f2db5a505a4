/*
 * Declares the Retrofit HTTP endpoints for tasks: a paged listing by category, one task's detail,
 * the status list, a status change, and multipart site check-in and check-out. Each call returns
 * an RxJava Observable of the parsed body, or of a bare Response when no body is read.
 */
package my.net.pelvotro.ics.requests.task

import io.reactivex.Observable

import my.net.pelvotro.ics.entities.Task

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface TaskService {
    /**
     * A null page sends no page query parameter, because Retrofit drops null query values.
     */
    @GET("api/v1/task")
    fun getTaskCollections(
        @Query("task_category_uuid") category: String,
        @Query("page") page: Int?
    ): Observable<TaskResponseCollection>

    @GET("api/v1/task/{uuid}")
    fun getTaskDetail(@Path("uuid") uuid: String): Observable<Task>

    @GET("api/v1/task-status")
    fun getTaskStatusCollection(): Observable<TaskStatusResponseCollection>

    /**
     * Sends the status UUID as a JSON body and parses the Task returned in the response.
     */
    @PATCH("api/v1/task/{uuid}")
    fun patchTaskStatus(
        @Path("uuid") uuid: String,
        @Body bodyPatchTaskStatus: BodyPatchTaskStatus
    ): Observable<Task>

    /**
     * Every part is nullable, and Retrofit leaves a null part out of the form. Response<Void>
     * exposes only the status code and headers.
     */
    @Multipart
    @POST("api/v1/site-check-in")
    fun checkInTask(
        @Part site: MultipartBody.Part?,
        @Part taskUuid: MultipartBody.Part?,
        @Part qrCode: MultipartBody.Part?,
        @Part startTime: MultipartBody.Part?,
        @Part photo1: MultipartBody.Part?
    ): Observable<Response<Void>>

    /**
     * Takes the same parts as check-in, except that endTime replaces startTime.
     */
    @Multipart
    @POST("api/v1/site-check-out")
    fun checkOutTask(
        @Part site: MultipartBody.Part?,
        @Part taskUuid: MultipartBody.Part?,
        @Part qrCode: MultipartBody.Part?,
        @Part endTime: MultipartBody.Part?,
        @Part photo1: MultipartBody.Part?
    ): Observable<Response<Void>>
}
