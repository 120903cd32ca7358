package com.zalrevel.mobil.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zalrevel.mobil.R
import com.zalrevel.mobil.ui.activities.SplashActivity

class ZalrevelFirebaseMessagingService : FirebaseMessagingService() {

    val TAG = "FirebaseMessagingService"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "Dikirim dari: " + remoteMessage.from)
        // Only the notification payload is shown; a data-only message produces nothing here.
        if (remoteMessage.notification != null) {
            showNotification(remoteMessage.notification?.title, remoteMessage.notification?.body, remoteMessage.data)
        }
    }

    private fun showNotification(title: String?, body: String?, data: Map<String, String>) {
        val intent = Intent(this, SplashActivity::class.java)
        // The message's data (its type code under "type") goes to SplashActivity as extras, as the
        // system hands a message received in the background to the launcher.
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        // Tapping opens SplashActivity; if it is already in the task, the activities above it are
        // cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; FLAG_CANCEL_CURRENT drops the
        // one of a replaced message, with its extras; FLAG_IMMUTABLE is required from target 31 on.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText(body)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setSound(defaultSoundUri)
        notificationBuilder.setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android 8 a notification is shown only in a channel.
        NotificationManagerCompat.from(this).createNotificationChannel(NotificationChannelCompat.Builder(
                CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getString(R.string.notification_channel_general)).build())
        // Fixed id 0 means each new message replaces the notification already shown instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {
        const val CHANNEL_ID = "general"
    }

}
