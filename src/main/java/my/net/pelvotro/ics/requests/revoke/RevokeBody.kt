/*
 * Builds the JSON body for revoking a token, always hinting that it is an access token. Build
 * errors are printed, and the partial object is returned.
 */
package my.net.pelvotro.ics.requests.revoke

import org.json.JSONObject

data class RevokeBody(val token: String) {
    fun getBody(): JSONObject {
        val json = JSONObject()

        try {
            json
                    .put("token", token)
                    .put("token_type_hint", "access_token")
        } catch (e: Exception){
            e.printStackTrace()
        }

        return json
    }
}
