/*
 * Realm-stored site of a task, keyed by uuid, with the name and address Gson reads from the
 * matching JSON keys.
 */
package my.net.pelvotro.ics.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The site where a task is done.
 */
open class Site : RealmObject() {
    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("address")
    var address: String? = null
}
