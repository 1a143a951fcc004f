/*
 * Tests the CPU cooler screen, whose temperature comes from the battery broadcast in tenths of a
 * degree. The first test cools a hot reading and then checks that the stored, lower value outlives
 * a view rebuild and a later hotter broadcast. The second places the good/hot boundary at exactly
 * thirty degrees and checks that a tap on a cool CPU only shows a toast.
 */
package com.braritix.phone.booster.cleaner

import android.view.View
import f.c.b.c.a.j
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CoolerTest {

    @Test
    fun coolingAHotCpuStoresALowerTemperatureWhichTheNextOpeningShows() {
        // 345 tenths is 34.5 degrees and shows as "34°", so the fraction is dropped rather than
        // rounded.
        battery(50, 345)
        val ma = open(R.id.buttonCooler)
        ma.interstitialAd = j(ma)
        assertEquals("34°", ma.text(R.id.circleProgress))
        assertEquals(ma.getString(R.string.cpu_bad_title), ma.text(R.id.textViewTitle))

        ma.findViewById<View>(R.id.buttonCold).performClick()
        assertTrue(ma.findViewById<View>(R.id.magicContainer).isShown)
        // After five seconds the cooling run has stored a temperature between 20 and 27 and the
        // title has turned good.
        idle(5000)
        val cooled = prefs.getInt("temperature", 0)
        assertTrue(cooled in 20..27)
        assertEquals("$cooled°", ma.text(R.id.circleProgress))
        assertEquals(ma.getString(R.string.cpu_good_title), ma.text(R.id.textViewTitle))
        assertTrue(ma.findViewById<View>(R.id.titleView).isShown)
        assertEquals(1, ma.interstitialAd!!.loads)

        val screen = ma.supportFragmentManager.findFragmentById(R.id.container)!!
        // Detaching and reattaching rebuilds the fragment's view without making a new fragment,
        // and the rebuilt view must still show the stored temperature.
        ma.supportFragmentManager.beginTransaction().detach(screen).commitNow()
        ma.supportFragmentManager.beginTransaction().attach(screen).commitNow()
        assertEquals("$cooled°", ma.text(R.id.circleProgress))
        // A broadcast of 40.0 degrees after cooling still leaves the stored value on display when
        // the screen is reopened.
        battery(50, 400)
        open(R.id.buttonCooler, ma)
        assertEquals("$cooled°", ma.text(R.id.circleProgress))
    }

    @Test
    fun belowThirtyIsGoodAndATapOnlyToastsWhileThirtyIsHot() {
        // 299 is 29.9 degrees, which is below thirty and counts as good.
        battery(50, 299)
        val ma = open(R.id.buttonCooler)
        assertEquals(ma.getString(R.string.cpu_good_title), ma.text(R.id.textViewTitle))
        ma.findViewById<View>(R.id.buttonCold).performClick()
        assertEquals(ma.getString(R.string.cpu_good_description), ShadowToast.getTextOfLatestToast())
        assertTrue(!ma.findViewById<View>(R.id.magicContainer).isShown)
        idle(5000)
        // A temperature_timestamp of 0 means none was stored, so the toast-only tap recorded no
        // cooling.
        assertEquals(0L, prefs.getLong("temperature_timestamp", 0L))

        // 300 is exactly 30.0 degrees, which already shows the hot title.
        battery(50, 300)
        open(R.id.buttonCooler, ma)
        assertEquals(ma.getString(R.string.cpu_bad_title), ma.text(R.id.textViewTitle))
    }
}
