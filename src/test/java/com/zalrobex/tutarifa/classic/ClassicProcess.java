package com.zalrobex.tutarifa.classic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.zalrobex.sdk.stats.repository.RepositoryStatsProviderSingleton;
import com.zalrobex.tutarifa.AppSnapshotListeners;
import com.zalrobex.tutarifa.AppStart;
import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.service.LoadWeplanCacheService;
import com.zalrobex.tutarifa.classic.utils.Preferences;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import net.danlew.android.joda.JodaTimeAndroid;

import org.robolectric.Robolectric;

/**
 * A process of the classic app in a test: start() does what the device and AppWePlan.onCreate's
 * main-process part do (providers, Facebook, Joda, the database from its asset, the services activities bind); end() drops what one test's
 * application leaves in static singletons (the database helper, the preferences, the in-memory cache, the SDK's snapshot
 * listeners and stats provider), so the next test starts as a new process would.
 */
public final class ClassicProcess {

    private ClassicProcess() {
    }

    public static void start(AppWePlan app) throws Exception {
        DatabaseHelper.getInstance().close();
        clearStatic(Preferences.class, "instance");
        clearStatic(WeplanCache.class, "singleton");
        AppStart.startProviders(app);
        FacebookSdk.sdkInitialize(app.getApplicationContext());
        AppEventsLogger.activateApp(app);
        JodaTimeAndroid.init(app);
        DatabaseHelper.create();
        // The platform binds the manifest's services: every BaseActivity's SpiceManager binds this one.
        Intent cache = new Intent(app, LoadWeplanCacheService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(cache.getComponent(),
                Robolectric.buildService(LoadWeplanCacheService.class, cache).create().get().onBind(cache));
    }

    public static void end() throws Exception {
        // The process ends once the background tasks it started (AsyncTasks writing the database) are done.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 5_000;
        while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        DatabaseHelper.getInstance().close();
        clearStatic(Preferences.class, "instance");
        clearStatic(WeplanCache.class, "singleton");
        AppSnapshotListeners.INSTANCE.remove();
        clearStatic(RepositoryStatsProviderSingleton.class, "instance");
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
