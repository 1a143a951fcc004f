/*
 * Tests the junk screen. It checks which paths the screen gathers depending on the storage-read
 * permission, the cleaning run that shows those paths one every 200 ms before zeroing the four
 * sizes, and the one-minute window after a clean in which a tap only shows a toast. Before each
 * test a Download folder is made on external storage, so the storage side has one known entry. The
 * expected system entries are read from /system in the same way.
 */
package com.braritix.phone.booster.cleaner

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Application
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import app.booster.fragment.JunkFragment
import f.c.b.c.a.j
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class JunkTest {
    /**
     * These are the four size fields, each shown as "<float> mb".
     */
    private val sizes = listOf(R.id.textViewCacheSize, R.id.textViewTempSize, R.id.textViewRestSize, R.id.textViewSystemSize)
    /**
     * Each entry of /system is prefixed with its folder, in File.list order, which the screen's
     * list must match.
     */
    private val system get() = File("/system").list()!!.map { "/system/$it" }
    private lateinit var storage: List<String>

    private fun MA.junk() = supportFragmentManager.findFragmentById(R.id.container) as JunkFragment

    @Before
    fun storageHoldsAFolder() {
        val folder = File(Environment.getExternalStorageDirectory(), "Download")
        folder.mkdirs()
        storage = listOf(folder.path)
    }

    @Test
    fun cleanShowsEachPathThenZeroesTheSizesAndStoresTheTime() {
        shadowOf(app as Application).grantPermissions(READ_EXTERNAL_STORAGE)
        val ma = open(R.id.buttonJunk)
        ma.interstitialAd = j(ma)
        // Before a clean every size is a value between 10 and 29 mb.
        for (size in sizes) assertTrue(ma.text(size).removeSuffix(" mb").toFloat() in 10f..29f)
        assertEquals(ma.getString(R.string.need_for_clean), ma.text(R.id.textViewTrashTitle))
        // With the grant held, the storage paths come first and the system paths follow.
        assertEquals(storage + system, ma.junk().junkPaths)

        ma.findViewById<View>(R.id.buttonClean).performClick()
        assertTrue(ma.findViewById<View>(R.id.magicContainer).isShown)
        for (path in storage + system) {
            // Each path replaces the last 200 ms later, the first one 200 ms after the tap, so the
            // loop reads them in order.
            idle(200)
            assertEquals(path, ma.text(R.id.textViewMagic))
        }
        // Once the last path has passed, every size reads "0.0 mb", the title changes and
        // junk_timestamp is set.
        for (size in sizes) assertEquals("0.0 mb", ma.text(size))
        assertEquals(ma.getString(R.string.no_need_for_clean), ma.text(R.id.textViewTrashTitle))
        assertTrue(prefs.getLong("junk_timestamp", 0L) > 0L)
        assertEquals(1, ma.interstitialAd!!.loads)
    }

    @Test
    fun thePermissionResultFillsTheJunkPaths() {
        // Without a grant, opening the screen requests READ_EXTERNAL_STORAGE. The first pass
        // answers that request as granted, the second, after a fresh open, as denied, and a denial
        // leaves only the system paths.
        var ma = open(R.id.buttonJunk)
        for ((result, paths) in listOf(PackageManager.PERMISSION_GRANTED to storage + system,
            PackageManager.PERMISSION_DENIED to system)) {
            val request = shadowOf(ma).lastRequestedPermission
            assertEquals(listOf(READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
            ma.onRequestPermissionsResult(request.requestCode, arrayOf(READ_EXTERNAL_STORAGE), intArrayOf(result))
            assertEquals(paths, ma.junk().junkPaths)
            // Each reopen replaces the screen and makes a new request, which the next pass or the
            // code after the loop answers.
            ma = open(R.id.buttonJunk)
        }

        // A storage root that lists nothing, after the request and when already granted.
        Environment.getExternalStorageDirectory().deleteRecursively()
        val request = shadowOf(ma).lastRequestedPermission
        ma.onRequestPermissionsResult(request.requestCode, arrayOf(READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // With the storage root deleted, a granted answer adds nothing to the system paths, and
        // the same holds when the grant is already held on opening.
        assertEquals(system, ma.junk().junkPaths)
        shadowOf(app as Application).grantPermissions(READ_EXTERNAL_STORAGE)
        assertEquals(system, open(R.id.buttonJunk).junk().junkPaths)
    }

    @Test
    fun withinAMinuteOfACleanTheSizesAreZeroAndATapOnlyToasts() {
        // A clean stored as now falls within the minute, so the sizes open at zero and a tap shows
        // a toast instead of running.
        prefs.edit().putLong("junk_timestamp", System.currentTimeMillis()).apply()
        val ma = open(R.id.buttonJunk)
        for (size in sizes) assertEquals("0.0 mb", ma.text(size))
        ma.findViewById<View>(R.id.buttonClean).performClick()
        assertEquals(ma.getString(R.string.no_need_for_clean), ShadowToast.getTextOfLatestToast())
        assertTrue(!ma.findViewById<View>(R.id.magicContainer).isShown)
    }
}
