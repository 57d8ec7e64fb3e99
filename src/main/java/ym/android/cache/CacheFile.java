/*
 * An immutable value for one cache entry. getCacheFile and newCacheFile build the same object and
 * differ only in how the caller uses it. AbstractService compares getExpires with
 * System.currentTimeMillis to decide whether the entry is fresh; DataCacheUtil.backup sets the
 * expiry and always gives an empty etag.
 */
package ym.android.cache;

import com.google.protobuf.micro.MessageMicro;

/**
 * One entry of the data cache: its key, an etag and the time (ms) it expires. read() loads the
 * message stored under the key.
 */
public class CacheFile {

    private final String key;
    private final String etag;
    /**
     * An absolute time in ms since the epoch, e.g. the backup time plus its ttl.
     */
    private final long expires;

    private CacheFile(String key, String etag, long expires) {
        this.key = key;
        this.etag = etag;
        this.expires = expires;
    }

    /** An entry found in the cache. */
    public static CacheFile getCacheFile(String key, String etag, long expires) {
        return new CacheFile(key, etag, expires);
    }

    /** An entry about to be written. */
    public static CacheFile newCacheFile(String key, String etag, long expires) {
        return new CacheFile(key, etag, expires);
    }

    public String getKey() {
        return key;
    }

    public String getEtag() {
        return etag;
    }

    public long getExpires() {
        return expires;
    }

    /** The message stored under this entry's key, or null when it cannot be read. */
    public <T extends MessageMicro> T read(Class<T> clazz) {
        return DataCacheManagement.getInstance().readCacheFile(clazz, this);
    }
}
