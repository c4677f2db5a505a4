/*
 * Builds the JSON body that reports a device's last state, last parameters, Firebase id and device
 * id.
 */
package my.net.pelvotro.ics.requests.firebaseId

import org.json.JSONObject

class FirebaseIdBody {
    fun getBody(lastState: String?, lastParam: JSONObject?, firebaseId: String?, deviceId: String?): JSONObject{
        val json = JSONObject()
        try {
            // A null argument removes its key instead of storing a JSON null, so the body can lack
            // any of these keys.
            json
                    .put("androidLastState", lastState)
                    .put("androidLastParam", lastParam)
                    .put("firebaseId", firebaseId)
                    .put("androidDeviceId", deviceId)
        }catch (e: Exception){
            e.printStackTrace()
        }

        return json
    }
}
