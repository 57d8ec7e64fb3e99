/*
 * Builder-style helper that adds up to two OkHttp interceptors to a client builder. Callers chain
 * on(), then overrideServerCachePolicy and/or forceCacheWhenOffline, then apply(). Settings made
 * after apply() have no effect, because the interceptors are added only inside it. The offline
 * rule is an application interceptor that rewrites each outgoing request. The max-age rule is a
 * network interceptor that rewrites replies from the server, so it touches only replies that
 * really went over the network.
 */
package com.alralor.sim.game.box.api.base;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the cache rules of an OkHttpClient.Builder: a max-age that replaces the server's own
 * Cache-Control, and cached replies only while the network monitor says the device is offline.
 */
public class OkCacheControl {

    public interface NetworkMonitor {
        boolean isOnline();
    }

    private final OkHttpClient.Builder builder;
    /**
     * -1 means no override. apply() tests maxAge >= 0, so 0 is a real override that installs the
     * header max-age=0.
     */
    private long maxAge = -1;
    private TimeUnit maxAgeUnit;
    private NetworkMonitor networkMonitor;

    private OkCacheControl(OkHttpClient.Builder builder) {
        this.builder = builder;
    }

    public static OkCacheControl on(OkHttpClient.Builder builder) {
        return new OkCacheControl(builder);
    }

    public OkCacheControl overrideServerCachePolicy(long time, TimeUnit unit) {
        maxAge = time;
        maxAgeUnit = unit;
        return this;
    }

    public OkCacheControl forceCacheWhenOffline(NetworkMonitor monitor) {
        networkMonitor = monitor;
        return this;
    }

    public OkHttpClient.Builder apply() {
        if (networkMonitor != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The monitor is asked on every request rather than once in apply(), so a
                    // change in connectivity takes effect on the next call.
                    if (!networkMonitor.isOnline()) {
                        request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
        if (maxAge >= 0) {
            // Built once in apply() and reused for every response that passes through the network
            // interceptor.
            final String cacheControl = new CacheControl.Builder()
                    .maxAge((int) maxAge, maxAgeUnit).build().toString();
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request()).newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", cacheControl).build();
                }
            });
        }
        return builder;
    }
}
