/*
 * Realm-stored task status keyed by uuid. order and both timestamps stay as the raw strings sent,
 * and account links to an AccountStatus, which Realm stores as its own record.
 */
package my.net.pelvotro.ics.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One task status of GET api/v1/task-status; fields stay in step with
 * TaskStatusRealmProxyInterface.
 */
open class TaskStatus : RealmObject() {
    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("order")
    var order: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("account")
    var account: AccountStatus? = null
}
