/*
 * Drives the battery screen under Robolectric. A sticky battery broadcast fixes the level and
 * temperature, the screen is opened from MA, and its remaining-time figures are checked against
 * the random factors the screen stored in prefs. Then a mode is tapped and the main looper is
 * advanced step by step to read its progress texts. The first test follows Ultra through
 * brightness, Wi-Fi, the stored time and the interstitial reload. The second runs Normal with the
 * write-settings grant, then Extreme without it.
 */
package com.braritix.phone.booster.cleaner

import android.app.AppOpsManager
import android.bluetooth.BluetoothAdapter
import android.net.wifi.WifiManager
import android.os.Process
import android.provider.Settings
import android.view.View
import f.c.b.c.a.j
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryTest {
    /**
     * Formats minutes the way the screen is expected to: 300 gives "5h 0m" and 45 gives "45m".
     */
    private fun time(minutes: Int) = if (minutes >= 60) "${minutes / 60}h ${minutes % 60}m" else "${minutes}m"
    private val wifi get() = app.getSystemService(WifiManager::class.java)
    /**
     * A default of -1 makes a brightness that was never written show as -1 rather than a plausible
     * value.
     */
    private fun brightness() = Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1)

    @Test
    fun ultraRunsItsStepsThenStoresItsTimeWhichTheNextOpeningShows() {
        battery(50, 300)
        wifi.isWifiEnabled = true
        val ma = open(R.id.buttonBattery)
        ma.interstitialAd = j(ma)
        assertEquals("50%", ma.text(R.id.circleProgress))
        // The normal time is the stored factor times the level of 50. A battery_rnd of 6 gives 300
        // minutes, "5h 0m". The factors are read after open because the screen stores them when it
        // opens.
        val normal = prefs.getInt("battery_rnd", 0) * 50
        val ultra = normal + prefs.getInt("ultra_rnd", 0)
        assertEquals(time(normal), ma.text(R.id.textViewRemainBattery))
        assertEquals("Normal ${time(normal)}", ma.text(R.id.textViewButtonOne))
        assertEquals("Ultra ${time(ultra)}", ma.text(R.id.textViewButtonTwo))
        val extreme = normal + prefs.getInt("extreme_rnd", 0)
        assertEquals("Extreme ${time(extreme)}", ma.text(R.id.textViewButtonThree))

        ma.findViewById<View>(R.id.textViewButtonTwo).performClick()
        assertTrue(ma.findViewById<View>(R.id.pbar).isShown)
        // The first step shows at once and each later one 2 s after it, so idle(0) followed by
        // three idle(2000) reads the four texts in order.
        val steps = (1..4).map { idle(if (it == 1) 0 else 2000); ma.text(R.id.textViewMagic) }
        assertEquals(listOf(R.string.decrease_80, R.string.decrease_performance, R.string.closing_background_apps,
            R.string.closing_system_services).map { ma.getString(it) + "..." }, steps)
        assertEquals(25, brightness())
        assertFalse(wifi.isWifiEnabled)
        // Three more seconds let the run finish: the Ultra time is shown and stored as
        // battery_remained, the progress bar hides and the interstitial is loaded once.
        idle(3000)
        assertEquals(time(ultra), ma.text(R.id.textViewRemainBattery))
        assertEquals(ultra, prefs.getInt("battery_remained", 0))
        assertFalse(ma.findViewById<View>(R.id.pbar).isShown)
        assertEquals(1, ma.interstitialAd!!.loads)

        // Reopening on the same MA shows the stored Ultra time, while the Normal line is still
        // computed from the factor and the level.
        open(R.id.buttonBattery, ma)
        assertEquals(time(ultra), ma.text(R.id.textViewRemainBattery))
        assertEquals("Normal ${time(normal)}", ma.text(R.id.textViewButtonOne))
    }

    @Test
    fun normalSetsBrightnessWithTheWriteGrantAndOpensTheGrantScreenWithoutIt() {
        battery(40, 300)
        wifi.isWifiEnabled = false
        val ma = open(R.id.buttonBattery)
        ma.findViewById<View>(R.id.textViewButtonOne).performClick()
        // Eight seconds lets Normal finish. It sets brightness to 220 and turns Wi-Fi and
        // Bluetooth on, and with the grant held it opens no settings screen.
        idle(8000)
        assertEquals(220, brightness())
        assertTrue(wifi.isWifiEnabled)
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
        assertEquals(null, shadowOf(ma).nextStartedActivity)

        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 100)
        // MODE_ERRORED on the write-settings op withdraws the grant as Robolectric reports it.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        ma.findViewById<View>(R.id.textViewButtonThree).performClick()
        // Extreme then runs for 11 s without the grant. The brightness written just before stays
        // at 100, and the grant screen is the next activity started.
        idle(11_000)
        assertEquals(100, brightness())
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(ma).nextStartedActivity.action)
    }
}
