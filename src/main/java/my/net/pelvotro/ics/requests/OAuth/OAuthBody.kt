/*
 * Builds JSON request bodies for the OAuth endpoint, either a username and password login or a
 * refresh-token exchange. Both carry the grant type given at construction plus the fixed client id
 * and client secret.
 */
package my.net.pelvotro.ics.requests.OAuth

import org.json.JSONObject

data class OAuthBody(val grant_type: String) {
    val client_id = "YOUR_CLIENT_ID"
    val client_secret = "YOUR_CLIENT_SECRET"

    fun getBody(username: String, password: String): JSONObject {
        val json = JSONObject()
        try {
            json
                    .put("username", username)
                    .put("password", password)
                    .put("grant_type", grant_type)
                    .put("client_id", client_id)
                    .put("client_secret", client_secret)
        } catch (e: Exception) {
            // If a put fails, the stack trace is printed and the object is still returned, holding
            // only the keys set before the failure.
            e.printStackTrace()
        }

        return json
    }

    fun getRefreshBody(refreshToken: String): JSONObject {
        val json = JSONObject()
        try {
            json
                    .put("grant_type", grant_type)
                    .put("client_id", client_id)
                    .put("client_secret", client_secret)
                    .put("refresh_token", refreshToken)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json
    }
}
