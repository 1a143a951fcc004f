package app.booster.fragment

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.stats.counter.ViewIds
import com.braritix.phone.booster.cleaner.MA
import com.braritix.phone.booster.cleaner.R
import f.c.b.c.a.e_2
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Random

class BoosterFragment : Fragment() {
    private val handler = Handler()
    private val random = Random()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.booster, container, false)

        val textView2 = v.findViewById<TextView>(ViewIds.textView2)
        val textView3 = v.findViewById<TextView>(ViewIds.textView3)
        val textViewRam1 = v.findViewById<TextView>(ViewIds.textViewRam1)
        val textViewRam2 = v.findViewById<TextView>(ViewIds.textViewRam2)
        val lastCheck = v.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .getLong("last_booster_check", 0L)
        val currentTime = System.currentTimeMillis()
        val buttonOptimize = v.findViewById<TextView>(ViewIds.buttonOptimize)
        val progressView = v.findViewById<LinearLayout>(ViewIds.progressView)
        val phoneIsGoodView = v.findViewById<LinearLayout>(ViewIds.phoneIsGoodView)

        val memoryInfo = ActivityManager.MemoryInfo()
        val activityManager = activity?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memoryInfo)
        val totalMemory = memoryInfo.totalMem / (1024 * 1024) //MB
        var availMemory = memoryInfo.availMem / (1024 * 1024) //MB
        if (availMemory >= totalMemory) {
            availMemory = totalMemory - (100 + random.nextInt(100))
        }
        var proccesesCount = 5 + random.nextInt(5)
        val savedAvailMemory = v.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .getFloat("avail_memory", 0f).toDouble()
        if (savedAvailMemory > 0) {
            availMemory = (savedAvailMemory + random.nextInt(20)).toLong()
        }

        if (currentTime - lastCheck > 60_000 / 2) {
            phoneIsGoodView.visibility = View.GONE
            buttonOptimize.visibility = View.VISIBLE
            progressView.visibility = View.GONE
        } else {
            phoneIsGoodView.visibility = View.VISIBLE
            buttonOptimize.visibility = View.GONE
            progressView.visibility = View.GONE
            val saveProcesses = v.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getInt("running_processes", 0)
            if (saveProcesses > 0) {
                proccesesCount = kotlin.math.min(proccesesCount, saveProcesses)
            }
        }

        textView2.text = proccesesCount.toString()
        val totalMemDouble = totalMemory / 1024.0
        val usedMemory = (totalMemory - availMemory)
        val usedMemDouble = usedMemory / 1024.0
        val usedPercent =
            100.0 - availMemory.toDouble() / totalMemory.toDouble() * 100.0
        textView3.text = "${BigDecimal(usedPercent).setScale(1, RoundingMode.HALF_EVEN)} %"

        Log.d("BoosterFragment", "totalMemory: $totalMemory; availMemory:$availMemory")
        var ram1Text = ""
        if (totalMemDouble >= 1.0) {
            textViewRam2.text = "/ " +
                    BigDecimal(totalMemDouble)
                        .setScale(2, RoundingMode.HALF_EVEN).toString() +
                    " GB"
        } else {
            textViewRam2.text = "/ " +
                    totalMemory.toBigDecimal()
                        .setScale(2, RoundingMode.HALF_EVEN).toString() +
                    " MB"
        }
        if (usedMemDouble >= 1.0) {
            ram1Text =
                BigDecimal(usedMemDouble).setScale(2, RoundingMode.HALF_EVEN).toString() + " GB"
        } else {
            ram1Text = usedMemory.toBigDecimal().setScale(2, RoundingMode.HALF_EVEN).toString() +
                    " MB"
        }
        textViewRam1.text = "$ram1Text "

        val circleProgressBar = v.findViewById<TextView>(ViewIds.circleProgress)

        buttonOptimize.setOnClickListener(
            OptimizeClickListener(
                progressView,
                buttonOptimize,
                phoneIsGoodView,
                usedPercent,
                availMemory,
                totalMemory,
                usedMemory,
                ram1Text,
                textViewRam1,
                textView3,
                circleProgressBar,
                proccesesCount,
                textView2
            )
        )


        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
    }

    private inner class OptimizeClickListener(
        private val progressView: LinearLayout,
        private val buttonOptimize: TextView,
        private val phoneIsGoodView: LinearLayout,
        private val usedPercent: Double,
        private val availMemory: Long,
        private val totalMemory: Long,
        private val usedMemory: Long,
        private var ram1Text: String,
        private val textViewRam1: TextView,
        private val textView3: TextView,
        private val circleProgressBar: TextView,
        private val runningProcesses: Int,
        private val textView2: TextView
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            progressView.visibility = View.VISIBLE
            buttonOptimize.visibility = View.GONE
            phoneIsGoodView.visibility = View.GONE
            val activityDelay = random.nextInt(10)
            var deltaAvail: Double
            if (usedPercent < 70) {
                deltaAvail =
                    (availMemory / 100).toDouble() * (7 + random.nextInt(20))
                if (availMemory + deltaAvail > totalMemory) {
                    deltaAvail = (
                        (totalMemory - availMemory) /
                            (1 + random.nextInt(4))
                        ).toDouble()
                }
            } else {
                deltaAvail = ((totalMemory - availMemory) /
                    (1 + random.nextInt(4))).toDouble()
            }

            val updateRunnable = UpdateRunnable(deltaAvail, v)

            handler.postDelayed(updateRunnable, activityDelay * 1000L)
        }

        private inner class UpdateRunnable(
            private val deltaAvail: Double,
            private val clickedView: View
        ) : Runnable {
            override fun run() {
                progressView.visibility = View.GONE
                buttonOptimize.visibility = View.GONE
                phoneIsGoodView.visibility = View.VISIBLE
                val deltaUsed = totalMemory - (availMemory + deltaAvail)
                val deltaUsedText =
                    if (usedMemory / 1024 >= 1L) {
                         " GB " to (
                            deltaUsed / 1024
                            ).toBigDecimal()
                            .setScale(2, RoundingMode.HALF_EVEN).toString()
                    } else {
                        " MB " to BigDecimal(deltaUsed)
                            .setScale(2, RoundingMode.HALF_EVEN).toString()
                    }
                ram1Text = deltaUsedText.second + deltaUsedText.first
                textViewRam1.text = ram1Text
                val usedPercent =
                    BigDecimal(100.0 - (availMemory + deltaAvail) / totalMemory * 100.0)
                        .setScale(1, RoundingMode.HALF_EVEN)
                textView3.text = "$usedPercent %"
                circleProgressBar.text = (availMemory + deltaAvail).toInt().toString()
                val reducedProcCount =
                    runningProcesses - random.nextInt(2)
                val currentTime = System.currentTimeMillis()
                clickedView.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .edit().putLong("last_booster_check", currentTime).apply()
                clickedView.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .edit().putFloat("avail_memory", (availMemory + deltaAvail).toFloat()).apply()
                clickedView.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .edit().putInt("running_processes", reducedProcCount).apply()
                textView2.text = reducedProcCount.toString()
                (activity as? MA)?.interstitialAd?.a(e_2.a().a())
            }
        }
    }
}
