package my.net.pelvotro.ics.entities

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/**
 * The OAuth token answer. insertDate is stamped by Support.saveOauth, so the token counts as
 * expired once insertDate + expires_in seconds have passed.
 */
open class Auth : RealmObject() {
    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("expires_in")
    var expiresIn: Long? = null

    @SerializedName("scope")
    var scope: String? = null

    @SerializedName("refresh_token")
    var refreshToken: String? = null

    var insertDate: Long? = null
}
