/*
 * Loads a task and the list of task statuses for a detail screen, and sends accept, check-in and
 * check-out requests, reporting every outcome through the nullable output. getDetail must run
 * before check-in or check-out, because it stores the task uuid those requests send and the detail
 * that the status fetch hands back. Network calls run on a single background scheduler and deliver
 * on the main thread, where status, accept and refreshed task results are written into Realm
 * before output is notified. A successful check-in or check-out deletes the local photo and then
 * refetches the task from the server.
 */
package my.net.pelvotro.ics.activities.ticketDetail

import android.util.Log

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

import java.io.File

import my.net.pelvotro.ics.entities.Task
import my.net.pelvotro.ics.entities.TaskStatus
import my.net.pelvotro.ics.libraries.Support
import my.net.pelvotro.ics.requests.ErrorBodyResponse
import my.net.pelvotro.ics.requests.RequestClient
import my.net.pelvotro.ics.requests.task.BodyPatchTaskStatus

import okhttp3.MultipartBody

class TicketDetailInteractor(var output: TicketDetailContracts.InteractorOutput?) : TicketDetailContracts.Interactor{
    /**
     * Unmanaged copy of the cached task, assigned only in getDetail and handed back later,
     * together with the statuses, by getTaskStatus.
     */
    lateinit var detail: Task
    /**
     * Set by getDetail; check-in, check-out and the follow-up refetch all send this uuid rather
     * than one passed in by the caller.
     */
    lateinit var taskUuid: String
    override fun unregister() {
        // Every callback goes through output?, so once this is null, later responses reach nobody
        // and are dropped.
        output = null
    }

    override fun getDetail(uuid: String) {
        taskUuid = uuid

        // Expects the task to be cached already; detail is only assigned when the lookup finds it.
        // Both are copied out of Realm, so they stay usable after the realm is closed below.
        val realm = Realm.getDefaultInstance()
        // Stays empty unless Realm holds at least one status, and that decides between the cached
        // path and the network path below.
        var status: List<TaskStatus> = listOf()
        val task = realm.where(Task::class.java)
                .equalTo("uuid", uuid)
                .findFirst()
        if(task != null){
            detail = realm.copyFromRealm(task)
        }

        val statuses = realm.where(TaskStatus::class.java)
                .findAll()
        if(!statuses.isNullOrEmpty()){
            status = realm.copyFromRealm(statuses)
        }

        realm.close()

        // No cached statuses yet: fetch them from the server first
        if(status.isEmpty()){
            getTaskStatus()
        }else
            output?.gotDetail(detail, status)
    }

    private fun getTaskStatus(){
        // When the response has no embedded part, no output method is called, neither gotDetail
        // nor failedGotDetail.
        RequestClient().taskService.getTaskStatusCollection()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe({res->
                    res?.embedded?.let {emb->
                        val realm = Realm.getDefaultInstance()
                        // Statuses are upserted so that the next getDetail finds them in the cache
                        // and skips this request.
                        realm.executeTransaction { tran->
                            tran.insertOrUpdate(emb.taskStatus)
                        }
                        realm.close()

                        output?.gotDetail(detail, emb.taskStatus)
                    }
                },{e->
                    e.printStackTrace()
                    output?.failedGotDetail()
                })
    }

    override fun sendAccept(acceptUuid: String, taskUuid: String) {
        // The body carries only the target status uuid; the task uuid is passed to the request
        // separately.
        val body = BodyPatchTaskStatus(acceptUuid)
        RequestClient().taskService.patchTaskStatus(taskUuid, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe({res->
                    val realm = Realm.getDefaultInstance()
                    // The patched task returned by the server replaces the cached copy of that
                    // task.
                    realm.executeTransaction { tran->
                        tran.insertOrUpdate(res)
                    }
                    realm.close()

                    // A null status list tells the presenter to keep the statuses it already
                    // saved.
                    output?.gotDetail(res, null)
                },{e->
                    e.printStackTrace()
                    // Support.handleErrors turns the throwable into an object whose message is
                    // shown; a null message falls back to a fixed text.
                    val errors = Support.handleErrors(e)
                    output?.failedAccept(errors.message ?: "Unknown error. Please try again later.")
                })
    }

    /**
     * Sends a multipart form with the task from taskUuid. An empty photoPath sends no photo part.
     */
    override fun onPostCheckIn(siteUuid: String, qrValue: String, startTime: String, photoPath: String) {
        val mSiteUuid = MultipartBody.Part.createFormData("site", siteUuid)
        val mTaskUuid = MultipartBody.Part.createFormData("task", taskUuid)
        val mQrValue = MultipartBody.Part.createFormData("qrCode", qrValue)
        val mStartTime = MultipartBody.Part.createFormData("startTime", startTime)
        val mPhoto = if(photoPath.isNotEmpty()){
            Support.requestPartImage("photo1",photoPath)
        }else
            null

        RequestClient().taskService
                .checkInTask(mSiteUuid, mTaskUuid, mQrValue, mStartTime, mPhoto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe({res->
                    if(res.isSuccessful) {
                        // The photo file is removed only after the server accepted the check-in,
                        // so a failed upload can be retried with the same file.
                        deletePhoto(photoPath)
                        output?.setAsCheckIn(true)
                        // Refetches the task so the screen shows the state the server recorded
                        // after the check-in.
                        getOnlineDetail()
                    }else{
                        // Non-2xx responses arrive here instead of the error callback; the error
                        // body is parsed as JSON and its detail becomes the message, while a
                        // missing body or missing detail shows the fallback text.
                        var errMsg: String? = null
                        val err = res.errorBody()
                        if(err != null){
                            val obj = Gson()
                                    .fromJson(err.string(), ErrorBodyResponse::class.java)
                            errMsg = obj?.detail
                        }
                        output?.failedChecking(errMsg ?: "Unknown error. Please try again later.")
                    }
                },{e->
                    e.printStackTrace()
                    val errors = Support.handleErrors(e)
                    output?.failedChecking(errors.message ?: "Unknown error. Please try again later.")
                })
    }

    /**
     * Works like onPostCheckIn with endTime in place of startTime, but on success it reports the
     * check-in state as false.
     */
    override fun onPostCheckOut(siteUuid: String, qrValue: String, endTime: String, photoPath: String) {
        val mSiteUuid = MultipartBody.Part.createFormData("site", siteUuid)
        val mTaskUuid = MultipartBody.Part.createFormData("task", taskUuid)
        val mQrValue = MultipartBody.Part.createFormData("qrCode", qrValue)
        val mEndTime = MultipartBody.Part.createFormData("endTime", endTime)
        val mPhoto = if(photoPath.isNotEmpty()){

            Support.requestPartImage("photo1",photoPath)

        }else
            null

        RequestClient().taskService
                .checkOutTask(mSiteUuid, mTaskUuid, mQrValue, mEndTime, mPhoto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe({res->
                    if(res.isSuccessful){
                        deletePhoto(photoPath)
                        output?.setAsCheckIn(false)
                        getOnlineDetail()
                    }else{
                        var errMsg: String? = null
                        val err = res.errorBody()
                        if(err != null){
                            val obj = Gson()
                                    .fromJson(err.string(), ErrorBodyResponse::class.java)
                            errMsg = obj?.detail
                        }
                        // Logs the server message under the workingTracker tag before it is shown.
                        Log.i("workingTracker", "error : $errMsg")
                        output?.failedChecking(errMsg ?: "Unknown error. Please try again later.")
                    }
                },{e->
                    e.printStackTrace()
                    val errors = Support.handleErrors(e)
                    output?.failedChecking(errors.message ?: "Unknown error. Please try again later.")
                })
    }

    /**
     * Reloads taskUuid from the server and caches it; failures go to failedChecking because only
     * the check-in and check-out flows call this.
     */
    private fun getOnlineDetail(){
        RequestClient().taskService
                .getTaskDetail(taskUuid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe({task->
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction { tran->
                        tran.insertOrUpdate(task)
                    }
                    realm.close()

                    output?.gotDetail(task, null)
                },{e->
                    e.printStackTrace()
                    val errors = Support.handleErrors(e)
                    output?.failedChecking(errors.message ?: "Unknown error. Please try again later.")
                })
    }

    private fun deletePhoto(path: String){
        // File.delete returns false rather than throwing when the file is missing; the catch
        // covers exceptions such as a SecurityException.
        try {
            File(path).delete()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
