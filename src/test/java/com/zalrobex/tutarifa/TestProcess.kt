package com.zalrobex.tutarifa

import android.app.ActivityManager
import android.app.job.JobScheduler
import android.os.AsyncTask
import android.os.Looper
import androidx.core.app.JobIntentService
import androidx.room.RoomDatabase
import butterknife.internal.DebouncingOnClickListener
import com.zalrobex.sdk.core.extension.ServiceManagerSingleton
import com.zalrobex.sdk.core.service.ServiceManagerProvider
import com.zalrobex.sdk.stats.repository.RepositoryStatsProviderSingleton
import com.zalrobex.tutarifa.classic.cache.WeplanCache
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.SingletonFilterComparison
import com.zalrobex.tutarifa.classic.service.ComparisonService
import com.zalrobex.tutarifa.classic.service.WebServiceClient
import com.zalrobex.tutarifa.classic.utils.Preferences
import com.zalrobex.tutarifa.clean.domain.splash.usecase.ReadHistory
import com.zalrobex.utils.async.BackgroundExecutor
import com.zalrobex.weplansdk.BaseEventSource
import com.zalrobex.weplansdk.PowerEventTracker
import com.zalrobex.weplansdk.SdkAccountSyncManager
import com.zalrobex.weplansdk.SdkManager
import com.zalrobex.weplansdk.SdkProvider
import com.zalrobex.weplansdk.SdkRepositorySingleton
import com.zalrobex.weplansdk.EventDetectorProviderSingleton
import com.zalrobex.weplansdk.SimManagerProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import de.greenrobot.event.EventBus
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/**
 * The app's process in a test: the device stand-in (stubdevice.AppProcess) gives the application its process, so
 * AppWePlan.onCreate runs its main-process set-up (after the content providers, as at a device's process start), and
 * binds the cache service that BaseActivity screens bind; reset() drops what a test's
 * application leaves in process-wide singletons (app and SDK), so the next test starts as a new process would.
 */
object TestProcess {

    /** The application, with its content providers. */
    @JvmStatic
    fun start(): AppWePlan {
        val app = RuntimeEnvironment.getApplication() as AppWePlan
        return app
    }

    /**
     * The process ends once the background work it started, which writes the database from its own threads, is done:
     * AsyncTasks, the web service's jobs and a comparison (which reach the database through DatabaseHelper.getInstance(),
     * and so would open the next test's).
     */
    @JvmStatic
    fun awaitBackgroundTasks() {
        val tasks = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
        val app = RuntimeEnvironment.getApplication()
        val jobs = app.getSystemService(JobScheduler::class.java)
        val services = app.getSystemService(ActivityManager::class.java)
        fun working() = tasks.activeCount > 0 || !tasks.queue.isEmpty()
            || jobs.allPendingJobs.any { it.service.className == WebServiceClient::class.java.name }
            || services.getRunningServices(Int.MAX_VALUE).any { it.service.className == ComparisonService::class.java.name }
        val deadline = System.currentTimeMillis() + 5_000
        while (working() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Closes the app's database helper and drops the process-wide singletons (preferences, model cache, JobIntentService's
     * work enqueuers, ButterKnife's click debounce, SDK repositories, service manager, notification controller, init callback, stats provider and its database, snapshot listeners, the screens' event bus, the comparison filter, Remote Config, the account set-up's listener of the phone history read);
     * the app's background pool ends with its process (its threads and the tasks still queued), and the next process
     * gets its own, sized as BackgroundExecutor sizes it. The SDK's process-wide event sources (PowerEventTracker,
     * SdkAccountSyncManager) lose the listeners of the process's KPI sync and service and their last event, which
     * would otherwise sync (register) again for the ended process when the next process's SDK posts its start.
     */
    @JvmStatic
    fun reset() {
        BackgroundExecutor.executor.shutdownNow()
        BackgroundExecutor.executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)
        (field(DatabaseHelper::class.java, "mDbHelper").get(null) as DatabaseHelper?)?.close()
        val statsDatabase = Class.forName("com.zalrobex.sdk.stats.repository.database.SdkStatsRoomDatabaseFactory")
        (field(statsDatabase, "instance").get(null) as RoomDatabase?)?.close()
        AppSnapshotListeners.remove()
        (field(JobIntentService::class.java, "sClassWorkEnqueuer").get(null) as MutableMap<*, *>).clear()
        field(DebouncingOnClickListener::class.java, "enabled").setBoolean(null, true)
        listOf(DatabaseHelper::class.java to "mDbHelper", Preferences::class.java to "instance", WeplanCache::class.java to "singleton",
            RepositoryStatsProviderSingleton::class.java to "instance", SdkProvider::class.java to "sdkInstance",
            SdkRepositorySingleton::class.java to "provider", EventDetectorProviderSingleton::class.java to "instance",
            SimManagerProvider::class.java to "instance", ServiceManagerProvider::class.java to "communicator",
            ServiceManagerSingleton::class.java to "serviceManager", SdkManager::class.java to "callback",
            Class.forName("com.zalrobex.sdk.core.view.notification.ServiceNotificationControllerProvider") to "controllerInstance",
            EventBus::class.java to "defaultInstance", SingletonFilterComparison::class.java to "mInstance",
            FirebaseRemoteConfig::class.java to "instance", ReadHistory::class.java to "notifyListener", statsDatabase to "instance")
            .forEach { (owner, name) -> field(owner, name).set(null, null) }
        listOf(PowerEventTracker, SdkAccountSyncManager).forEach { source ->
            source.clearListeners()
            field(BaseEventSource::class.java, "latestStatus").set(source, null)
        }
    }

    private fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }
}
