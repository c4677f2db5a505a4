/*
 * Turns Firebase data messages into system notifications, but only while a Me record is stored in
 * Realm. It reads title, type, body and uuid from the data map and picks the screen to open from
 * type. It then posts the notification under the fixed id 0, so a new message replaces the one
 * already shown. On Android O and later it also creates and uses a high-importance channel with id
 * 10001.
 */
package my.net.pelvotro.ics.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import io.realm.Realm

import my.net.pelvotro.ics.R
import my.net.pelvotro.ics.activities.dashboard.DashboardActivity
import my.net.pelvotro.ics.activities.ticketDetail.TicketDetailActivity
import my.net.pelvotro.ics.entities.Me
import my.net.pelvotro.ics.libraries.Support

class MessagingServiceFirebase : FirebaseMessagingService() {
    /**
     * A null message, or one with an empty data map, produces no notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)

        if (remoteMessage != null) {
            if(remoteMessage.data.isNotEmpty()) {
                val title = remoteMessage.data["title"]
                val type = remoteMessage.data["type"]
                val body = remoteMessage.data["body"]
                val uuid = remoteMessage.data["uuid"]
                // The builder gets this id from Support.generateRandomString. On O and later it is
                // replaced by 10001 before building, and earlier versions ignore channels.
                val channelId = Support.generateRandomString(10)
                Realm.getDefaultInstance().also {
                    // refresh brings this instance up to date with Realm writes from other threads
                    // before Me is queried.
                    it.refresh()
                }.also {
                    // Only notify when a user is logged in
                    if (it.where(Me::class.java).findAll().size > 0) {
                        // A type of "task" opens the ticket detail with the uuid extra. Any other
                        // or missing type opens the dashboard.
                        val intent: Intent = when (type) {
                            "task"-> {
                                Intent(this, TicketDetailActivity::class.java).apply {
                                    // NEW_TASK is needed because the activity is started from a
                                    // service context, not from an activity.
                                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    this.putExtra("uuid",uuid)
                                }
                            }
                            else-> {
                                Intent(this, DashboardActivity::class.java).apply {
                                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                            }
                        }
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing
                        // PendingIntent and replaces its extras with this message's uuid.
                        val pendingIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT)

                        val notificationBuilder = NotificationCompat.Builder(this, channelId).apply {
                            this.setContentTitle(title)
                                .setContentText(body)
                                .setSmallIcon(R.drawable.ic_notification_icon)
                                .setLargeIcon(BitmapFactory.decodeResource(resources,R.drawable.ic_notification_icon))
                                .setContentIntent(pendingIntent)
                                .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
                                .setAutoCancel(true)
                        }

                        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                        // Channels exist only from API 26. Creating id 10001 again keeps the
                        // settings the system already stored for it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val notificationChannel = NotificationChannel("10001","CH_1", NotificationManager.IMPORTANCE_HIGH).also {
                                it.enableLights(true)
                                it.lightColor = Color.RED
                                it.enableVibration(true)
                                // The pattern alternates wait and vibrate durations in ms,
                                // starting with a 100 ms wait and then 200 ms of vibration.
                                it.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
                            }
                            notificationBuilder.setChannelId("10001")
                            notificationManager.createNotificationChannel(notificationChannel)
                        }

                        // The fixed id 0 replaces any notification from this service that is still
                        // shown.
                        notificationManager.notify(0, notificationBuilder.build())
                    }
                    // Closes the instance from getDefaultInstance, whether or not a user was
                    // found.
                    it.close()
                }
            }
        }
    }
}
