/*
 * Runs the SDK's background data collection as an Android service. A plain start command reads the
 * SDK config for the client credentials, then creates and starts the lazily wired collaborators:
 * the data provider, the alarm creator, Tardis and, on newer systems, dynamic shortcuts. Bound
 * clients send SdkAction codes through the Messenger. SdkActionHandler runs an action only after
 * initialization, but it answers every message that carries replyTo, so client listeners never
 * wait forever. clientId and clientSecret must be set before generatorProvider or alarmCreator is
 * first read, which is why creation is deferred until startTardis.
 */
package com.zalrobex.weplansdk.service

import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.support.annotation.RequiresApi
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.DynamicShortcutsManager
import com.zalrobex.weplansdk.domain.alarms.AlarmCreator
import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable
import com.zalrobex.weplansdk.domain.controller.Tardis
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.init.ServiceRising
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.repository.config.SdkConfigRepositoryFactory
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

@RequiresApi(Build.VERSION_CODES.N_MR1)
class TardisService : Service() {

    /**
     * The collaborators reference each other through these lazies, so each is built on first use
     * in dependency order. Reading generatorProvider or alarmCreator before clientId is assigned
     * throws UninitializedPropertyAccessException.
     */
    private val applicationLazy: Lazy<Application> = lazy { this.application }
    private val collaboratorsLazy: Lazy<DataCollaboratorsProvider> = lazy {
        DataCollaboratorsProvider(
            tardisContext,
            clientId,
            clientSecret,
            this.alarmCreator)
    }
    private val preferencesLazy: Lazy<PreferencesManager> = lazy {
        PreferenceFactory.get(tardisContext)
    }
    private val alarmCreatorLazy: Lazy<AlarmCreator> = lazy {
        AlarmCreator(clientId, tardisContext, preferencesManager, { generatorProvider.getCurrentExtraData() }, nextDayProvider)
    }
    private val tardisLazy: Lazy<Tardis> = lazy {
        Tardis(this.generatorProvider, this.alarmCreator)
    }
    private val shortcutsManagerLazy: Lazy<DynamicShortcutsManager?> = lazy {
        if (OSVersionUtils.isGreaterOrEqualThanNougatPlusPlus()) {
            DynamicShortcutsManager(generatorProvider)
        } else null
    }

    /**
     * Picks between two ways of computing the start of the next day depending on the provider's
     * canUseNewDataAcquisitionController, and is handed to AlarmCreator.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private val nextDayProvider: () -> WeplanDate = {
        if (generatorProvider.canUseNewDataAcquisitionController()) {
            WeplanDateUtils.now().withTimeAtStartOfDay().plusDays(1)
        } else {
            WeplanDateUtils.now().toLocalDate().withTimeAtStartOfDay().plusDays(1)
        }
    }

    /**
     * Creates a config repository on each call; a null config makes startTardis give up for this
     * start.
     */
    private val sdkConfigProvider: () -> SdkConfigReadable? = {
        SdkConfigRepositoryFactory.create(tardisContext).getConfig()
    }

    private lateinit var clientId: String
    private lateinit var clientSecret: String

    private val tardisContext: Context by applicationLazy
    private val generatorProvider: DataCollaboratorsProvider by collaboratorsLazy
    private val alarmCreator: AlarmCreator by alarmCreatorLazy
    private val tardis: Tardis by tardisLazy
    private val preferencesManager: PreferencesManager by preferencesLazy
    private val dynamicShortcutManager
        get() = shortcutsManagerLazy.value

    private var initialized: Boolean = false

    /**
     * Lambdas let the handler read the current initialized flag and reach the provider without
     * forcing its creation before startup.
     */
    private val messenger: Messenger = Messenger(SdkActionHandler({ initialized }) { generatorProvider })

    class SdkActionHandler(
            private val isInit: () -> Boolean,
            private val getGeneratorProvider: () -> DataCollaboratorsProvider
    ) : Handler() {

        override fun handleMessage(msg: Message) {
            // Before initialization the action is skipped but the sender is still answered below.
            if (isInit.invoke()) {
                try {
                    getGeneratorProvider.invoke().doSdkAction(SdkAction.get(msg.what))
                    val replyTo = msg.replyTo ?: return
                    // Echoes the request code so the client's listeners for that action run;
                    // without a replyTo nothing is sent.
                    replyTo.send(Message.obtain(null, msg.what))
                } catch (ex: DeadObjectException) {
                    Logger.Log.info("Error trying to send response to host app")
                }
                return
            }
            super.handleMessage(msg)

            // Same answer as the initialized path, so clients are released even when the service
            // is not ready.
            val replyTo = msg.replyTo ?: return
            try {
                replyTo.send(Message.obtain(null, msg.what))
            } catch (ex: DeadObjectException) {
                Logger.Log.info("Error trying to send response to host app")
            }
        }
    }

    /**
     * onStartCommand()
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The rise action only logs, leaving an already running instance untouched, while any
        // other start, including a sticky restart with a null intent, tries to initialize.
        if(intent?.action == ServiceRising.ACTION_RISE_SERVICE) {
            logHoldOn()
        } else startTardis()
        return Service.START_STICKY
    }

    /**
     * onBind()
     */
    override fun onBind(intent: Intent): IBinder {
        return messenger.binder
    }

    /**
     * onDestroy()
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stopping is skipped when startup never finished, since touching the lazies then would
        // read unset credentials.
        if(initialized) {
            generatorProvider.stop()
            alarmCreator.stop()
        }
    }

    /**
     * Service Control
     */
    private fun logHoldOn() {
        Logger.Log.info("Hold on ${Tardis::class.java.simpleName}!")
        if(application != null) {
            Logger.Log.info("We fall to rise again")
        }
    }

    private fun startTardis() {
        Logger.Log.info("Starting ${Tardis::class.java.simpleName}")
        // Makes repeated start commands harmless once initialization has succeeded; after a failed
        // config read a later start retries.
        if(!initialized && application != null) {
            sdkConfigProvider.invoke()?.let {
                clientId = it.clientId
                clientSecret = it.clientSecret

                Logger.Log.info("ClientId: $clientId")
                Logger.Log.info("ClientSecret: ****")
            } ?: return

            generatorProvider.start()
            alarmCreator.start()
            // Evaluated only to force Tardis to be constructed with the provider and alarm
            // creator.
            tardis
            dynamicShortcutManager?.init()
            // Set last, so a message arriving during startup is not yet acted on.
            initialized = true
        }
    }
}
