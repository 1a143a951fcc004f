/*
 * Checks the daily reminder that MA schedules when it starts. The single alarm must repeat once a
 * day. Firing it twice must still leave one notification, with the push title, message and icon,
 * whose content intent opens MA.
 */
package com.braritix.phone.booster.cleaner

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    @Test
    fun startingMASchedulesADailyReminderWhoseNotificationOpensMA() {
        val ma = start()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // single() also fails if MA scheduled a second alarm.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.scheduledAlarms.single().intervalMs)
        repeat(2) {
            // The repeating alarm stays scheduled after it fires, so single() finds it again for
            // the second firing.
            alarms.fireAlarm(alarms.scheduledAlarms.single())
            idle()
        }
        // After two firings there is still only one notification.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(ma.getString(R.string.push_title), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(ma.getString(R.string.push_message), notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.drawable.ic_junk_icon, notification.smallIcon.resId)
        assertEquals(MA::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
