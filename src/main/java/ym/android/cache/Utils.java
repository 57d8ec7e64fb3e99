package ym.android.cache;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * File helpers of the data cache.
 */
public class Utils {

    /** The folder uniqueName inside the app's cache dir; null while no context is set up. */
    public static File getCacheDir(Context context, String uniqueName) {
        if (context == null) {
            return null;
        }
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return new File(cacheDir, uniqueName);
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
