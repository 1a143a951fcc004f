package f.c.b.c.a;

/**
 * Stand-in for the interstitial-ad SDK: a load error.
 */
public class k {
}
