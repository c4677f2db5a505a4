package my.net.pelvotro.ics.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * The account the user belongs to; the dashboard shows its name.
 */
open class MeAccount : RealmObject() {
    @SerializedName("name")
    var name: String? = null
}
