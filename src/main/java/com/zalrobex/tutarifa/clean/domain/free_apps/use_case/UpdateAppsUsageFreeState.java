/*
 * Marks a list of apps as free or not free in the usage repository, either on the calling thread
 * or on a new worker thread. The asynchronous path runs UpdateFreeApps, which calls the
 * synchronized method and then posts FreeAppsLoaded to the main looper, so completion is reported
 * on the main thread.
 */
package com.zalrobex.tutarifa.clean.domain.free_apps.use_case;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.free_apps.repository.FreeAppUsageRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.free_apps.FreeAppUsageRepositoryFactory;

import java.util.List;

public class UpdateAppsUsageFreeState {
    public static class Callback {
        public interface FreeAppsCallback {
            void appsUpdated();
        }
    }

    private class FreeAppsLoaded implements Runnable {
        Callback.FreeAppsCallback callback;

        public FreeAppsLoaded(Callback.FreeAppsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.appsUpdated();
        }
    }

    final FreeAppUsageRepository freeAppUsageRepository;

    private class UpdateFreeApps implements Runnable {
        private List<CustomFreeApp> customFreeApps;
        private boolean isFree;
        private Callback.FreeAppsCallback callback;

        public UpdateFreeApps(List<CustomFreeApp> customFreeApps, boolean isFree, Callback.FreeAppsCallback callback) {
            this.customFreeApps = customFreeApps;
            this.isFree = isFree;
            this.callback = callback;
        }

        @Override
        public void run() {
            // If this throws, the exception ends the worker thread and appsUpdated is never
            // posted.
            updateAppsUsageFreeState(customFreeApps, isFree);
            new Handler(Looper.getMainLooper()).post(new FreeAppsLoaded(callback));
        }
    }

    public UpdateAppsUsageFreeState() {
        // The current line plan is read once here, so the repository stays tied to the plan that
        // was current at construction.
        this(new FreeAppUsageRepositoryFactory(RelationLinePlan.getCurrent()));
    }

    public UpdateAppsUsageFreeState(FreeAppUsageRepositoryFactory freeAppUsageRepositoryFactory) {
        this(freeAppUsageRepositoryFactory.createRepository());
    }

    public UpdateAppsUsageFreeState(FreeAppUsageRepository freeAppUsageRepository) {
        this.freeAppUsageRepository = freeAppUsageRepository;
    }

    /**
     * Synchronized so that loops from several worker threads on the same instance do not
     * interleave their saves. An empty list saves nothing, and if saveApp throws, the remaining
     * apps are skipped.
     */
    public synchronized void updateAppsUsageFreeState(List<CustomFreeApp> customFreeApps, boolean isFree) {
        for (CustomFreeApp customFreeApp : customFreeApps) {
            freeAppUsageRepository.saveApp(customFreeApp.getPackageName(), isFree);
        }
    }

    /**
     * Returns at once, and appsUpdated runs on the main thread only after every app in the list
     * has been saved.
     */
    public void updateAppsUsageFreeState(List<CustomFreeApp> customFreeApps, boolean free, Callback.FreeAppsCallback callback) {
        Runnable updateFreeApps = new UpdateFreeApps(customFreeApps, free, callback);
        new Thread(updateFreeApps).start();
    }
}
