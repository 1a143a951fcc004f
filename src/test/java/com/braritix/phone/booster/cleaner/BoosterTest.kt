/*
 * Tests the memory booster screen on the device that start() sets up: 4096 MB in total with 1024
 * MB free. The first test checks the initial figures, taps optimize, waits out its delay and
 * checks that the new figures are derived from the stored avail_memory and running_processes. The
 * second stores a check time of now and confirms that the screen skips the optimize step and shows
 * the stored state.
 */
package com.braritix.phone.booster.cleaner

import android.view.View
import f.c.b.c.a.j
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.math.RoundingMode

@RunWith(RobolectricTestRunner::class)
class BoosterTest {
    private fun MA.shown(id: Int) = findViewById<View>(id).isShown
    /**
     * BigDecimal(value) keeps the exact binary value of the double, and setScale gives the number
     * of decimals the screen prints; for example 2.5 at scale 2 prints "2.50".
     */
    private fun rounded(value: Double, decimals: Int) = BigDecimal(value).setScale(decimals, RoundingMode.HALF_EVEN)

    @Test
    fun optimizeFreesMemoryAfterItsDelayAndStoresIt() {
        val ma = open(R.id.buttonBooster)
        ma.interstitialAd = j(ma)
        // 3072 MB used out of 4096 gives 3072/1024 = "3.00 GB " used, and 3072/4096 gives "75.0
        // %".
        assertEquals("3.00 GB ", ma.text(R.id.textViewRam1))
        assertEquals("/ 4.00 GB", ma.text(R.id.textViewRam2))
        assertEquals("75.0 %", ma.text(R.id.textView3))
        val processes = ma.text(R.id.textView2).toInt()
        assertTrue(processes in 5..9)

        ma.findViewById<View>(R.id.buttonOptimize).performClick()
        assertTrue(ma.shown(R.id.progressView))
        // Ten seconds covers the optimize delay, after which the good-state view replaces the
        // progress view.
        idle(10_000)
        assertTrue(ma.shown(R.id.phoneIsGoodView))
        val avail = prefs.getFloat("avail_memory", 0f)
        assertTrue(avail > 1024)
        // For example, 1536 MB free gives (4096-1536)/1024 = "2.50 GB " and 100-37.5 = "62.5 %".
        assertEquals("${rounded((4096 - avail) / 1024.0, 2)} GB ", ma.text(R.id.textViewRam1))
        assertEquals("${rounded(100 - avail / 4096.0 * 100, 1)} %", ma.text(R.id.textView3))
        val reduced = prefs.getInt("running_processes", 0)
        // The shown count drops by at most one from the count before the clean.
        assertTrue(reduced in processes - 1..processes)
        assertEquals(reduced.toString(), ma.text(R.id.textView2))
        assertEquals(1, ma.interstitialAd!!.loads)
    }

    @Test
    fun withinThirtySecondsShowsTheStoredGoodState() {
        // A check time of now falls within the thirty seconds. 3072 MB free out of 4096 is 25 %
        // used, and the range leaves room for how the screen derives the figure from the stored
        // float.
        prefs.edit().putLong("last_booster_check", System.currentTimeMillis())
            .putFloat("avail_memory", 3072f).putInt("running_processes", 3).apply()
        val ma = open(R.id.buttonBooster)
        assertTrue(ma.shown(R.id.phoneIsGoodView))
        assertTrue(!ma.shown(R.id.buttonOptimize))
        assertEquals("3", ma.text(R.id.textView2))
        assertTrue(ma.text(R.id.textView3).removeSuffix(" %").toDouble() in 24.5..25.0)
    }
}
