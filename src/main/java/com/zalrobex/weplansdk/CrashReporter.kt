package com.zalrobex.weplansdk

import android.os.Message
import android.os.Process
import com.zalrobex.sdk.core.gateway.SdkCrashEvent
import com.zalrobex.sdk.core.gateway.SdkEvent
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

// AI: Object para el reporte de crashes
object CrashReporter {

    // AI: Función lambda para enviar el mensaje
    private var messageSender: (Message) -> Unit = { }

    // AI: Handler de excepción lazy
    private val handler: Thread.UncaughtExceptionHandler by lazy {
        // This runs on the first use of handler, before install replaces the default handler. That
        // keeps the earlier handler available to delegate to, and calling install again does not
        // capture it a second time.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        CrashHandler
    }

    fun toMessage(throwable: Throwable, extraData: AccountExtraDataReadable?): Message {
        return Message.obtain(
            null,
            SdkEvent.Crash.code,
            SdkCrashEvent.Default.code,
            0
        ).apply {
            data = throwable.toBundle(extraData)
        }
    }

    // AI: Handler de excepción por defecto
    private lateinit var defaultExceptionHandler: Thread.UncaughtExceptionHandler

    // AI: Función para reportar la excepción
    fun reportException(exception: Throwable, extraData: AccountExtraDataReadable?) {
        // Until setSender is called, the default sender drops the message.
        messageSender(toMessage(exception, extraData))
    }

    // AI: Función para asignar la función de envío del mensaje
    fun setSender(sender: (Message) -> Unit) {
        messageSender = sender
    }

    // AI: Función para instalar el handler
    fun install() {
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    // AI: Handler de excepciones
    private object CrashHandler : Thread.UncaughtExceptionHandler {

        override fun uncaughtException(t: Thread, e: Throwable) {
            // The host app is notified first, because nothing after killProcess runs.
            HostAppNotifier.notifyHostApp(e.message ?: "Unhandled Exception", e)
            if (isFatal(e)) {
                Process.killProcess(Process.myPid())
            } else {
                defaultExceptionHandler.uncaughtException(t, e)
            }
        }
    }

    // AI: Función para verificar si la excepción es fatal
    private fun isFatal(throwable: Throwable): Boolean {
        return true
    }
}
