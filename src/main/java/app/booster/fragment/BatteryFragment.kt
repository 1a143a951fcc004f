/*
 * Shows the battery level and three remaining-time estimates, and when a mode button is pressed it
 * runs a timed sequence that changes system settings. onCreateView reads the level from the sticky
 * battery broadcast and combines it with random factors kept in the "app_prefs" preferences. It
 * then labels the buttons and wires one listener per mode. All modes share the fragment's single
 * countDownTimer: a click cancels whatever timer is running and hides the remaining-time views
 * through setViewsVisibility. The timer's onFinish shows those views again with the chosen
 * estimate and stores it under "battery_remained", which the next onCreateView displays.
 */
package app.booster.fragment

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.stats.counter.ViewIds
import com.braritix.phone.booster.cleaner.MA
import com.braritix.phone.booster.cleaner.R
import f.c.b.c.a.e_2
import java.util.Random

/**
 * Holds the view references and the one running timer that the nested listeners reach through
 * their fragment field. onCreateView must have run before any listener or setViewsVisibility uses
 * these views.
 */
class BatteryFragment : Fragment() {

    /**
     * Set in onCreateView and toggled only by setViewsVisibility; reading them before the view is
     * created throws because they are lateinit.
     */
    lateinit var remainView: View
    lateinit var remainTitleView: View
    lateinit var magicView: View
    lateinit var progressView: View
    /**
     * Only one timer is kept here. Each button cancels the stored one before replacing it, and
     * onDestroyView cancels it, so clicks on this fragment never leave two sequences running.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Shared source for the random factors drawn in onCreateView.
     */
    val random = Random()
    /**
     * Each entry is the status text for one timer tick, so the array size sets the length of the
     * ultra run and of the normal run. UltraCountDown acts at indices 1 and 3, so reordering
     * changes which text shows with which settings change.
     */
    val ultraStepIds = intArrayOf(
        R.string.decrease_80,
        R.string.decrease_performance,
        R.string.closing_background_apps,
        R.string.closing_system_services,
    )
    /**
     * Five entries give five ticks for the extreme run; ExtremeCountDown acts at indices 1 and 4,
     * so the entries must stay aligned with those cases.
     */
    val extremeStepIds = intArrayOf(
        R.string.decrease_90,
        R.string.decrease_performance,
        R.string.closing_background_apps,
        R.string.locking_apps,
        R.string.closing_power_consumption,
    )

    /**
     * If no sticky battery broadcast is returned, the labels keep their layout text and the
     * buttons get no listeners.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        val view = inflater.inflate(R.layout.battery, container, false)
        val tvRemainBattery = view.findViewById<TextView>(ViewIds.textViewRemainBattery)
        val btnOne = view.findViewById<TextView>(ViewIds.textViewButtonOne)
        val btnTwo = view.findViewById<TextView>(ViewIds.textViewButtonTwo)
        val btnThree = view.findViewById<TextView>(ViewIds.textViewButtonThree)
        val tvMagic = view.findViewById<TextView>(ViewIds.textViewMagic)
        remainView = view.findViewById<TextView>(ViewIds.textViewRemainBattery)
        remainTitleView = view.findViewById<TextView>(ViewIds.textViewRemainBatteryTitle)
        magicView = view.findViewById<TextView>(ViewIds.textViewMagic)
        progressView = view.findViewById<ProgressBar>(ViewIds.pbar)
        val tvCircleProgress = view.findViewById<TextView>(ViewIds.circleProgress)
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Passing a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent
        // without registering anything, so there is nothing to unregister later.
        val batteryStatus: Intent? = view.context.registerReceiver(null, ifilter)

        batteryStatus?.let {
            val currentLevel = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // The level is a fraction of scale: level 45 of scale 100 gives 0.45, and the circle
            // shows "45%".
            val level = currentLevel.toFloat() / scale.toFloat()
            val levelInt = (level * 100).toInt()
            tvCircleProgress.text = "$levelInt%"

            val currentTime = System.currentTimeMillis()
            val lastTime =
                view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getLong(
                    "last_battery_check", 0L
                )

            // The random factors are regenerated at most once a minute, otherwise the stored ones are reused
            var basicRnd = 0
            var ultraRnd = 0
            var extremeRnd = 0
            // A first run reads lastTime 0, so the difference exceeds a minute and new factors are
            // drawn. basicRnd falls in 6..12. At level 0.5, ultraRnd is (200..299) × 0.5 =
            // 100..149 and extremeRnd is (1000..1199) × 0.5 = 500..599.
            if (currentTime - lastTime > 1000L * 60L) {
                basicRnd = 6 + random.nextInt(7)
                ultraRnd = ((200 + random.nextInt(100)) * level).toInt()
                extremeRnd = ((1000 + random.nextInt(200)) * level).toInt()

                view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                    .putInt("battery_rnd", basicRnd).apply()
                view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                    .putInt("ultra_rnd", ultraRnd).apply()
                view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                    .putInt("extreme_rnd", extremeRnd).apply()
                // The check time is written along with the factors, so reads within the next
                // minute reuse this exact set.
                view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                    .putLong("last_battery_check", currentTime).apply()
            } else {
                // A missing key reads 0, which makes the total 0 and leaves only the ultra or
                // extreme factor in those estimates.
                basicRnd = view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .getInt("battery_rnd", 0)
                ultraRnd = view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .getInt("ultra_rnd", 0)
                extremeRnd = view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .getInt("extreme_rnd", 0)
            }
            // Estimates are in minutes. basicRnd 10 at level 50 gives total 500; with ultraRnd 125
            // and extremeRnd 550, the buttons show 625 and 1050 minutes.
            val total = basicRnd * currentLevel
            val totalForUltra = total + ultraRnd
            val totalForExtreme = total + extremeRnd

            // The large label shows the estimate stored by the last finished mode, not the new
            // total; a stored value of 0 or a missing key falls back to total.
            var lastTotal = view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getInt("battery_remained", 0)
            if (lastTotal <= 0) lastTotal = total

            // Minutes split into hours and remainder: 500 gives "8h 20m", and 45 gives only "45m"
            // because the hour part is 0. The same rule formats every label below.
            val lastHour = lastTotal / 60
            val lastMinute = "${(lastTotal % 60)}m"
            tvRemainBattery.text = if (lastHour > 0) "${lastHour}h $lastMinute" else lastMinute

            val totalHour = total / 60
            val totalMinute = "${(total % 60)}m"
            btnOne.text = "${getString(R.string.normal)} ${if (totalHour > 0) "${totalHour}h $totalMinute" else totalMinute}"
            val totalHourForUltra = totalForUltra / 60
            val totalMinuteForUltra = "${(totalForUltra % 60)}m"
            btnTwo.text =
                "${getString(R.string.ultra)} ${if (totalHourForUltra > 0) "${totalHourForUltra}h $totalMinuteForUltra" else totalMinuteForUltra}"
            val totalHourForExtreme = totalForExtreme / 60
            val totalMinuteForExtreme = "${(totalForExtreme % 60)}m"
            btnThree.text =
                "${getString(R.string.extreme)} ${if (totalHourForExtreme > 0) "${totalHourForExtreme}h $totalMinuteForExtreme" else totalMinuteForExtreme}"

            // The normal mode restores settings. It waits out a silent timer, then raises
            // brightness and turns Wi-Fi and Bluetooth back on.
            val defaultListener = View.OnClickListener {
                setViewsVisibility(false)

                countDownTimer?.cancel()
                tvMagic.text = getString(R.string.switching_to_normal) + "..."
                // The timer runs 2000 × 4 = 8000 ms. The tick body is empty and only onFinish
                // matters, so no extra margin is added as in the other modes.
                countDownTimer = object : CountDownTimer(2000L * ultraStepIds.size, 2000L) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    // Uses the normal total captured when the view was built, showing it and
                    // storing it for the next view.
                    override fun onFinish() {
                        setViewsVisibility(true)
                        val totalHour = total / 60
                        val totalMinute = "${(total % 60)}m"
                        tvRemainBattery.text = if (totalHour > 0) "${totalHour}h $totalMinute" else totalMinute

                        view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                            .putInt("battery_remained", total).apply()
                        // On API 23 and later, writing system settings needs a user grant. Without
                        // it the grant screen is opened, and brightness is left unchanged for this
                        // run.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(
                                view.context
                            )
                        ) {
                            val writeSettingsIntent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            view.context.startActivity(writeSettingsIntent)
                        } else {
                            // Manual mode is set first so that the fixed brightness of 220 on the
                            // 0–255 scale is not replaced by automatic adjustment.
                            Settings.System.putInt(
                                view.context.contentResolver,
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                            );
                            Settings.System.putInt(
                                view.context.contentResolver,
                                Settings.System.SCREEN_BRIGHTNESS,
                                220
                            );
                        }
                        val wifiManager =
                            view.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        if (!wifiManager.isWifiEnabled) wifiManager.isWifiEnabled = true

                        // getDefaultAdapter returns null on devices without Bluetooth, and ?.let
                        // then skips the block.
                        BluetoothAdapter.getDefaultAdapter()?.let {
                            if (!it.isEnabled) it.enable()
                        }

                        (activity as? MA)?.interstitialAd?.a(e_2.a().a())
                    }
                }
                countDownTimer?.start()
            }
            btnOne.setOnClickListener(defaultListener)
            // Ultra and extreme get their own listener objects carrying the precomputed total and
            // the views, because their timers need these after this method returns.
            btnTwo.setOnClickListener(UltraClickListener(this, tvRemainBattery, totalForUltra, view, tvMagic))
            btnThree.setOnClickListener(ExtremeClickListener(this, tvRemainBattery, totalForExtreme, view, tvMagic))
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops pending ticks and onFinish, which would otherwise change settings
        // and write to views after the view is destroyed.
        countDownTimer?.cancel()
    }

    /**
     * true shows the remaining-time label and title and hides the progress bar and status text;
     * false does the reverse while a mode runs.
     */
    fun setViewsVisibility(isFinish: Boolean) {
        if (isFinish) {
            remainView.visibility = View.VISIBLE
            remainTitleView.visibility = View.VISIBLE
            progressView.visibility = View.GONE
            magicView.visibility = View.GONE
        } else {
            progressView.visibility = View.VISIBLE
            magicView.visibility = View.VISIBLE
            remainView.visibility = View.GONE
            remainTitleView.visibility = View.GONE
        }
    }

    /**
     * Starts the ultra sequence; total is the ultra estimate that onFinish shows and stores.
     */
    class UltraClickListener(val fragment: BatteryFragment, val remainText: TextView, val total: Int, val view: View, val magicText: TextView) : View.OnClickListener {
        /**
         * Performs one ultra step per tick and keeps its own position in step.
         */
        class UltraCountDown(val listener: UltraClickListener, millisUntilFinished: Long, countDownInterval: Long) : CountDownTimer(millisUntilFinished, countDownInterval) {
            /**
             * Starts at 0 for each new timer, so a repeated click restarts the steps from the
             * first text.
             */
            var step = 0

            /**
             * The timer ticks once at start and then every interval. With 9000 ms, steps 0..3 land
             * at about 0, 2, 4 and 6 s, and the bound check ignores any later tick.
             */
            override fun onTick(millisUntilFinished: Long) {
                if (step < listener.fragment.ultraStepIds.size) {
                    when (step) {
                        // Step 1 dims the screen to 25, or opens the grant screen if writing
                        // settings is not allowed.
                        1 -> {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(
                                    listener.view.context
                                )
                            ) {
                                val writeSettingsIntent =
                                    Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                listener.view.context.startActivity(writeSettingsIntent)
                            } else {
                                Settings.System.putInt(
                                    listener.view.context.contentResolver,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                                );
                                Settings.System.putInt(
                                    listener.view.context.contentResolver,
                                    Settings.System.SCREEN_BRIGHTNESS,
                                    25
                                );
                            }
                        }
                        // Step 3 turns Wi-Fi and Bluetooth off, but only if they are currently on.
                        3 -> {
                            val wifiManager =
                                listener.view.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            if (wifiManager.isWifiEnabled) wifiManager.isWifiEnabled = false

                            BluetoothAdapter.getDefaultAdapter()?.let {
                                if (it.isEnabled) it.disable()
                            }
                        }
                    }
                    // The text is set after the step's action, so the label shown names the step
                    // just performed.
                    listener.magicText.text = listener.fragment.getString(listener.fragment.ultraStepIds[step]) + "..."
                    step++
                }
            }

            /**
             * Shows the remaining-time views again with the ultra estimate and stores that
             * estimate, so the next onCreateView displays it as the remaining time.
             */
            override fun onFinish() {
                listener.fragment.setViewsVisibility(true)
                val totalHour = listener.total / 60
                val totalMinute = "${(listener.total % 60)}m"
                listener.remainText.text = if (totalHour > 0) "${totalHour}h $totalMinute" else totalMinute
                listener.view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("battery_remained", listener.total).apply()
                (listener.fragment.activity as? MA)?.interstitialAd?.a(e_2.a().a())
            }
        }

        /**
         * Cancels any running sequence, including the normal one, before replacing it.
         */
        override fun onClick(v: View?) {
            fragment.setViewsVisibility(false)

            fragment.countDownTimer?.cancel()
            // Each 2000 ms tick advances one step. The extra 1000 ms keeps the last step's tick,
            // which a timer skips once less than one interval is left (8000 + 1000 ms).
            fragment.countDownTimer =
                UltraCountDown(this@UltraClickListener, 2000L * fragment.ultraStepIds.size + 1000L, 2000L)
            fragment.countDownTimer?.start()
        }
    }

    /**
     * Follows the same flow as the ultra listener, but uses the extreme step list and estimate.
     */
    class ExtremeClickListener(val fragment: BatteryFragment, val remainText: TextView, val total: Int, val view: View, val magicText: TextView) : View.OnClickListener {
        /**
         * With 11 000 ms and a 2000 ms interval, the five steps land at about 0, 2, 4, 6 and 8 s.
         */
        class ExtremeCountDown(val listener: ExtremeClickListener, millisUntilFinished: Long, countDownInterval: Long) : CountDownTimer(millisUntilFinished, countDownInterval) {
            var step = 0

            override fun onTick(millisUntilFinished: Long) {
                if (step < listener.fragment.extremeStepIds.size) {
                    when (step) {
                        // Step 1 dims brightness exactly as the ultra sequence does.
                        1 -> {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(
                                    listener.view.context
                                )
                            ) {
                                val writeSettingsIntent =
                                    Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                listener.view.context.startActivity(writeSettingsIntent)
                            } else {
                                Settings.System.putInt(
                                    listener.view.context.contentResolver,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                                );
                                Settings.System.putInt(
                                    listener.view.context.contentResolver,
                                    Settings.System.SCREEN_BRIGHTNESS,
                                    25
                                );
                            }
                        }
                        // Step 4 is the last index, so Wi-Fi and Bluetooth go off on the final
                        // tick before onFinish.
                        4 -> {
                            val wifiManager =
                                listener.view.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                            if (wifiManager.isWifiEnabled) wifiManager.isWifiEnabled = false

                            BluetoothAdapter.getDefaultAdapter()?.let {
                                if (it.isEnabled) it.disable()
                            }
                        }
                    }
                    listener.magicText.text = listener.fragment.getString(listener.fragment.extremeStepIds[step]) + "..."
                    step++
                }
            }

            /**
             * Ends the same way as ultra, but stores the extreme estimate under battery_remained.
             */
            override fun onFinish() {
                listener.fragment.setViewsVisibility(true)
                val totalHour = listener.total / 60
                val totalMinute = "${(listener.total % 60)}m"
                listener.remainText.text = if (totalHour > 0) "${totalHour}h $totalMinute" else totalMinute
                listener.view.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("battery_remained", listener.total).apply()
                (listener.fragment.activity as? MA)?.interstitialAd?.a(e_2.a().a())
            }
        }

        /**
         * Hides the remaining-time views before the first step's text appears.
         */
        override fun onClick(v: View?) {
            fragment.setViewsVisibility(false)

            fragment.countDownTimer?.cancel()
            // The duration is 5 × 2000 ms + 1000 ms = 11 000 ms, one tick per extreme step; the
            // extra 1000 ms keeps the last one, as with ultra.
            fragment.countDownTimer =
                ExtremeCountDown(this@ExtremeClickListener, 2000L * fragment.extremeStepIds.size + 1000L, 2000L)
            fragment.countDownTimer?.start()
        }
    }
}
