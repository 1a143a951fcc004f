/*
 * Turns every broadcast it receives into one system notification; tapping it opens MA on top of
 * MA's declared parent activities. The title and message come from string resources. On Android
 * 8.0 and later the notification is tagged with a channel id, and that channel is registered
 * before posting. No intent extras are read, so every broadcast yields the same notification.
 */
package com.braritix.phone.booster.cleaner.receivers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.braritix.phone.booster.cleaner.MA
import com.braritix.phone.booster.cleaner.R

class PushNotificationReceiver : BroadcastReceiver() {
	override fun onReceive(context: Context?, intent: Intent?) {

		// With a null context nothing can be built, so the broadcast is dropped.
		if (context != null) {
			val notificationIntent: Intent = Intent(context, MA::class.java)
			val taskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(context)
			taskStackBuilder.addParentStack(MA::class.java)
			taskStackBuilder.addNextIntent(notificationIntent)
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across broadcasts
			// and refreshes its extras.
			val pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

			val builder = Notification.Builder(context)

			// The channel has to be set before build() so the notification carries it
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder.setChannelId("my_id")
			}

			val notification: Notification = builder.setContentTitle(context.getString(R.string.push_title))
					.setContentText(context.getString(R.string.push_message))
					.setTicker(context.getString(R.string.push_title)).setSmallIcon(R.drawable.ic_junk_icon)
					.setContentIntent(pendingIntent)
					.build()

			val notificationManager: NotificationManager =
					context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

			// Re-creating an existing channel keeps the user's settings, so registering on every
			// broadcast is allowed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notificationManager.createNotificationChannel(NotificationChannel("my_id", "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT))
			}

			// Fixed id 0 makes each broadcast replace the previous notification rather than add
			// another.
			notificationManager.notify(0, notification)
		}
	}
}
