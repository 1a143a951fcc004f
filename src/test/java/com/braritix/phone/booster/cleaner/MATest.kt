/*
 * Checks MA's navigation. A fresh start shows the booster screen, and each launcher button puts
 * its own fragment type into the container and shows a view found only on that screen. The battery
 * broadcast is sent first so that the battery and cooler screens have a reading to show.
 */
package com.braritix.phone.booster.cleaner

import android.view.View
import app.booster.fragment.BatteryFragment
import app.booster.fragment.BoosterFragment
import app.booster.fragment.CpuCoolerFragment
import app.booster.fragment.JunkFragment
import app.stats.counter.ViewIds
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MATest {
    @Test
    fun startsOnAScreenAndEachButtonOpensItsOwn() {
        battery(50, 300)
        val ma = start()
        assertTrue(ma.findViewById<View>(ViewIds.buttonOptimize).isShown)
        // Each triple holds a button, the fragment class it must show, and a view that only that
        // screen has.
        val screens = listOf(
            Triple(R.id.buttonBattery, BatteryFragment::class.java, ViewIds.textViewRemainBatteryTitle),
            Triple(R.id.buttonCooler, CpuCoolerFragment::class.java, ViewIds.buttonCold),
            Triple(R.id.buttonJunk, JunkFragment::class.java, ViewIds.buttonClean),
            Triple(R.id.buttonBooster, BoosterFragment::class.java, ViewIds.buttonOptimize),
        )
        // Booster comes last, so the loop also checks that returning to the first screen works
        // after the others.
        for ((button, screen, view) in screens) {
            open(button, ma)
            assertTrue(screen.isInstance(ma.supportFragmentManager.findFragmentById(R.id.container)))
            assertTrue(ma.findViewById<View>(view).isShown)
        }
    }
}
