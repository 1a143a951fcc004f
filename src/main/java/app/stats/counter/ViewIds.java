/*
 * Provides a set of the app's view ids as plain int constants in a package outside the app's own.
 * Code there, and the tests, can name a view through this class without importing R. Each field
 * takes its value from R.id, so an id that is dropped from the layouts stops this class from
 * compiling rather than failing at run time.
 */
package app.stats.counter;

import com.braritix.phone.booster.cleaner.R;

/**
 * The view ids the screens look up, each equal to its R.id value.
 */
public final class ViewIds {
    /**
     * buttonOptimize, buttonCold, buttonClean and textViewRemainBatteryTitle are the fields MATest
     * uses to tell which screen is showing, so they must stay tied to the ids on those screens.
     */
    public static final int buttonClean = R.id.buttonClean;
    public static final int buttonCold = R.id.buttonCold;
    public static final int buttonOptimize = R.id.buttonOptimize;
    public static final int circleProgress = R.id.circleProgress;
    public static final int linearLayout = R.id.linearLayout;
    public static final int magicContainer = R.id.magicContainer;
    public static final int pbar = R.id.pbar;
    public static final int phoneIsGoodView = R.id.phoneIsGoodView;
    public static final int progressView = R.id.progressView;
    public static final int textView2 = R.id.textView2;
    public static final int textView3 = R.id.textView3;
    public static final int textViewButtonOne = R.id.textViewButtonOne;
    public static final int textViewButtonTwo = R.id.textViewButtonTwo;
    public static final int textViewButtonThree = R.id.textViewButtonThree;
    public static final int textViewButtonTitle = R.id.textViewButtonTitle;
    public static final int textViewCacheSize = R.id.textViewCacheSize;
    public static final int textViewDescription = R.id.textViewDescription;
    public static final int textViewJunkTitle = R.id.textViewJunkTitle;
    public static final int textViewMagic = R.id.textViewMagic;
    public static final int textViewRam1 = R.id.textViewRam1;
    public static final int textViewRam2 = R.id.textViewRam2;
    public static final int textViewRemainBattery = R.id.textViewRemainBattery;
    public static final int textViewRemainBatteryTitle = R.id.textViewRemainBatteryTitle;
    public static final int textViewRestSize = R.id.textViewRestSize;
    public static final int textViewSystemSize = R.id.textViewSystemSize;
    public static final int textViewTempSize = R.id.textViewTempSize;
    public static final int textViewTitle = R.id.textViewTitle;
    public static final int titleView = R.id.titleView;
    public static final int textViewTrashTitle = R.id.textViewTrashTitle;

    /**
     * The constructor is private, so the class is never instantiated and only serves as a holder
     * for the constants.
     */
    private ViewIds() {
    }
}
