// Stand-in for QuitNowCache (com.fewlaps.quitnowcache): no registry here serves it; only what this project calls.
package com.fewlaps.quitnowcache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * An in-memory key/value cache: each value is kept until its keep-alive time has passed (a keep-alive of
 * 0 or less keeps it until it is removed). Safe to use from several threads.
 */
public class QNCache<T> {

    private static final class Entry<T> {
        final T value;
        final long expiresAt;

        Entry(T value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    private final ConcurrentHashMap<String, Entry<T>> entries = new ConcurrentHashMap<>();
    private final long defaultKeepAliveInMillis;

    QNCache(long defaultKeepAliveInMillis) {
        this.defaultKeepAliveInMillis = defaultKeepAliveInMillis;
    }

    /** Stores the value with the cache's default keep-alive (forever unless the builder set one). */
    public void set(String key, T value) {
        set(key, value, defaultKeepAliveInMillis);
    }

    public void set(String key, T value, long keepAliveInMillis) {
        if (key == null) {
            return;
        }
        if (value == null) {
            entries.remove(key);
            return;
        }
        long expiresAt = keepAliveInMillis > 0 ? System.currentTimeMillis() + keepAliveInMillis : Long.MAX_VALUE;
        entries.put(key, new Entry<>(value, expiresAt));
    }

    public void set(String key, T value, long keepAliveUnits, TimeUnit timeUnit) {
        set(key, value, timeUnit.toMillis(keepAliveUnits));
    }

    /** The value stored under the key, or null when there is none or its keep-alive has passed. */
    public T get(String key) {
        if (key == null) {
            return null;
        }
        Entry<T> entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() >= entry.expiresAt) {
            entries.remove(key, entry);
            return null;
        }
        return entry.value;
    }

    public void remove(String key) {
        if (key != null) {
            entries.remove(key);
        }
    }
}
