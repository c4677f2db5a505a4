/*
 * Loads dashboard tasks from the local Realm cache or from the task service one page at a time,
 * and keeps the cache in step with what the server returns. It also revokes the stored access
 * token, wipes local data and reads the stored user. Results reach the presenter only through
 * output. unregister sets output to null, so callbacks that arrive after that are dropped.
 */
package my.net.pelvotro.ics.activities.dashboard

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.Sort

import my.net.pelvotro.ics.entities.Auth
import my.net.pelvotro.ics.entities.Me
import my.net.pelvotro.ics.entities.Task
import my.net.pelvotro.ics.libraries.Support
import my.net.pelvotro.ics.requests.RequestClient
import my.net.pelvotro.ics.requests.revoke.RevokeBody

import okhttp3.MediaType
import okhttp3.RequestBody

class DashboardInteractor(var output: DashboardContracts.InteractorOutput?): DashboardContracts.Interactor {
    override fun unregister() {
        output = null
    }

    /**
     * Cached tasks are delivered newest first as page 1 with no next page. Only an empty cache
     * shows the refresh indicator and fetches page 1 from the server.
     */
    override fun onLoadLocalData() {
        val realm = Realm.getDefaultInstance()
        var tasks: List<Task> = mutableListOf<Task>()
        val realmTask = realm.where(Task::class.java).sort("createdAt", Sort.DESCENDING).findAll()
        if(realmTask!=null) {
            // copyFromRealm detaches the objects, so the list stays readable after realm.close
            // below.
            tasks = realm.copyFromRealm(realmTask)
        }
        realm.close()

        if(tasks.isNotEmpty()){
            output?.onItemAvailable(tasks, 1, false)
        }else{
            output?.setRefresh()
            getOnlineData(1)
        }
    }

    /**
     * The request runs on the single scheduler and its result is observed on the main thread, so
     * output callbacks can touch the view directly.
     */
    override fun getOnlineData(page: Int) {
        val taskService = RequestClient().getTaskService()
        taskService.getTaskCollections("YOUR_TASK_COLLECTION_ID", page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .unsubscribeOn(Schedulers.single())
            .subscribe( {
                val list = it.embedded?.tasks
                // If the response has no embedded tasks, nothing is stored and output is not
                // called, so the presenter's page does not advance.
                if(list!=null){
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction {
                        // The first page replaces the cached tasks
                        if(page==1) {
                            it.delete(Task::class.java)
                        }
                        it.insertOrUpdate(list)
                    }
                    realm.close()
                    // Here it is the response, because the transaction's it is scoped to its
                    // lambda. For example, page 2 of 3 gives isNext true and page 3 of 3 gives
                    // false.
                    output?.onItemAvailable(list, page, it.page<it.pageCount)
                }
            },{
                it.printStackTrace()
                // Any failure is turned into a title and message by Support.handleErrors before it
                // is passed on.
                val e = Support.handleErrors(it)
                output?.onFailed(e.title, e.message)
            })
    }

    /**
     * Posts a JSON body built from the stored access token. Completion triggers revoked, and an
     * error is reported through failedGotMe.
     */
    override fun onRevoke() {
        //Send revoke request
        val realm = Realm.getDefaultInstance()
        val auth = realm.where(Auth::class.java).findAll().first()
        if (auth != null) {
            val revokeBody = RevokeBody(auth.accessToken!!).getBody().toString()
            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, revokeBody)
            realm.close()

            val revokeService = RequestClient().getRevokeService()
            revokeService.postRevoke(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe({

                }, {
                    it.printStackTrace()
                    val e = Support.handleErrors(it)
                    output?.failedGotMe(e.message)
                },{
                    output?.revoked()
                })
        }
    }

    override fun clearLocalData() {
        // The output is told to clear preferences first, then deleteAll removes every Realm
        // object, including the stored Auth and Me.
        output?.clearSharedPreferences()
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction { it.deleteAll() }
        realm.close()
    }

    override fun onGetMe() {
        val realm = Realm.getDefaultInstance()
        val me = realm.where(Me::class.java).findFirst()
        // The Me passed on is the Realm-managed object, not a copy; it is read before the realm
        // is closed below.
        if(me !=null&&output!=null){
            output?.gotMe(me)
        }else{
            output?.failedGotMe("User information not found, please relogin and try again.")
        }
        realm.close()
    }
}
