/*
 * Shared helpers for an Android app: they keep one stored Auth record in Realm, turn failed
 * requests into a dialog title and message, request runtime permissions, map task statuses to
 * colours, parse and format dates in the user's stored timezone, pick a cache directory, build
 * thumbnails and random strings, and wrap image files as multipart parts. Every helper sits in the
 * companion object and keeps no fields. The default Realm is the only shared state: saveOauth
 * writes it, and getUserTimezone reads it on every date conversion. handleErrors reads the error
 * body through getErrorResponse and names the status through getErrorCodes, and generateThumbnail
 * hands its decoded bitmap to rescaleBitmap.
 */
package my.net.pelvotro.ics.libraries

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Environment
import android.provider.Settings

import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.single.PermissionListener

import io.realm.Realm

import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

import my.net.pelvotro.ics.entities.Auth
import my.net.pelvotro.ics.entities.DialogContent
import my.net.pelvotro.ics.entities.Me
import my.net.pelvotro.ics.requests.ErrorBodyResponse

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.HttpException

class Support {
    /**
     * Chooses which status table getStatusColor looks in; TASK is the only table.
     */
    enum class STATUS_COLOR{
        TASK,
    }

    companion object {
        /**
         * Keeps at most one Auth row: all existing rows are deleted and the given one is inserted
         * in the same transaction, so no reader sees zero or two rows. insertDate is stamped with
         * the current time only when unset, so saving an Auth again keeps its first time.
         */
        fun saveOauth(auth: Auth){
            if(auth.insertDate == null){
                auth.insertDate = System.currentTimeMillis()
            }
            val realm = Realm.getDefaultInstance()
            val result = realm.where(Auth::class.java).findAll()
            realm.executeTransaction { r ->
                if(result.size > 0){ result.deleteAllFromRealm() }
                r.insert(auth)
            }
            // Each getDefaultInstance call must be matched by a close, or the Realm instance stays
            // open.
            realm.close()
        }
        /**
         * Gives false when the device has no active network, as well as when one exists but is not
         * connected.
         */
        fun isNetworkConnected(context: Context): Boolean {
            // get instance of connectivity service using context
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // using connectivity manager get active network information
            val networkInfo = connectivity.activeNetworkInfo
            // nullcheck networkinfo && return is available & is connected
            return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
        }
        /**
         * SocketTimeoutException and UnknownHostException are both IOException subclasses, so they
         * must be tested before the IOException branch or they would get its generic text.
         */
        fun handleErrors(e: Throwable): DialogContent{
            val dialogContent: DialogContent = DialogContent()
            if(e is HttpException){
                val error = Support.getErrorResponse(e)
                // The server's detail text is preferred; a missing, unreadable or detail-less body
                // falls back to the fixed message. The title uses the body's status, else the HTTP
                // code, so a 401 with an unreadable body shows "401 Unauthorized".
                dialogContent.message = error?.detail ?: "Request failed. Please try again."
                dialogContent.title = getErrorCodes(error?.status ?: e.code())
            } else if(e is SocketTimeoutException){
                dialogContent.title = "Connection Time Out"
                dialogContent.message = "Timed out trying to connect to server, please try again later."
            } else if(e is UnknownHostException){
                dialogContent.title = "Connection Failed"
                dialogContent.message = "Network changed. Please try again."
            } else if(e is IOException){
                dialogContent.title = "Connection Error"
                dialogContent.message = "Please check your internet connection or building manager name and try again."
            } else{
                dialogContent.title = "Unknown error"
                dialogContent.message = "Unknown error has been occurred."
            }
            return dialogContent
        }
        /**
         * Prefixes the code to its standard reason phrase, so 503 gives "503 Service Unavailable".
         */
        private fun getErrorCodes(code: Int?): String{
            return when(code){
                400 -> code.toString() + " Bad Request"
                401 -> code.toString() + " Unauthorized"
                402 -> code.toString() + " Payment Required"
                403 -> code.toString() + " Forbidden"
                404 -> code.toString() + " Not Found"
                405 -> code.toString() + " Method not allowed"
                406 -> code.toString() + " Not Acceptable"
                407 -> code.toString() + " Proxy Authentication Required"
                408 -> code.toString() + " Request Timeout"
                409 -> code.toString() + " Conflict"
                410 -> code.toString() + " Gone"
                411 -> code.toString() + " Length Required"
                412 -> code.toString() + " Precondition Failed"
                413 -> code.toString() + " Payload too large"
                414 -> code.toString() + " URI too long"
                415 -> code.toString() + " Unsupported media type"
                416 -> code.toString() + " Range not satisfiable"
                417 -> code.toString() + " Expectation failed"
                421 -> code.toString() + " Misdirected Request"
                422 -> code.toString() + " Unprocessable entity"
                423 -> code.toString() + " Locked"
                424 -> code.toString() + " Failed Dependency"
                426 -> code.toString() + " Upgrade Required"
                428 -> code.toString() + " Precondition required"
                429 -> code.toString() + " Too many requests"
                431 -> code.toString() + " Request header field too large"
                451 -> code.toString() + " Unavailable for legal reasons"
                500 -> code.toString() + " Internal server error"
                501 -> code.toString() + " Not implemented"
                502 -> code.toString() + " Bad gateway"
                503 -> code.toString() + " Service Unavailable"
                504 -> code.toString() + " Gateway Timeout"
                505 -> code.toString() + " HTTP version not supported"
                506 -> code.toString() + " Variant also negotiates"
                507 -> code.toString() + " Insufficient storage"
                508 -> code.toString() + " Loop detected"
                510 -> code.toString() + " Not extended"
                511 -> code.toString() + " Network authentication required"
                else -> {
                    // A null status turns into the text "null" and shows "Invalid session";
                    // handleErrors passes the HTTP code when the error body has no status. Codes
                    // not listed above come back as the bare number, such as "418".
                    if(code.toString() == "null"){
                        "Invalid session"
                    } else{
                        code.toString()
                    }
                }
            }
        }
        /**
         * Parses the error body as JSON with Gson. A missing body, a non-HTTP error or a parse
         * failure gives null, and the failure is only printed. string() consumes the body, so it
         * can be read just once per response.
         */
        private fun getErrorResponse(error: Throwable): ErrorBodyResponse?{
            var errorResponse: ErrorBodyResponse? = null
            if(error is HttpException){
                val responseBody = error.response().errorBody()
                if(responseBody != null){
                    try{
                        errorResponse = Gson().fromJson<ErrorBodyResponse>(responseBody.string(), ErrorBodyResponse::class.java)
                    } catch(e: Exception){
                        e.printStackTrace()
                    }
                }
            }
            return errorResponse
        }
        /**
         * Asks for all six permissions in one request, which returns at once while the user
         * answers asynchronously; every listener callback is empty, so no result is read back
         * here.
         */
        fun checkRuntimePermissions(activity: Activity){
            Dexter.withActivity(activity)
                    .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object: PermissionListener, MultiplePermissionsListener {
                        override fun onPermissionGranted(response: PermissionGrantedResponse?) {}
                        override fun onPermissionDenied(response: PermissionDeniedResponse?) {}
                        override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {}
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {}
                        override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {}
                    })
                    .check()
        }
        /**
         * The status is trimmed, upper-cased and each whitespace run becomes "_", so " in
         * progress " becomes "IN_PROGRESS" and matches that constant's name, returning its colour
         * value. Any status without a match gives white, "#FFFFFF".
         */
        fun getStatusColor(status: String, type: STATUS_COLOR): String{
            val statusKey: String = status.trim().toUpperCase().replace(Regex("\\s+"), "_")
            return when(type){
                STATUS_COLOR.TASK -> {
                    when(statusKey){
                        Const.StatusColorTask.ASSIGNED.name -> Const.StatusColorTask.ASSIGNED.value
                        Const.StatusColorTask.ACCEPTED.name -> Const.StatusColorTask.ACCEPTED.value
                        Const.StatusColorTask.COMPLETED.name -> Const.StatusColorTask.COMPLETED.value
                        Const.StatusColorTask.IN_PROGRESS.name -> Const.StatusColorTask.IN_PROGRESS.value
                        else -> "#FFFFFF"
                    }
                }else -> {"#FFFFFF"}
            }
        }
        /**
         * The "ZZ" pattern reads a numeric offset such as "+0800" from the text, and that offset
         * fixes the instant; the user timezone set on the formatter only applies if the offset is
         * missing. Text that does not match the pattern makes parse throw ParseException, which
         * reaches the caller.
         */
        fun stringToDateISO(dateString: String): Date? {
            // TimeZone.getTimeZone gives GMT for an ID it does not recognise, so a bad stored
            // timezone silently becomes GMT.
            val backendTimezone: TimeZone = TimeZone.getTimeZone(getUserTimezone())
            val dateISOFormat = "yyyy-MM-dd'T'HH:mm:ssZZ"
            val dateISOFormatter = SimpleDateFormat(dateISOFormat, Locale.US)
            dateISOFormatter.timeZone = backendTimezone
            return dateISOFormatter.parse(dateString)
        }
        /**
         * Reads the timezone of the first Me row and falls back to "Asia/Kuala_Lumpur" when there
         * is no Me row or its timeZone is null.
         */
        fun getUserTimezone(): String{
            val realm = Realm.getDefaultInstance()
            val me: Me? = realm.where(Me::class.java).findFirst()
            // The value is read before close because a Realm object can't be read once its Realm
            // is closed.
            val timeZone = me?.timeZone
            realm.close()
            return timeZone ?: "Asia/Kuala_Lumpur"
        }
        /**
         * The delimiter is wrapped in single quotes so SimpleDateFormat prints it literally: " at
         * " with a 12-hour setting and no device date format gives "MMMM dd, yyyy' at 'h:mm a".
         */
        fun getDeviceDateTimeFormat(context: Context?, delimiter: String): String{
            return getDeviceDateFormat(context) + "'" + delimiter + "'" + getDeviceTimeFormat(context)
        }
        fun getDeviceDateFormat(context: Context?): String{
            // The device setting may be null or empty, in which case the fixed "MMMM dd, yyyy"
            // pattern is used.
            val dateFormat = Settings.System.getString(context?.contentResolver, Settings.System.DATE_FORMAT)
            return if(dateFormat.isNullOrEmpty()) "MMMM dd, yyyy" else dateFormat
        }
        fun getDeviceTimeFormat(context: Context?): String{
            val timeFormat = Settings.System.getString(context?.contentResolver, Settings.System.TIME_12_24)
            // Any setting other than "12", including an unset value, selects 24-hour time. "H"
            // counts hours 0 to 23.
            return if(timeFormat == "12") "h:mm a" else "H:mm"
        }
        /**
         * Formats in the same user timezone that stringToDateISO sets on its formatter.
         */
        fun dateToString(date: Date?, format: String): String{
            val backendTimezone = TimeZone.getTimeZone(getUserTimezone())
            val backendFormat = SimpleDateFormat(format, Locale.US)
            backendFormat.timeZone = backendTimezone
            return backendFormat.format(date)
        }
        /**
         * Starts from the internal cache path and switches to the external cache only when
         * external storage is mounted or not removable and the external cache directory is not
         * null.
         */
        fun getCacheDirectory(context: Context): String{
            val mainDir = context.cacheDir
            var cacheDir = mainDir.path
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                if (context.externalCacheDir != null) {
                    val externalCacheDir = context.externalCacheDir
                    cacheDir = externalCacheDir.path
                }
            }
            return cacheDir
        }
        /**
         * The image is decoded in ARGB_8888, a large one at a fraction of its size that keeps its
         * longer side at 600 or more, then reduced so that neither side exceeds 300 where the
         * integer scale allows. A file that can't be decoded gives null.
         */
        fun generateThumbnail(path: String): Bitmap?{
            val options = BitmapFactory.Options()
            var imageBitmap: Bitmap
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            // With inJustDecodeBounds set, the first decode reads only the size into outWidth and
            // outHeight and returns no pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            // Integer division by 600: a 4000x3000 image gives 6, which the decoder rounds down to
            // the power of two 4, decoding at 1000x750. An image whose longer side is under 600
            // gives 0, which decodes at full size.
            options.inSampleSize = Math.max(options.outWidth, options.outHeight) / 600
            options.inJustDecodeBounds = false
            // A file that can't be decoded stops here with null, before rescaling.
            imageBitmap = BitmapFactory.decodeFile(path, options) ?: return null
            imageBitmap = rescaleBitmap(imageBitmap, 300)
            return imageBitmap
        }
        /**
         * Returns the same bitmap when both sides fit. Otherwise it divides both sides by one
         * whole-number factor, so the aspect ratio stays. Nearest-neighbour sampling is used
         * because filtering is off.
         */
        fun rescaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap{
            var imageBitmap = bitmap
            if (imageBitmap.height > maxSize || imageBitmap.width > maxSize) {
                // Integer quotients: from 1000x750 with maxSize 300, max(750/300, 1000/300) =
                // max(2, 3) = 3, giving 333x250. A 500x400 bitmap gives scale 1 and stays 500x400.
                // Because one side exceeds maxSize, scale is at least 1, so the division below
                // never divides by zero.
                val scale = Math.max(imageBitmap.height / maxSize, imageBitmap.width / maxSize)
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, imageBitmap.width / scale, imageBitmap.height / scale, false)
            }
            return imageBitmap
        }
        /**
         * Builds the string from a 62-character alphabet of digits and both letter cases. A length
         * of zero or less gives an empty string.
         */
        fun generateRandomString(length: Int): String{
            val rand = Random()
            val randomString = StringBuilder()
            val chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            for (i in 0 until length) {
                randomString.append(chars[rand.nextInt(chars.length)])
            }
            return randomString.toString()
        }
        /**
         * Gives null when no file exists at the path. Otherwise the part carries fieldName as its
         * form name and the file's own name, and it is always labelled image/jpeg whatever the
         * file's real type. The request body reads the file when the request is written.
         */
        fun requestPartImage(fieldName: String, absolutePath: String): MultipartBody.Part? {
            var request: MultipartBody.Part? = null
            val file = File(absolutePath)
            if (file.exists()) {
                val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
                request = MultipartBody.Part.createFormData(fieldName, file.name, requestFile)
            }
            return request
        }
    }
}
