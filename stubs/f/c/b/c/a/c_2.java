package f.c.b.c.a;

/**
 * Stand-in for the interstitial-ad SDK: the ad listener. g() is told when the ad has loaded.
 */
public abstract class c_2 {
    public void g() {
    }

    public void h() {
    }

    public void d(k error) {
    }

    public void c(int errorCode) {
    }

    public void f() {
    }
}
