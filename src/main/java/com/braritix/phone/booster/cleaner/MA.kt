/*
 * Hosts the app's four screens in one container. onCreate wires each launcher button to build a
 * new fragment for its screen and swap it in, and it opens the booster screen on a first start. It
 * also starts the stats ping on an IO coroutine scope, handing it both the scope and the activity,
 * and it schedules a daily inexact alarm for the reminder receiver. isInFront follows onResume and
 * onPause so that work finishing later can tell whether the activity is showing. onDestroy cancels
 * the scope.
 */
package com.braritix.phone.booster.cleaner

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.booster.fragment.BatteryFragment
import app.booster.fragment.BoosterFragment
import app.booster.fragment.CpuCoolerFragment
import app.booster.fragment.JunkFragment
import app.stats.counter.StatsPingCoroutine
import com.braritix.phone.booster.cleaner.receivers.PushNotificationReceiver
import f.c.b.c.a.j
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The launcher: one button per screen above the screen's container.
 */
class MA : FragmentActivity() {
    /** Set up by the stats ping, reloaded after each finished action. */
    @JvmField
    var interstitialAd: j? = null

    /** true while this activity is in front. */
    @JvmField
    var isInFront = false

    /** The stats ping runs here, off the main thread. */
    val scope = CoroutineScope(Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ma)
        // The map holds constructor references rather than fragments, so every tap builds a fresh
        // screen instead of reattaching an old one.
        val screens = mapOf(
            R.id.buttonBooster to ::BoosterFragment,
            R.id.buttonBattery to ::BatteryFragment,
            R.id.buttonCooler to ::CpuCoolerFragment,
            R.id.buttonJunk to ::JunkFragment,
        )
        for ((id, screen) in screens) {
            findViewById<View>(id).setOnClickListener { show(screen()) }
        }
        // This runs only on a first creation. After a recreation the fragment manager restores the
        // screen that was showing, and showing another here would replace it.
        if (savedInstanceState == null) show(BoosterFragment())

        // Inside launch, `this` is the CoroutineScope, so the ping receives the scope as well as
        // the activity. Its job is a child of scope, which StatsPingTest joins to wait for it.
        scope.launch { StatsPingCoroutine(this, this@MA).ping() }

        // Request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent on every onCreate, so
        // setting the alarm again replaces the earlier alarm instead of adding one. The first
        // firing is a day from now, and with RTC the alarm does not wake the device.
        val reminder = PendingIntent.getBroadcast(
            this, 0, Intent(this, PushNotificationReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT
        )
        (getSystemService(Context.ALARM_SERVICE) as AlarmManager).setInexactRepeating(
            AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder
        )
    }

    override fun onResume() {
        super.onResume()
        isInFront = true
    }

    override fun onPause() {
        // The flag is cleared before super.onPause, so nothing reading it sees true while the
        // pause is under way.
        isInFront = false
        super.onPause()
    }

    override fun onDestroy() {
        // Cancelling the scope cancels a ping that is still running, and any later launch on the
        // scope is cancelled at once.
        scope.cancel()
        super.onDestroy()
    }

    private fun show(screen: Fragment) {
        // replace removes whatever sits in R.id.container. commit is asynchronous, so the new
        // screen appears only once the main looper runs the transaction, which is why the tests
        // call idle() after a click.
        supportFragmentManager.beginTransaction().replace(R.id.container, screen).commit()
    }
}
