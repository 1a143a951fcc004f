package app.booster.fragment

import android.content.Context
import android.view.View
import android.widget.TextView
import app.stats.counter.ViewIds
import com.braritix.phone.booster.cleaner.MA
import f.c.b.c.a.e_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun cleanTrash(frag: JunkFragment) {
    for (path in frag.junkPaths) {
        delay(200)
        frag.magicText.text = path
    }
    frag.cacheSize = 0f
    frag.tempSize = 0f
    frag.restSize = 0f
    frag.systemSize = 0f
    frag.updateViews()
    frag.magicContainer.visibility = View.GONE
    frag.contentView.visibility = View.VISIBLE
    frag.requireView().findViewById<TextView>(ViewIds.textViewTrashTitle).visibility = View.VISIBLE
    frag.activity!!.applicationContext
        .getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        .edit().putLong("junk_timestamp", System.currentTimeMillis()).apply()
    frag.needsClean = false
    (frag.activity as? MA)?.interstitialAd?.a(e_2.a().a())
}

/**
 * The cleaning coroutine's body, as JunkFragment starts it.
 */
class CleanTrashCoroutine(private val frag: JunkFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = cleanTrash(frag)
}
