package f.c.b.c.a;

import android.content.Context;

/**
 * Stand-in for the interstitial-ad SDK's interstitial: no ad network here. Loading tells the
 * listener at once that the ad has loaded; loads and shows are counted so that they can be seen.
 */
public class j {
    public String unitId;
    public c_2 listener;
    public int loads;
    public int shows;

    public j(Context context) {
    }

    public void c(String unitId) {
        this.unitId = unitId;
    }

    public void b(c_2 listener) {
        this.listener = listener;
    }

    public void a(e_2 request) {
        loads++;
        if (listener != null) listener.g();
    }

    public void e() {
        shows++;
    }
}
