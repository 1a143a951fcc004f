package c.a;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;

/**
 * Stand-in hand-off to kotlinx.coroutines: the global coroutine scope.
 */
public final class s0 {
    public static final CoroutineScope a = GlobalScope.INSTANCE;
}
