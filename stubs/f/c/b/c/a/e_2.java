package f.c.b.c.a;

/**
 * Stand-in for the interstitial-ad SDK: an ad request, made by its builder e_2.a.
 */
public class e_2 {
    public static class a {
        public e_2 a() {
            return new e_2();
        }
    }
}
