/*
 * Turns (folder, method name, args) into one slash-joined key, then stores or looks up
 * DataCacheManagement entries under that key.
 */
package ym.android.cache;

import com.google.protobuf.micro.MessageMicro;

/**
 * Backs messages up in the data cache under a key made of a folder name, the method name and its
 * arguments, and finds them again under the same key.
 */
public class DataCacheUtil {

    /** Stores message for ttl ms under the key of (dir, methodName, args). */
    public static void backup(String dir, long ttl, MessageMicro message, String methodName, String... args) {
        DataCacheManagement management = DataCacheManagement.getInstance();
        CacheFile cacheFile = management.newCacheFile(getKey(dir, methodName, args), "",
                System.currentTimeMillis() + ttl);
        management.writeCacheFile(message, cacheFile);
    }

    /** The entry backed up under the key of (dir, methodName, args), expired or not; null if none. */
    public static CacheFile getCacheFile(String dir, String methodName, String... args) {
        return DataCacheManagement.getInstance().getCacheFile(getKey(dir, methodName, args));
    }

    /** E.g. ("temp", "cfg/tve", "3") gives "temp/cfg/tve/3". */
    private static String getKey(String dir, String methodName, String... args) {
        StringBuilder key = new StringBuilder(dir).append('/').append(methodName);
        // Null args give just "dir/methodName". An argument that contains "/" gives the same key
        // as separate arguments; for example, ("a/b") and ("a", "b") both end in "/a/b".
        if (args != null) {
            for (String arg : args) {
                key.append('/').append(arg);
            }
        }
        return key.toString();
    }
}
