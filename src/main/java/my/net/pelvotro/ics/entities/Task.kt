package my.net.pelvotro.ics.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A task; taskStatus is the status's name and createdAt an ISO date string with a numeric offset.
 */
open class Task : RealmObject() {
    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("note")
    var note: String? = null

    @SerializedName("taskStatus")
    var taskStatus: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("site")
    var site: Site? = null
}
