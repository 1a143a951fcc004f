/*
 * Shows four junk categories with sizes in MB and a clean button. onActivityCreated picks a random
 * size of 10–29 for each category, unless "junk_timestamp" in "app_prefs" is under a minute old;
 * then all sizes are zero and cleaning is switched off. updateViews renders the sizes. It also
 * fills junkPaths with the top-level entries of /system and, once READ_EXTERNAL_STORAGE is
 * granted, of the external storage root, either right away or in onRequestPermissionsResult. A
 * click while cleaning is needed hides the content and launches CleanTrashCoroutine with this
 * fragment on the main dispatcher in GlobalScope; otherwise a toast is shown.
 */
package app.booster.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.stats.counter.ViewIds;

import com.braritix.phone.booster.cleaner.R;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public final class JunkFragment extends Fragment {
    /**
     * onRequestPermissionsResult compares against 1023 so results of other permission requests are
     * ignored.
     */
    public final int requestCode;
    /**
     * Sizes are in MB and rendered with " mb"; all four at zero means nothing to clean.
     */
    public float cacheSize;
    public float tempSize;
    public float restSize;
    public float systemSize;
    public TextView buttonTitleView;
    public TextView junkTitleView;
    public TextView magicText;
    public TextView titleView;
    public TextView cacheSizeView;
    public TextView tempSizeView;
    public TextView restSizeView;
    public TextView systemSizeView;
    public LinearLayout cleanButton;
    public LinearLayout magicContainer;
    public ConstraintLayout contentView;
    /**
     * Cleared and refilled in onActivityCreated, or filled after the permission result; storage
     * entries come before system entries.
     */
    public ArrayList<String> junkPaths = new ArrayList<>();
    /**
     * Raw map from Integer view id to View, created lazily by findViewCached.
     */
    public HashMap viewCache;
    public final Random random = new Random();
    /**
     * Starts true; only onActivityCreated sets it false, after a cleaning within the last minute.
     */
    public boolean needsClean = true;

    public JunkFragment() {
        requestCode = 1023;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.junk,viewGroup, false);
        this.titleView = inflate.findViewById(ViewIds.textViewTrashTitle);
        this.cacheSizeView = inflate.findViewById(ViewIds.textViewCacheSize);
        this.tempSizeView = inflate.findViewById(ViewIds.textViewTempSize);
        this.restSizeView = inflate.findViewById(ViewIds.textViewRestSize);
        this.systemSizeView = inflate.findViewById(ViewIds.textViewSystemSize);
        this.cleanButton = inflate.findViewById(ViewIds.buttonClean);
        this.contentView = inflate.findViewById(ViewIds.linearLayout);
        this.magicContainer = inflate.findViewById(ViewIds.magicContainer);
        this.magicText = inflate.findViewById(ViewIds.textViewMagic);
        this.buttonTitleView = inflate.findViewById(ViewIds.textViewButtonTitle);
        this.junkTitleView = inflate.findViewById(ViewIds.textViewJunkTitle);
        // Runs before onActivityCreated sets the sizes, so the first render uses zeros: the "no
        // need" title and "0.0 mb" for each category.
        this.updateViews();
        this.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                if (needsClean) {
                    magicContainer.setVisibility(View.VISIBLE);
                    // The click can only happen after onCreateView has returned, so getView inside
                    // findViewCached is non-null here.
                    TextView trashTitle = (TextView)JunkFragment.this.findViewCached(ViewIds.textViewTrashTitle);
                    trashTitle.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    // starts the cleaning coroutine
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new CleanTrashCoroutine(JunkFragment.this));
                } else {
                    Toast.makeText(clickedView.getContext(), JunkFragment.this.getString(R.string.no_need_for_clean), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cached views lets a recreated view hierarchy get fresh lookups instead of
        // stale ones.
        if (this.viewCache != null)
            this.viewCache.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode) {
            // The /system list is rebuilt here because onActivityCreated already cleared junkPaths
            // and took the request branch without filling it.
            File[] systemFiles = new File("/system").listFiles();
            ArrayList<String> systemPaths = new ArrayList<>();
            for (File file : systemFiles)
                systemPaths.add("/system/" + file.getName());
            // A cancelled request leaves both arrays empty, and a denial sets grantResults[0] to
            // PERMISSION_DENIED; both add only the /system entries.
            if (permissions.length == 0 || grantResults.length == 0
                    || !"android.permission.READ_EXTERNAL_STORAGE".equals(permissions[0]) || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                this.junkPaths.addAll(systemPaths);
            else {
                String storagePath = Environment.getExternalStorageDirectory().toString();
                File[] storageFiles = (new File(storagePath)).listFiles();
                ArrayList<String> storagePaths = new ArrayList<>();
                if (storageFiles != null)
                    for (File file : storageFiles)
                        storagePaths.add(storagePath + "/" + file.getName());
                this.junkPaths.addAll(storagePaths);
                // Same order as the granted branch in onActivityCreated: storage entries first,
                // then /system.
                this.junkPaths.addAll(systemPaths);
            }
        }
    }

    /**
     * Returns null before the view exists. A null findViewById result is stored but reads back as
     * null, so it is looked up again next time.
     */
    public View findViewCached(int id) {
        if (viewCache == null)
            viewCache = new HashMap();
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = getView();
            if (view == null)
                return null;
            view = view.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        long timestamp = getActivity().getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getLong("junk_timestamp", 0);
        // random junk sizes are shown unless a cleaning ran within the last minute
        if (System.currentTimeMillis() - timestamp > 60000L) {
            // nextInt(20) yields 0–19, so each size is 10–29; for example 7 gives 17.0.
            this.cacheSize = (float)(this.random.nextInt(20) + 10);
            this.tempSize = (float)(this.random.nextInt(20) + 10);
            this.restSize = (float)(this.random.nextInt(20) + 10);
            this.systemSize = (float)(this.random.nextInt(20) + 10);
        } else {
            // With needsClean false, a click only shows the no-need toast.
            needsClean = false;
            this.cacheSize = 0.0F;
            this.tempSize = 0.0F;
            this.restSize = 0.0F;
            this.systemSize = 0.0F;
        }

        this.updateViews();
        // Cleared so a second onActivityCreated does not append duplicate paths.
        this.junkPaths.clear();
        // When not granted, the path list stays empty until onRequestPermissionsResult fills it
        // using the same request code.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, this.requestCode);
        else {
            File[] systemFiles = (new File("/system")).listFiles();
            ArrayList<String> systemPaths = new ArrayList<>();
            for (File file : systemFiles)
                systemPaths.add("/system/" + file.getName());
            // Each entry becomes the storage root, a slash and the entry name.
            String storagePath = Environment.getExternalStorageDirectory().toString();
            File[] storageFiles = (new File(storagePath)).listFiles();
            ArrayList<String> storagePaths = new ArrayList<>();
            if (storageFiles != null)
                for (File file : storageFiles)
                    storagePaths.add(storagePath + "/" + file.getName());
            this.junkPaths.addAll(storagePaths);
            this.junkPaths.addAll(systemPaths);
        }
    }

    public final void updateViews() {
        Context context;
        int color;
        // The "need" title in red shows if any size is above zero; written with !(x > 0), a
        // negative or NaN size counts as zero.
        if (!(this.cacheSize > 0) && !(this.tempSize > 0) && !(this.restSize > 0) && !(this.systemSize > 0)) {
            this.titleView.setText(this.getString(R.string.no_need_for_clean));
            context = this.titleView.getContext();
            color = R.color.headerWhite;
        } else {
            this.titleView.setText(this.getString(R.string.need_for_clean));
            context = this.titleView.getContext();
            color = R.color.progressGradientRed;
        }
        this.titleView.setTextColor(ContextCompat.getColor(context, color));
        // Float concatenation always shows a decimal, for example 17.0F gives "17.0 mb".
        this.cacheSizeView.setText(this.cacheSize + " mb");
        this.tempSizeView.setText(this.tempSize + " mb");
        this.restSizeView.setText(this.restSize + " mb");
        this.systemSizeView.setText(this.systemSize + " mb");
    }

}
