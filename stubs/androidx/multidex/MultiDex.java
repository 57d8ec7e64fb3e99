/* Stand-in for androidx MultiDex (not served here). install does nothing: on the JVM (and on
 * Android 5.0+, where ART loads every dex file) there is no 64K-method dex limit to work around. */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Does nothing on every platform, whereas the library installs secondary dex files on
     * platforms without native multidex.
     */
    public static void install(Context context) {
    }
}
