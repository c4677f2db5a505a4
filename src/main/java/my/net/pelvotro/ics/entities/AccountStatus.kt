/*
 * Realm-stored account record that Gson fills from the JSON keys named in each annotation, with
 * every field kept as the raw string sent. uuid is the primary key, so the store holds at most one
 * AccountStatus per uuid, and a TaskStatus links to it by reference.
 */
package my.net.pelvotro.ics.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The account a task status belongs to; fields stay in step with AccountStatusRealmProxyInterface.
 */
open class AccountStatus : RealmObject() {
    @SerializedName("address")
    var address: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("fcmBroadcastTopic")
    var fcmBroadcastTopic: String? = null

    @SerializedName("guardCallCentre")
    var guardCallCentre: String? = null

    @SerializedName("locale")
    var locale: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("state")
    var state: String? = null

    @SerializedName("timezone")
    var timezone: String? = null

    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null
}
