/*
 * Realm-stored profile of the signed-in user, which Gson fills from the JSON key named on each
 * field. Every value, including the timestamps, dob and the isAllowNotify flag, is kept as the raw
 * string the server sent, and nothing here parses it. account is a nested MeAccount object that
 * Realm keeps as a linked record.
 */
package my.net.pelvotro.ics.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The signed-in user's profile, as GET api/me answers it; fields stay in step with
 * MeRealmProxyInterface.
 */
open class Me : RealmObject() {
    @SerializedName("account")
    var account: MeAccount? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("country")
    var country: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("dob")
    var dob: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("firebaseId")
    var firebaseId: String? = null

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("gender")
    var gender: String? = null

    @SerializedName("isAllowNotify")
    var isAllowNotify: String? = null

    @SerializedName("lastName")
    var lastName: String? = null

    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("parent")
    var parent: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("photo")
    var photo: String? = null

    @SerializedName("postalCode")
    var postalCode: String? = null

    @SerializedName("qrCode")
    var qrCode: String? = null

    @SerializedName("role")
    var role: String? = null

    @SerializedName("state")
    var state: String? = null

    @SerializedName("timeZone")
    var timeZone: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("username")
    var username: String? = null

    /**
     * As the primary key, uuid allows at most one stored profile per user id. The tests' signIn
     * treats the first stored Me as the sign that login has finished.
     */
    @PrimaryKey
    @SerializedName("uuid")
    var uuid: String? = null
}
