package my.net.pelvotro.ics.activities.main

import io.realm.Realm
import io.realm.RealmResults
import my.net.pelvotro.ics.entities.Auth

class MainInteractor(var output: MainContracts.InteractorOutput?) : MainContracts.Interactor {
    override fun unregister() { output = null }

    override fun getAllAuth() {
        val realm = Realm.getDefaultInstance()
        val result: RealmResults<Auth> = realm.where(Auth::class.java).findAll()

        // Delivered synchronously, before getAllAuth returns and closes the realm; after
        // unregister nothing is delivered.
        output?.authorized(result)
        realm.close()
    }
}
