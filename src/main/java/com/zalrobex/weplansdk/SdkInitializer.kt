/*
 * Starts the SDK service and reports the outcome through a caller callback. start() stores the
 * callback, checks OS support and, if the service manager is not yet bound, registers an init
 * listener and a crash listener before binding and starting. The init listener maps the service's
 * init event to onSuccess or to an SdkError and then unregisters itself. The crash listener logs
 * each crash report it receives.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.os.Bundle
import com.zalrobex.sdk.core.broadcast.receiver.SdkReceiver
import com.zalrobex.sdk.core.extension.getServiceManager
import com.zalrobex.sdk.core.gateway.SdkCrashEvent
import com.zalrobex.sdk.core.gateway.SdkEvent
import com.zalrobex.sdk.core.gateway.SdkEventListener
import com.zalrobex.sdk.core.gateway.SdkInitEvent
import com.zalrobex.sdk.core.service.SdkEventSource
import com.zalrobex.sdk.core.service.SdkService
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.init.SdkError

/**
 * Gestionar el inicio del SDK
 */
class SdkInitializer(private val context: Context, clientId: String) {

    interface SdkInitCallback {
        fun onSuccess()
        fun onError(error: SdkError)
    }

    private var callback: SdkInitCallback? = null

    fun getContext() = context

    /**
     * When the service is already bound, this only stores the callback and no result is reported
     * by this call.
     */
    fun start(callback: SdkInitCallback) {

        this.callback = callback

        if (SdkManager.isSupportedOs()) {
            if (!serviceManager.isBound()) {
                serviceManager.addSdkInitEventListener(initListener)
                @Suppress("UNCHECKED_CAST")
                serviceManager.addSdkEventListener(crashListener as SdkEventListener<Any>)
                // Binding is skipped on legacy Android versions, and the service is then only
                // started.
                if (!AndroidVersion.isLegacy()) {
                    serviceManager.bind()
                }
                serviceManager.start()
            }
        } else {
            // Unsupported systems report an error right away, without touching the service
            // manager.
            callback.onError(SdkError.UnsupportedOs)
        }
    }

    /**
     * Wraps the two lambdas in an SdkInitCallback and passes it to the other start().
     */
    fun start(onSdkInit: () -> Unit, onSdkError: (SdkError) -> Unit) {
        this.start(object: SdkInitCallback{
            override fun onSuccess() {
                onSdkInit.invoke()
            }

            override fun onError(error: SdkError) {
                onSdkError.invoke(error)
            }
        })
    }

    private val serviceManager: SdkEventSource<SdkService> by lazy {
        context.applicationContext.getServiceManager()
    }

    /**
     * Created once, so the same listener instance is added in start() and removed here.
     */
    private val initListener: SdkEventListener<SdkInitEvent> by lazy {
        object : SdkEventListener<SdkInitEvent> {
            override fun onNewEvent(event: SdkInitEvent, errorCode: Int?, extra: Any?) {
                when (event) {
                    SdkInitEvent.Ok -> onInitOk()
                    SdkInitEvent.Error -> {
                        // A missing or unknown error code both become SdkError.Unknown.
                        val error: SdkError = if (errorCode != null) {
                            SdkError.fromCode(errorCode) ?: SdkError.Unknown
                        } else {
                            SdkError.Unknown
                        }
                        onInitError(error)
                        // After an init error the SDK is started again through its receiver.
                        SdkReceiver.startSdk(context)
                    }
                    else -> {
                    }
                }
                // Runs for every init event, including ones that match neither branch, so this
                // listener hears at most one event.
                serviceManager.removeSdkInitEventListener(this)
            }

            override val type: SdkEvent
                get() = SdkEvent.Init
        }
    }

    private val crashListener: SdkEventListener<SdkCrashEvent> by lazy {
        object : SdkEventListener<SdkCrashEvent> {
            override fun onNewEvent(event: SdkCrashEvent, errorCode: Int?, extra: Any?) {
                Logger.Log.info("Exception received!")

                if (extra != null) {
                    // The extra is assumed to be a Bundle carrying the throwable and account data;
                    // a null extra logs only the first line.
                    val bundle = extra as Bundle
                    val e = bundle.getThrowable()
                    val data = bundle.getAccountExtraData()

                    Logger.Log.info("Exception -> WA: ${data?.weplanAccountId ?: "N/A"}")

                    // The exception message is used as the event name, with a fixed text when the
                    // message is null.
                    StatsManager.logSdkEvent(e.message ?: "Unhandled Exception", e, data)
                }

            }

            override val type: SdkEvent
                get() = SdkEvent.Crash
        }
    }

    private fun onInitOk() {
        Logger.Log.info("SDK INIT OK ^^")
        callback?.onSuccess()
    }

    private fun onInitError(error: SdkError) {
        Logger.Log.info("SDK INIT ERROR T_T")
        callback?.onError(error)
    }
}
