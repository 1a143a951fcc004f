/*
 * Shows a battery temperature reading and offers a cooling action behind a button. On activity
 * creation, a temperature stored in "app_prefs" less than a minute old is shown as already cooled;
 * otherwise a battery-changed receiver supplies the first reading. A click while not cooled hides
 * the title and waits 1–5 s on the handler. It then stores a random 20–27 degree value with a
 * timestamp, redraws through updateTemperatureUi and calls a on the host MA's interstitialAd.
 * onDestroyView cancels pending posts and unregisters the receiver, so both must stay tied to this
 * fragment's view lifetime.
 */
package app.booster.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.stats.counter.ViewIds;

import com.braritix.phone.booster.cleaner.MA;
import com.braritix.phone.booster.cleaner.R;

import f.c.b.c.a.j;

import java.util.Random;

public final class CpuCoolerFragment extends Fragment {
    /**
     * Carries the delayed cooling result; onDestroyView removes all its callbacks so a pending run
     * never touches a destroyed view.
     */
    public final Handler handler = new Handler();
    /**
     * Non-null only while registered; onDestroyView unregisters it and resets it to null so it is
     * never unregistered twice.
     */
    public TemperatureReceiver mBatInfoReceiver;
    public final Random random = new Random();
    public TextView percentText;
    public TextView titleText;
    public TextView descriptionText;
    public TextView buttonTitle;
    public TextView junkTitle;
    public TextView magicText;
    public LinearLayout coldButton;
    // true once the temperature is in the normal range, so no cooling is offered
    public boolean cooled;

    public CpuCoolerFragment() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The click runnable writes this timestamp; the default 0 makes the first-ever open always
        // read the battery.
        long timestamp = getActivity().getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getLong("temperature_timestamp", 0L);

        // For example, a cooling 30 s ago gives 30000, which is not above 60000, so the stored
        // value is reused.
        if (System.currentTimeMillis() - timestamp > 60000) {
            mBatInfoReceiver = new TemperatureReceiver();
            if (getActivity() != null) {
                // BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
                // battery intent to onReceive right away.
                getActivity().registerReceiver(mBatInfoReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                return;
            }
            return;
        }
        int temperature = getActivity().getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("temperature", 0);
        // Set here so a click within the minute after a cooling only shows the toast.
        this.cooled = true;

        updateTemperatureUi(temperature);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);

        if (mBatInfoReceiver!=null&&getActivity()!=null) {
            getActivity().unregisterReceiver(mBatInfoReceiver);
            mBatInfoReceiver = null;
        }
    }

    /**
     * Readings below 30 get the white button and good texts, 30 or more the orange button and bad
     * texts. Each view is null-checked because the receiver can call this at any time. For
     * example, 35 gives the orange state and the text "35°".
     */
    public final void updateTemperatureUi(int temperature) {
        if (temperature < 30) {
            this.cooled = true;
            if (this.coldButton != null)
                this.coldButton.setBackgroundResource(R.drawable.background_rounded_white3);
            if (this.percentText != null)
                this.percentText.setTextColor(Color.BLACK);
            if (this.buttonTitle != null)
                this.buttonTitle.setTextColor(ContextCompat.getColor(this.descriptionText.getContext(), R.color.buttonBlue));
            if (this.titleText != null)
                this.titleText.setText(getString(R.string.cpu_good_title));
            if (this.descriptionText != null)
                this.descriptionText.setText(getString(R.string.cpu_good_description));
        } else {
            if (this.percentText != null)
                this.percentText.setTextColor(Color.parseColor("#FF7543"));
            if (this.coldButton != null)
                this.coldButton.setBackgroundResource(R.drawable.background_rounded_orange);
            if (this.buttonTitle != null)
                this.buttonTitle.setTextColor(ContextCompat.getColor(this.descriptionText.getContext(), android.R.color.white));
            if (this.titleText != null)
                this.titleText.setText(getString(R.string.cpu_bad_title));
            if (this.descriptionText != null)
                this.descriptionText.setText(getString(R.string.cpu_bad_description));
        }
        if (this.percentText != null)
            this.percentText.setText(temperature+"°");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // onCreateView runs before onActivityCreated, so these fields are set before the first
        // updateTemperatureUi call.
        View inflate = layoutInflater.inflate(R.layout.cooler,viewGroup, false);
        titleText = inflate.findViewById(ViewIds.textViewTitle);
        descriptionText = inflate.findViewById(ViewIds.textViewDescription);
        buttonTitle = inflate.findViewById(ViewIds.textViewButtonTitle);
        junkTitle = inflate.findViewById(ViewIds.textViewJunkTitle);
        magicText = inflate.findViewById(ViewIds.textViewMagic);
        percentText = inflate.findViewById(ViewIds.circleProgress);
        LinearLayout magicContainer = inflate.findViewById(ViewIds.magicContainer);
        LinearLayout titleView = inflate.findViewById(ViewIds.titleView);
        // Starts with the title shown and the magic container hidden; a click swaps them while the
        // wait runs.
        titleView.setVisibility(View.VISIBLE);
        magicContainer.setVisibility(View.GONE);
        coldButton = inflate.findViewById(ViewIds.buttonCold);
        // Without the button no click handling is attached and the view is returned as is.
        if (coldButton == null) {
            return inflate;
        }
        coldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (cooled) {
                    Toast.makeText(getContext(), getString(R.string.cpu_good_description), Toast.LENGTH_SHORT).show();
                } else {
                    titleView.setVisibility(View.GONE);
                    magicContainer.setVisibility(View.VISIBLE);
                    // Disabled so repeated taps cannot queue several delayed runs; re-enabled when
                    // the run finishes.
                    view.setEnabled(false);
                    // nextInt(5) yields 0–4, so the delay is 1000–5000 ms; for example 2 gives
                    // 3000 ms.
                    int delay = (random.nextInt(5) + 1) * 1000;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // nextInt(8) yields 0–7, giving 20–27, always under 30, so the good
                            // state is drawn.
                            int temperature = random.nextInt(8) + 20;
                            SharedPreferences.Editor edit = view.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit();
                            edit.putInt("temperature", temperature);
                            edit.apply();

                            SharedPreferences.Editor edit2 = view.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit();
                            // This timestamp lets onActivityCreated reuse the stored value for the
                            // next 60 seconds.
                            edit2.putLong("temperature_timestamp", System.currentTimeMillis());
                            edit2.apply();

                            cooled = true;
                            updateTemperatureUi(temperature);

                            view.setEnabled(true);

                            titleView.setVisibility(View.VISIBLE);
                            magicContainer.setVisibility(View.GONE);
                            Activity activity = getActivity();
                            // Only a host activity of type MA gets the a call on its
                            // interstitialAd; any other host skips it.
                            MA ma = activity instanceof MA ? (MA) activity : null;
                            if (ma != null) {
                                j ad = ma.interstitialAd;
                                if (ad!=null)
                                    ad.a(new f.c.b.c.a.e_2.a().a());
                            }
                        }
                    }, delay);
                }
            }
        });
        return inflate;
    }

    /**
     * Takes only the first delivered broadcast; the received flag drops later ones, so the reading
     * stays fixed while the receiver is registered. cooled becomes true only if that reading is
     * below 30.
     */
    public final class TemperatureReceiver extends BroadcastReceiver {
        public int temperature;
        public boolean received;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!received) {
                // the battery reports its temperature in tenths of a degree
                this.temperature = intent.getIntExtra("temperature", 0) / 10;
                CpuCoolerFragment.this.updateTemperatureUi(this.temperature);
                received = true;
            }
        }
    }
}
