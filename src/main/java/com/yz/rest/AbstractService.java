/*
 * Subclasses supply request, parseResponse and getFromCache. This base class binds them to the one
 * path given at construction and chooses between the network and the DataCacheUtil entry in the
 * "temp" folder. requestData always asks the server, getData prefers an unexpired cached value,
 * and getCache never asks the server. Nothing here writes to the cache; storing a reply is left to
 * subclasses.
 */
package com.yz.rest;

import android.content.Context;

import ym.android.cache.CacheFile;
import ym.android.cache.DataCacheUtil;
import ym.android.rest.client.Response;

/**
 * Base of the SDK's services: one server path, a request, the parsing of its reply, and a cached
 * copy. The methodName handed to the subclass is the service's path; a subclass that backs a reply
 * up calls DataCacheUtil.backup("temp", ttl, message, methodName, args...), which is the entry
 * getData and getCache look for with the same args.
 */
public abstract class AbstractService<T> {

    /** The folder name the services back their replies up under. */
    private static final String CACHE_DIR = "temp";

    /**
     * This is kept as given and not reduced to the application context; subclasses read it
     * directly.
     */
    protected Context context;
    private final String path;

    public AbstractService(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    protected abstract Response request(String methodName, String path, String... args);

    protected abstract T parseResponse(Response response, String methodName, String... args);

    protected abstract T getFromCache(CacheFile cacheFile, String methodName, String... args);

    /** Asks the server and returns the parsed reply (null/failure value as parseResponse decides). */
    public T requestData(String... args) {
        // path is passed both as methodName and as path, so the methodName matches the key under
        // which getData and getCache look up the cache.
        Response response = request(path, path, args);
        return parseResponse(response, path, args);
    }

    /**
     * The cached value while its entry has not expired and getFromCache gives one; otherwise asks
     * the server.
     */
    public T getData(String... args) {
        CacheFile cacheFile = DataCacheUtil.getCacheFile(CACHE_DIR, path, args);
        // The test is a strict "greater than". For example, an entry expiring 1000 ms after now is
        // used, but one expiring exactly now goes to the server.
        if (cacheFile != null && cacheFile.getExpires() > System.currentTimeMillis()) {
            T cached = getFromCache(cacheFile, path, args);
            // A null from getFromCache, such as an unreadable entry, falls through to a network
            // request.
            if (cached != null) {
                return cached;
            }
        }
        return requestData(args);
    }

    /** The cached value, expired or not, without asking the server; null when nothing is cached. */
    public T getCache(String... args) {
        CacheFile cacheFile = DataCacheUtil.getCacheFile(CACHE_DIR, path, args);
        if (cacheFile == null) {
            return null;
        }
        return getFromCache(cacheFile, path, args);
    }
}
