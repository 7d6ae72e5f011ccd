/*
 * Runs a bound Android service that brings up the SDK in its own process and exchanges Messenger
 * messages with the host app. start() first attaches the foreground notification, then runs
 * initSdk(), which blocks until a background setup block finishes, and then startSdk(), which uses
 * the started flag to start the KPI coordinator and the opt-in listener only once. Incoming
 * messages go through MessageHandler, which stores the host's reply Messenger, toggles
 * notification attachment, or forwards actions. The service reports init success, errors and
 * opt-in changes back over that stored replyMessenger. onDestroy detaches listeners, unregisters
 * the receiver, and may kill the process.
 */
package com.zalrobex.sdk.core.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
import android.os.Binder
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Process
import com.zalrobex.sdk.core.broadcast.receiver.HostReceiver
import com.zalrobex.sdk.core.broadcast.receiver.RemoveNotificationReceiver
import com.zalrobex.sdk.core.extension.shouldShowServiceNotification
import com.zalrobex.sdk.core.gateway.SdkAction
import com.zalrobex.sdk.core.gateway.SdkEvent
import com.zalrobex.sdk.core.gateway.SdkInitEvent
import com.zalrobex.sdk.core.view.notification.getServiceNotificationController
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.location.WeplanLocationManager
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AndroidVersion
import com.zalrobex.weplansdk.AppState
import com.zalrobex.weplansdk.AppStateProvider
import com.zalrobex.weplansdk.CrashReporter
import com.zalrobex.weplansdk.KpiSyncCoordinator
import com.zalrobex.weplansdk.LogManager
import com.zalrobex.weplansdk.NamedSource
import com.zalrobex.weplansdk.NetworkState
import com.zalrobex.weplansdk.PriorityLevel
import com.zalrobex.weplansdk.SdkAccountReadable
import com.zalrobex.weplansdk.SdkAccountSyncManager
import com.zalrobex.weplansdk.SdkActionExecutor
import com.zalrobex.weplansdk.SdkDependencies
import com.zalrobex.weplansdk.SdkError
import com.zalrobex.weplansdk.SdkManager
import com.zalrobex.weplansdk.SdkCoreJobProvider
import com.zalrobex.weplansdk.SdkLoginSettings
import com.zalrobex.weplansdk.StatsManager
import com.zalrobex.weplansdk.SyncHandler
import com.zalrobex.weplansdk.getEventDetectorProvider
import com.zalrobex.weplansdk.getRepositoryProvider
import com.zalrobex.weplansdk.getSdkAccount
import com.zalrobex.weplansdk.init.InitError
import java.util.concurrent.CountDownLatch

abstract class SdkService : Service() {

    companion object IntentFactory {
        /**
         * Builds an explicit Intent for the given service subclass, with no action or extras.
         */
        fun <T> newIntent(context: Context, clazz: Class<T>): Intent {
            return Intent(context, clazz)
        }
    }

    /**
     * Set to true only in attachToNotification, after startForegroundNotification returns.
     * notifyError reads it so it does not start the foreground a second time.
     */
    private var notificationAttached = false
    /**
     * Guards startSdk so the coordinator and opt-in listener start once per service instance.
     * onDestroy clears it, and MessageHandler reads it through isInit so that actions arriving
     * before start are dropped.
     */
    private var started = false

    private val stateReceiver: RemoveNotificationReceiver by lazy { RemoveNotificationReceiver() }
    private val dependencies by lazy { SdkManager.SdkHelper.SdkStateHolder(this) }

    private val appStateDetector by lazy { AppStateProvider.get(applicationContext) }

    private val notificationManager by lazy { applicationContext.getServiceNotificationController() }
    private val settings by lazy { applicationContext.getRepositoryProvider().getAppRepository() }

    /**
     * A valid account makes emit report Ok to the host. On an error, the host gets a Generic init
     * error broadcast carrying the current status key. If the notification should show and is not
     * yet attached, the service then enters the foreground. Finally it stops itself and kills its
     * own process.
     */
    private val sdkStatusListener by lazy {
        object : NamedSource<SdkAccountReadable> {
            override fun emit(event: SdkAccountReadable) {
                notifyInitOk()
            }

            override fun notifyError(error: SdkError) {
                Logger.tag("Init").info("notify Error to host app")

                HostReceiver.sendError(
                    applicationContext,
                    settings.getStatus().getKey(),
                    InitError.Sdk.Generic
                )
                if (this@SdkService.shouldShowServiceNotification() && !notificationAttached) {
                    startForegroundNotification()
                }

                stopSelf()
                Process.killProcess(Process.myPid())
            }
        }
    }

    private val dependencyDetector by lazy {
        SdkDependencies(this)
    }

    private val startupWorker by lazy {
        KpiSyncCoordinator(
            dependencyDetector
        )
    }

    // Detaches from the notification while the app is active and attaches again otherwise
    private val appStateListener by lazy {
        object : NamedSource<AppState> {
            override fun notifyError(error: SdkError) {

            }

            override fun emit(event: AppState) {
                // Only acts while dependencies.isAvailable(). Otherwise host app state changes leave
                // the notification as it is.
                if (dependencies.isAvailable()) {
                    if (event == AppState.ACTIVE) {
                        detachFromNotification(this@SdkService)
                    } else {
                        attachToNotification(this@SdkService)
                    }
                }
            }
        }
    }

    /**
     * Delivers NetworkState events to notificationListener. It is attached in initSdk and detached
     * in onDestroy.
     */
    private val notificationDetector by lazy {
        getEventDetectorProvider().getSimCardDetector()
    }

    private val notificationListener by lazy {
        object: NamedSource<NetworkState> {
            override fun emit(event: NetworkState) {
                // Ignores events without a data connection.
                if (event.isDataConnected) {
                    Logger.tag("Notification").info("Detected that service notification is visible")
                    val wasVisible = notificationManager.isVisible()
                    when {
                        notificationManager.isDismissed() -> {
                            Logger.tag("Notification").info("Replicating channel")
                            // Example: dismissed and not visible gives event.state, so the channel
                            // is removed with that priority and attachToNotification recreates it
                            // with the same priority. Dismissed while visible uses NONE instead.
                            val priority = if (wasVisible) PriorityLevel.NONE else event.state
                            notificationManager.removeChannel(priority)
                            attachToNotification(this@SdkService, wasVisible, priority)
                        }
                        // Not dismissed but still visible: only the channel is recreated, at NONE.
                        wasVisible -> {
                            Logger.tag("Notification").info("Recreating channel")
                            notificationManager.recreateChannel(PriorityLevel.NONE)
                        }
                        else -> Logger.tag("Notification").info("Not doing anything")
                    }
                }
            }

            override fun notifyError(error: SdkError) {
            }
        }
    }

    private val eventDetector by lazy { getEventDetectorProvider().getServiceProvider() }

    private val optInListener by lazy {
        object : NamedSource<SdkLoginSettings> {
            /**
             * Forwards an opt-in settings change as an Init/Settings message. Nothing is sent
             * while no host messenger has been stored.
             */
            override fun emit(event: SdkLoginSettings) {
                Logger.info("Notify optIn status update to app host process")
                replyMessenger?.apply {
                    sendMessageSafely(
                        Message.obtain(
                            null,
                            SdkEvent.Init.code, SdkInitEvent.Settings.code, 0
                        )
                    )
                }
            }

            override fun notifyError(error: SdkError) {

            }
        }
    }

    /**
     * Created eagerly at construction, unlike the lazy fields. Its handler gets three callbacks:
     * isInit reads started, an Init message stores the reply messenger, and ReattachNotification
     * resets dependencies on a background thread and then attaches or detaches there.
     */
    private val messenger = Messenger(MessageHandler(this,
        { started },
        { setResponseMessenger(it) },
        { reattached ->
            Logger.tag("Notification").info("Updating notification attachment option")
            this@SdkService.doAsync {
                dependencies.reset()
                if (reattached) attachToNotification(this@SdkService) else detachFromNotification(this@SdkService)
            }
        }
    ))

    /**
     * Set by an Init message and cleared in onDestroy. While it is null, every reply to the host
     * is skipped through the safe call.
     */
    private var replyMessenger: Messenger? = null

    @SuppressLint("NewApi")
    private fun attachToNotification(context: Context, recreate: Boolean = true, priority: PriorityLevel = PriorityLevel.NONE) {
        if(context.shouldShowServiceNotification()) {
            try {
                Logger.tag("Notification").info("Attach to notification")
                notificationManager.createChannel(PriorityLevel.NONE)
                startForegroundNotification()
                notificationAttached = true

                if (recreate) {
                    notificationManager.recreateChannel(priority)
                }
            } catch (e: Exception) {
                StatsManager.notifyHostApp("Error attaching to notification", e, null)
            }
        }
    }

    /**
     * Besides storing the messenger, it routes CrashReporter messages through it. It then checks
     * account validity off the main thread and sends Ok from the UI thread when the account is
     * valid. This way a host that binds after the account is already valid still receives Ok.
     */
    private fun setResponseMessenger(messenger: Messenger) {
        replyMessenger = messenger
        CrashReporter.setSender {
            messenger.sendMessageSafely(it)
        }

        doAsync {
            getSdkAccount().isValid().apply {
                uiThread {
                    if (this) notifyInitOk()
                }
            }
        }
    }

    private fun detachFromNotification(context: Context) {
        if(context.shouldShowServiceNotification()) {
            Logger.tag("Notification").info("Unattach to notification")
            // Passing true also removes the notification. notificationAttached is left unchanged.
            stopForeground(true)
        }
    }

    /// Init SDK

    private fun initFirebase() {
        try {
            Logger.info("Trying to initialize Firebase if available in sdk process")
            // The class is looked up by reflection, so this works only when it is on the
            // classpath. A missing class or a failing invoke falls into the catch and is only
            // logged. The static method ignores the receiver passed to invoke.
            val firebaseAppClass = Class.forName("com.google.firebase.FirebaseApp")
            firebaseAppClass.getDeclaredMethod("initializeApp", Context::class.java)
                .invoke(firebaseAppClass, this)
            Logger.info("Firebase initialized in sdk process")
        } catch (e: Exception) {
            Logger.info("Error calling FirebaseApp.initializeApp(context)")
        }
    }

    private fun registerStateReceiver() {
        // Listens only for the remove action from RemoveNotificationReceiver. onDestroy
        // unregisters it inside a try, because unregistering a receiver that was never registered
        // throws.
        registerReceiver(stateReceiver, IntentFilter().apply {
            addAction(RemoveNotificationReceiver.getRemoveAction(applicationContext))
        })
    }

    private fun initSdk() {
        Logger.info("InitSdk")
        prepareInit()

        // Blocks the caller until the async block reaches countDown, so start() returns only after
        // every step below has run or one of them has failed.
        val waitLatch = CountDownLatch(1)
        // The try/finally releases the latch even when a step throws. In that case the steps after
        // the failing one do not run, and await still returns.
        doAsync {
            try {
                notificationDetector.attachListener(notificationListener)

                initFirebase()
                SyncHandler.onInit(this@SdkService)
                WeplanLocationManager.initDependencies(this@SdkService)
                StatsManager.init(this@SdkService)
                if (AndroidVersion.supportsCoreSdk()) {
                    // The core SDK job runs only on Android versions that support it.
                    SdkCoreJobProvider.getCoreSdk(this@SdkService).run()
                }
                CrashReporter.install()

                //Init android dependencies
                WeplanDateUtils.init(this@SdkService)
                LogManager.setContext(this@SdkService)


                registerStateReceiver()

                // The account listener is attached last, after the receiver and the crash and log
                // setup.
                SdkAccountSyncManager.attachListener(sdkStatusListener)

            } finally {
                waitLatch.countDown()
            }
        }
        // There is no timeout, so the calling thread waits as long as the steps take.
        waitLatch.await()
    }

    private fun prepareInit() {
    }

    /**
     * Sends Init/Ok to the host. It does nothing when no reply messenger is stored.
     */
    private fun notifyInitOk() {
        Logger.tag("Init").info("Notify Sdk Init Ok to host app")
        replyMessenger?.apply {
            sendMessageSafely(
                Message.obtain(
                    null,
                    SdkEvent.Init.code, SdkInitEvent.Ok.code, 0
                )
            )
        }
    }

    private fun startForegroundNotification() {
        // Uses the location-typed startForeground where it is supported and the untyped call
        // otherwise. On versions that support neither, nothing happens. Both branches use the same
        // id, so later calls replace the same notification.
        when {
            AndroidVersion.supportsForegroundServiceType() -> {
                startForeground(27071987, notificationManager.getNotification(), FOREGROUND_SERVICE_TYPE_LOCATION)
            }
            AndroidVersion.supportsForegroundNotification() -> {
                startForeground(27071987, notificationManager.getNotification())
            }
        }
    }

    /// END INIT SDK

    private fun startSdk() {
        // Called from start() and from every onStartCommand. Repeat calls only log. If a step
        // throws after started is set, the error is logged and started stays true, so later calls
        // do not retry.
        try {
            Logger.info("OnStart ${KpiSyncCoordinator::class.java.simpleName}")
            if(!started) {
                started = true
                Logger.info("Starting ${KpiSyncCoordinator::class.java.simpleName}")
                eventDetector.attachListener(optInListener)
                // Once the coordinator calls back, the channel is recreated at NONE when the
                // notification should show.
                startupWorker.start {
                    if(this@SdkService.shouldShowServiceNotification()) {
                        notificationManager.recreateChannel(PriorityLevel.NONE)
                    }
                }
            } else {
                Logger.info("Sdk already init")
            }
        } catch (e: Exception){
            Logger.error(e, "Error trying to start sdk")
        }
    }

    /**
     * The order matters: the foreground notification comes first, then the blocking init, then
     * starting the KPI work.
     */
    fun start(context: Context) {
        attachToNotification(context)
        initSdk()
        startSdk()
    }

    /// BIND ///

    override fun onBind(intent: Intent): IBinder {
        // Exposes both the service instance, for in-process callers, and the messenger's binder,
        // for message-based clients.
        return LocalBinder(this, messenger.binder)
    }

    /// FIN BIND ///

    /// Service Callbacks

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        Logger.info("onDestroy ${this::class.java.simpleName} ")
        // This listener is detached whether or not the SDK was started. The KPI work and the
        // opt-in listener are torn down only when it was.
        notificationDetector.detachListener(notificationListener)
        if(started) {
            try {
                // Failures here are ignored so the rest of the cleanup still runs.
                startupWorker.disableAllKpis()
            } catch (e: Exception){
                // no-op
            }

            eventDetector.detachListener(optInListener)
            started = false
        } else {
            Logger.info("${this::class.java.simpleName} still running")
        }

        // Dropping the messenger makes later Ok or Settings notifications no-ops.
        replyMessenger = null

        try {
            unregisterReceiver(stateReceiver)
        } catch (e: Exception) {
            Logger.error(e, "Error trying to unregister notification receiver")
        }

        try {
            SdkAccountSyncManager.detachListener(sdkStatusListener)
        } catch (e: Exception) {
            Logger.error(e, "Error trying to unregister listener of RegisterUserEventDetector")
        }

        try {
            // Kills the process when the SDK is no longer enabled. Any exception from the check is
            // ignored.
            if (!SdkManager.isEnabled(this)) {
                Process.killProcess(Process.myPid())
            }
        } catch (e: Exception){
            //no-op
        }

        super.onDestroy()
    }

    /**
     * Each start command only calls startSdk. It neither runs initSdk nor attaches the
     * notification. START_STICKY asks the system to recreate the service after it is killed, and
     * in that case the intent may be null.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info("ON START COMMAND")
        intent?.action
        startSdk()
        return START_STICKY
    }

    /// Local Binder
    interface ServiceBinder{
        fun getSdkService(): SdkService
        fun getBinder(): IBinder
    }

    class LocalBinder(private val sdkService: SdkService, private val messenger: IBinder): Binder(), ServiceBinder {
        override fun getBinder(): IBinder = messenger
        override fun getSdkService(): SdkService = sdkService
    }

    /// Handler
    class MessageHandler(private val context: Context,
                         private val isInit: () -> Boolean,
                         private val updateResponseMessenger: (Messenger) -> Unit,
                         private val reattachToNotification: (Boolean) -> Unit): Handler() {

        /**
         * Created on the first forwarded action.
         */
        private val actionSender by lazy { SdkActionExecutor(context) }

        /**
         * Executes only after startSdk has set started. A DeadObjectException, raised when the
         * remote process is gone, is logged. Other exceptions propagate to handleMessage.
         */
        private fun sendAction(action: SdkAction, isDataActive: Int, isRoaming: Int) {
            if (isInit())
                try {
                    actionSender.execute(action, isDataActive, isRoaming)
                } catch (e: DeadObjectException) {
                    Logger.info("Error trying to send response to host app")
                }
        }

        /**
         * Init stores replyTo, and ReattachNotification attaches when arg1 is 1 and detaches
         * otherwise. Any other code is forwarded with arg1 as the data-active flag and arg2 as the
         * roaming flag.
         */
        override fun handleMessage(msg: Message) {
            Logger.info("Getting message ${SdkAction.get(msg.what).name}")
            when(msg.what) {
                SdkAction.Init.code -> {
                    msg.replyTo?.apply {
                        updateResponseMessenger(this)
                    }
                }
                SdkAction.ReattachNotification.code -> {
                    reattachToNotification(msg.arg1 == 1)
                }
                else -> sendAction(SdkAction.get(msg.what), msg.arg1, msg.arg2)
            }

            // Every message, including Init, is acknowledged with an empty message carrying the
            // same what, whenever replyTo is present.
            msg.replyTo?.apply {
                sendMessageSafely(Message.obtain(null, msg.what))
            }
        }

    }

}
