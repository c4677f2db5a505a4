package my.net.pelvotro.ics.activities.main

import io.realm.Realm
import io.realm.RealmResults
import my.net.pelvotro.ics.entities.Auth

class MainInteractor(var output: MainContracts.InteractorOutput?) : MainContracts.Interactor {
    override fun unregister() { output = null }

    override fun getAllAuth() {
        val result: RealmResults<Auth> = Realm.getDefaultInstance().where(Auth::class.java).findAll()

        // Delivered synchronously, before getAllAuth returns; after unregister nothing is
        // delivered.
        output?.authorized(result)
    }
}
