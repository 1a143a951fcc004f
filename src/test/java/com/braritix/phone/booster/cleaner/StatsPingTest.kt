/*
 * Checks the stats ping that MA launches on its coroutine scope when it is created, against a
 * local HTTPS server that counts pings. A successful ping must be counted once for the app's
 * package name and version, and it must set up, load and show the interstitial. With no server
 * listening, no interstitial is set up. The last test checks that the interstitial is shown only
 * while isInFront is true.
 */
package com.braritix.phone.booster.cleaner

import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stats.server.StatsServer

@RunWith(RobolectricTestRunner::class)
class StatsPingTest {
    private var server: StatsServer? = null

    /** The stand-in on the stats server's port; the tests' JVM resolves stats.example to 127.0.0.1. */
    private fun serve() = StatsServer(443, "target/stats-server.p12", "changeit").also { server = it }

    /** Waits for MA's ping to end, then runs what it handed to the main thread. */
    private fun MA.pinged() = apply {
        // The ping's job is a child of scope, so joining the children waits for it. idle() then
        // runs what it posted to the main looper.
        runBlocking { scope.coroutineContext.job.children.forEach { it.join() } }
        idle()
    }

    @After
    fun stop() {
        // server is null in tests that never called serve(). Stopping the server frees the port so
        // that the next test can bind it.
        server?.stop()
    }

    @Test
    fun aPingOnStartSetsUpLoadsAndShowsTheInterstitial() {
        val stats = serve()
        val ma = start().pinged()
        // One ping is counted under the package name and version "4".
        assertEquals(1, stats.pings(ma.packageName, "4"))
        val ad = ma.interstitialAd!!
        assertEquals(1, ad.loads)
        // start() had resumed MA, so the loaded ad was shown once.
        assertEquals(1, ad.shows)
    }

    @Test
    fun withTheServerDownNoInterstitialIsSetUp() {
        // With nothing listening the ping does not succeed, and interstitialAd stays null.
        assertNull(start().pinged().interstitialAd)
    }

    @Test
    fun theInterstitialIsShownOnlyWhileMAIsInFront() {
        serve()
        memory(4096, 1024)
        // create() alone leaves MA unresumed, so the ad loads when the ping ends but is not shown.
        val controller = Robolectric.buildActivity(MA::class.java).create()
        val ad = controller.get().pinged().interstitialAd!!
        assertEquals(1, ad.loads)
        assertEquals(0, ad.shows)
        controller.start().resume()
        // A new request reaches the listener the ping set. It shows the ad while MA is resumed and
        // nothing after pause.
        ad.a(f.c.b.c.a.e_2.a().a())
        assertEquals(1, ad.shows)
        controller.pause()
        ad.a(f.c.b.c.a.e_2.a().a())
        assertEquals(1, ad.shows)
    }
}
