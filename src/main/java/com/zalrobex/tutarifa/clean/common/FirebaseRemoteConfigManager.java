/*
 * Reads one Firebase Remote Config value at a time through a chain that must be called in order.
 * withRemoteParam stores the key, withDefaultValue stores the default and registers it with
 * Firebase, and the Fetcher's fetchBoolean or fetchInteger fetches, activates and returns the
 * value. The key and default live in fields of the outer instance that the inner classes share, so
 * starting a second chain on the same instance changes what an earlier Fetcher reads. Fetching
 * blocks the caller through Tasks.await. Both fetch callbacks resolve the task, so a failed fetch
 * still yields the active or default value.
 */
package com.zalrobex.tutarifa.clean.common;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class FirebaseRemoteConfigManager {

    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Key and default for the current chain; withRemoteParam and withDefaultValue set them, and
     * the Fetcher and the fetch callbacks read them.
     */
    private String param;
    private Object defaultValue;

    public FirebaseRemoteConfigManager() {
        this.firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /**
     * Both listeners complete the task with a result. On success the fetched values are activated
     * first; on failure the error is logged and whatever is already active, or else the registered
     * default, is read. A fetch error therefore never fails the task.
     */
    private Task<Boolean> getBooleanParamTask() {
        final TaskCompletionSource<Boolean> taskCompletionSource = new TaskCompletionSource<>();
        firebaseRemoteConfig.fetch(getCacheExpiration())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        firebaseRemoteConfig.activateFetched();
                        boolean value = firebaseRemoteConfig.getBoolean(param);
                        taskCompletionSource.setResult(value);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Timber.w(e, "Error fetching config");
                        boolean value = firebaseRemoteConfig.getBoolean(param);
                        taskCompletionSource.setResult(value);
                    }
                });
        return taskCompletionSource.getTask();
    }

    /**
     * Cache age in seconds passed to fetch: one day normally, zero in developer mode.
     * withDefaultValue turns developer mode off before any Fetcher exists, so a chain used in
     * order always gets 86400.
     */
    private long getCacheExpiration() {
        long cacheExpiration = 86400; // One day in seconds.

        FirebaseRemoteConfigInfo info = firebaseRemoteConfig.getInfo();
        if (info.getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        return cacheExpiration;
    }

    /**
     * Same as the boolean task, but it reads a long and narrows it with an int cast that keeps
     * only the low 32 bits; for example, 4294967297 becomes 1.
     */
    private Task<Integer> getIntegerParamTask() {
        final TaskCompletionSource<Integer> taskCompletionSource = new TaskCompletionSource<>();
        firebaseRemoteConfig.fetch(getCacheExpiration())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        firebaseRemoteConfig.activateFetched();
                        long value = firebaseRemoteConfig.getLong(param);
                        taskCompletionSource.setResult((int) value);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Timber.w(e, "Error fetching config");
                        long value = firebaseRemoteConfig.getLong(param);
                        taskCompletionSource.setResult((int) value);
                    }
                });
        return taskCompletionSource.getTask();
    }

    /**
     * Turns developer mode off and registers a defaults map holding only this key and its value.
     */
    private void setupFirebaseRemoteConfig(String param, Object defaultValue) {
        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(false)
                        .build();

        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put(param, defaultValue);
        firebaseRemoteConfig.setConfigSettings(firebaseRemoteConfigSettings);
        firebaseRemoteConfig.setDefaults(firebaseDefaultMap);
    }

    public DefaultValueUpdater withRemoteParam(final @RemoteParam String param) {
        this.param = param;
        return new DefaultValueUpdater();
    }

    /**
     * Second step. Its Fetcher is the only way to read a value, so a default is always registered
     * before any fetch.
     */
    public class DefaultValueUpdater {

        public Fetcher withDefaultValue(Object value) {
            defaultValue = value;
            setupFirebaseRemoteConfig(param, defaultValue);
            return new Fetcher();
        }
    }

    public class Fetcher {

        /**
         * Starts from the default, so a failed or interrupted wait still returns it; the default
         * must be a non-null Boolean or the cast and unboxing throw. The call blocks until the
         * fetch completes, and the interrupt flag is restored so callers can still see an
         * interruption.
         */
        public Boolean fetchBoolean() {
            boolean returnValue = (Boolean) defaultValue;
            try {
                returnValue = Tasks.await(getBooleanParamTask());
            } catch (ExecutionException | InterruptedException e) {
                Timber.d(e, "fetchBoolean error");
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
            return returnValue;
        }

        /**
         * Integer counterpart of fetchBoolean; the default must be a non-null Integer.
         */
        public Integer fetchInteger() {
            int returnValue = (Integer) defaultValue;
            try {
                returnValue = Tasks.await(getIntegerParamTask());
            } catch (ExecutionException | InterruptedException e) {
                Timber.d(e, "fetchInteger error");
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
            return returnValue;
        }
    }

    /**
     * Source-only marker with no runtime effect, placed on the key passed to withRemoteParam.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RemoteParam {

    }

    /**
     * Remote Config key names meant for withRemoteParam.
     */
    public static class RemoteConfigParam {

        public static final String MIN_APP_VERSION_REQUIRED = "min_app_version_required";
        public static final String LATEST_APP_VERSION = "latest_app_version";
        public static final String CARRIER_RATINGS_ENABLED = "carrier_ratings_enabled";
        public static final String CELL_DATA_GRANULARITY = "cell_data_granularity";
        public static final String INTERNET_DATA_TIMED_GRANULARITY = "internet_data_timed_granularity";
        public static final String SEND_DATA_LIMIT = "send_data_limit";

    }
}
