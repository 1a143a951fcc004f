/*
 * Requests a counter URL that carries the app's package name. Only when the server answers HTTP
 * 200 does it build the activity's interstitial ad on the UI thread, attach a listener and ask it
 * to load. The listener calls e() only while the activity reports isInFront. Any other response
 * code skips the ad, and every thrown exception ends the call silently.
 */
package app.stats.counter

import com.braritix.phone.booster.cleaner.MA
import f.c.b.c.a.c_2
import f.c.b.c.a.e_2
import f.c.b.c.a.j
import f.c.b.c.a.k
import kotlinx.coroutines.CoroutineScope
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class StatsPingCoroutine(private val scope: CoroutineScope, private val activity: MA) {

    /**
     * Blocks the calling thread on connect and then on read, each capped at 60000 ms, so it can
     * take about two minutes before returning. Only the ad work is posted to the UI thread.
     */
    fun ping() {
        try {
            val url = URL("https://stats.example/app-stats/counter?bundle_id=${activity.packageName}&version=4")
            val httpsURLConnection = url.openConnection() as HttpsURLConnection
            httpsURLConnection.requestMethod = "GET"
            httpsURLConnection.connectTimeout = 60000
            httpsURLConnection.readTimeout = 60000
            httpsURLConnection.connect()

            // Only after a successful answer is the ad set up and loaded on the UI thread
            if (httpsURLConnection.responseCode == HttpsURLConnection.HTTP_OK) {
                // activity.interstitialAd is only assigned and used here on the UI thread.
                activity.runOnUiThread {
                    activity.interstitialAd = j(activity)
                    activity.interstitialAd?.c("YOUR_AD_UNIT_ID")
                    activity.interstitialAd?.b(object : c_2() {
                        override fun g() {
                            // isInFront is checked when this callback runs. If it is false,
                            // nothing happens and nothing retries later.
                            if (activity.isInFront) activity.interstitialAd?.e()
                        }
                        override fun h() {}
                        override fun d(error: k?) {}
                        override fun c(errorCode: Int) {}
                        override fun f() {}
                    })
                    activity.interstitialAd?.a(e_2.a().a())
                }
            }
        } catch (throwable: Throwable) {
            // Any failure is ignored
        }
    }
}
