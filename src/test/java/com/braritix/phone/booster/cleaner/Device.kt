/*
 * Shared helpers for the screen tests. They set the device's memory and battery through
 * Robolectric shadows and system broadcasts, advance the paused main looper, start MA fully, and
 * open a screen by clicking its button. The device figures must be set before a screen reads them,
 * so start() sets memory before building MA and the tests call battery() before open().
 */
package com.braritix.phone.booster.cleaner

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The device's side in tests: its figures, and MA started the way a user starts it. */
val app: Context get() = RuntimeEnvironment.getApplication()

/**
 * app_prefs is the file in which the tests read the values the screens store; Robolectric gives
 * each test a fresh one.
 */
val prefs get() = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

fun memory(totalMb: Long, availMb: Long) {
    val info = ActivityManager.MemoryInfo()
    // Converts MB to bytes: 4096 MB becomes 4294967296.
    info.totalMem = totalMb * 1024 * 1024
    info.availMem = availMb * 1024 * 1024
    shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(info)
}

fun battery(level: Int, tenthsOfDegree: Int) {
    // A sticky broadcast remains after it is sent, so a screen that registers later still receives
    // this level and temperature. A scale of 100 makes the level a percent.
    app.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree)
    )
}

/**
 * idleFor advances the paused clock by millis and runs every task due by then; 0 runs only what is
 * already due.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Starts MA on a device with 4 GB of memory, 1 GB of it free. */
fun start(): MA {
    memory(4096, 1024)
    // setup() takes MA through create, start, postCreate, resume and visible, so it is in front
    // when it is returned.
    return Robolectric.buildActivity(MA::class.java).setup().get()
}

fun MA.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Opens a screen with its button. */
fun open(screenButton: Int, ma: MA = start()): MA {
    ma.findViewById<View>(screenButton).performClick()
    // The click's fragment transaction is committed asynchronously, and this idle() runs it so the
    // screen's views exist when open returns.
    idle()
    return ma
}
