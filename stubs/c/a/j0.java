package c.a;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Stand-in hand-off to kotlinx.coroutines: the main-thread dispatcher (kotlinx-coroutines-android).
 */
public final class j0 {
    public static CoroutineDispatcher a() {
        return Dispatchers.getMain();
    }
}
