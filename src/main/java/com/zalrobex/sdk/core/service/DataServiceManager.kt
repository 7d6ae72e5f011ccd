/*
 * Client side of the SDK's bound service: it starts, binds, unbinds and stops whichever service
 * class SdkServiceProvider names, and exchanges Messages with it. bind() leads to
 * onServiceConnected, which starts the service component, stores a Messenger to it and sends an
 * Init message whose replyTo is responseMessenger. Replies arrive on IncomingHandler, which hands
 * known SdkEvent codes to the matching event listeners and treats other codes as action replies
 * that fire the one-shot callbacks queued by requestSdkAction. The connected flag and
 * serviceMessenger are set on connect and cleared by shutdown or disconnect. While
 * serviceMessenger is null, a requested action runs its callbacks at once without reaching the
 * service.
 */
package com.zalrobex.sdk.core.service

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger

import com.zalrobex.sdk.core.gateway.SdkAction
import com.zalrobex.sdk.core.gateway.SdkCommunicator
import com.zalrobex.sdk.core.gateway.SdkCrashEvent
import com.zalrobex.sdk.core.gateway.SdkEvent
import com.zalrobex.sdk.core.gateway.SdkEventListener
import com.zalrobex.sdk.core.gateway.SdkInitEvent
import com.zalrobex.utils.logger.Logger

class DataServiceManager(
    myContext: Context,
    serviceProvider: SdkServiceProvider
) : SdkEventSource<SdkService>, SdkCommunicator {

    /**
     * Local endpoint handed to the service as replyTo on each outgoing message, so the service's
     * replies land in IncomingHandler.
     */
    private val responseMessenger: Messenger
    private val appContext = myContext.applicationContext
    /**
     * Built once with an empty callback list for every SdkAction value; each list is locked while
     * it is edited, because callers add to it and reply handling or requestSdkAction drains it.
     */
    private val actionListeners = getDependencies()
    /**
     * Null until onServiceConnected and reset to null by shutdown and onServiceDisconnected;
     * whether it is null decides if requestSdkAction sends the message or runs the callbacks
     * locally.
     */
    private var serviceMessenger: Messenger? = null
    private val eventListeners: MutableList<SdkEventListener<Any>> = mutableListOf()
    private var connected: Boolean = false

    init {
        this.responseMessenger = Messenger(IncomingHandler(this))
    }

    /**
     * Takes and clears every callback waiting on the action in message.what, then runs them, so
     * each fires once.
     */
    private fun runActionListeners(message: Message) {
        // Copying and clearing under the lock before invoking means that a callback which queues a
        // new request for the same action is not run again in this pass.
        actionListeners[SdkAction[message.what]]?.let { listeners ->
            synchronized(listeners) { listeners.toList().also { listeners.clear() } }.forEach {
                it.invoke()
            }
        }

    }

    private fun getDependencies(): MutableMap<SdkAction, MutableList<() -> Unit>> {
        val map: MutableMap<SdkAction, MutableList<() -> Unit>> = hashMapOf()

        SdkAction.values().forEach {
            map[it] = mutableListOf()
        }

        return map
    }

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that constructs
     * DataServiceManager, so replies and listener calls run on that thread.
     */
    internal class IncomingHandler(private val dataServiceManager: DataServiceManager) :
        Handler() {

        override fun handleMessage(msg: Message) {

            // msg.what is read first as an SdkEvent; arg1 carries the sub-event code and arg2 an
            // extra integer, and both are forwarded to listeners whose type matches.
            when (val event = SdkEvent[msg.what]) {
                // Codes that are not events are taken as replies to the SdkAction with the same
                // code.
                SdkEvent.Unknown -> {
                    dataServiceManager.runActionListeners(msg)
                }
                SdkEvent.Crash -> {
                    // Crash events also pass the message's Bundle to the listener.
                    dataServiceManager.eventListeners.filter {
                        it.type == event
                    }.forEach {
                        it.onNewEvent(
                            SdkCrashEvent[msg.arg1],
                            msg.arg2,
                            msg.data
                        )
                    }
                }
                SdkEvent.Init -> {
                    dataServiceManager.eventListeners.filter {
                        it.type == event
                    }.forEach {
                        it.onNewEvent(
                            SdkInitEvent[msg.arg1],
                            msg.arg2
                        )
                    }
                }
                SdkEvent.Auth -> {
                    dataServiceManager.eventListeners.filter {
                        it.type == event
                    }.forEach {
                        it.onNewEvent(
                            SdkInitEvent[msg.arg1],
                            msg.arg2
                        )
                    }
                }
                else -> {
                }
            }
        }
    }

    @Synchronized
    override fun shutdown() {
        // unbindService throws IllegalArgumentException when this connection is not bound, for
        // example on a second shutdown; that case is logged and the state is still reset, so later
        // requests fall back to local callbacks.
        try {
            appContext.unbindService(serviceConnection)
        } catch (e: IllegalArgumentException) {
            Logger.error(e, "Error trying to Unbind ${SdkServiceProvider.getServiceClass().simpleName}")
        }
        connected = false
        serviceMessenger = null

    }

    override fun addSdkEventListener(eventListener: SdkEventListener<Any>) {
        // A listener that is already registered is ignored, so each instance is notified once per
        // event.
        if (!eventListeners.contains(eventListener)) {
            eventListeners.add(eventListener)
        }
    }

    override fun addSdkInitEventListener(eventListener: SdkEventListener<SdkInitEvent>) {
        super<SdkEventSource>.addSdkInitEventListener(eventListener)
    }

    /**
     *  Connects lib with the Service
     */
    @Synchronized
    override fun bind() {
        val serviceIntent = Intent(appContext, SdkServiceProvider.getServiceClass())
        try {
            // BIND_AUTO_CREATE creates the service if needed; success is reported later through
            // serviceConnection, not by this call.
            appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            Logger.error(e, "Service couldn't be binded")
        }

    }

    /**
     * Starts service
     */
    @SuppressLint("NewApi")
    @Synchronized
    override fun start() {
        val intent = SdkServiceProvider.createIntent(appContext)

        Logger.tag("targetSdk").info("Starting service as a background service")
        // startService keeps the service running apart from any binding until stopService is
        // called.
        appContext.startService(intent)
    }

    @Synchronized
    override fun stopService() {
        try {
            val serviceIntent = Intent(appContext, SdkServiceProvider.getServiceClass())
            appContext.stopService(serviceIntent)
        } catch (e: IllegalArgumentException) {
            Logger.error(e, "Error trying to Stop ${SdkServiceProvider.getServiceClass().simpleName}")
        }

    }

    /**
     * True only from a successful onServiceConnected setup until the next shutdown or disconnect.
     */
    override fun isBound(): Boolean = connected

    /**
     * Removes all events linked with the listener, not only the provided event type
     */
    override fun removeSdkEventListener(eventListener: SdkEventListener<Any>) {
        // Because add rejects duplicates, this single remove drops the listener completely.
        if (eventListeners.contains(eventListener)) {
            eventListeners.remove(eventListener)
        }
    }

    override fun removeSdkInitEventListener(eventListener: SdkEventListener<SdkInitEvent>) {
        super<SdkEventSource>.removeSdkInitEventListener(eventListener)
    }

    override fun requestSdkAction(sdkAction: SdkAction, arg1: Int, arg2: Int) {

        // Message.obtain takes a pooled Message whose what is the action code; arg1 and arg2 pass
        // through unchanged.
        val message = Message.obtain(null, sdkAction.code)
        message.replyTo = responseMessenger
        message.arg1 = arg1
        message.arg2 = arg2

        try {
            
            // If serviceMessenger is null, or sendMessageSafely returns null because the send
            // failed, the elvis branch runs the action's callbacks locally; a request made before
            // binding completes therefore still invokes its listener at once.
            serviceMessenger?.let{
                it.sendMessageSafely(message)
            } ?: runActionListeners(message)

        } catch (e: DeadObjectException) {
            Logger.error(e, "Error trying to send SdkAction message")
        }

    }

    override fun requestSdkAction(sdkAction: SdkAction, arg1: Int, arg2: Int, sdkActionListener: () -> Unit) {
        // The callback is queued before sending so that a fast reply cannot drain the list before
        // the callback is in it.
        actionListeners[sdkAction]?.let { synchronized(it) { it.add(sdkActionListener) } }
        requestSdkAction(sdkAction, arg1, arg2)
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, serviceBinder: IBinder) {

            Logger.info("OnServiceConnected")

            try {
                // The cast succeeds only for a binder from the same process; a failure before
                // connected is set is logged and leaves the manager unconnected.
                val serviceComponent = (serviceBinder as SdkService.ServiceBinder).getSdkService()
                serviceComponent.start(myContext.applicationContext)
                serviceMessenger = Messenger((serviceBinder as SdkService.ServiceBinder).getBinder())
                connected = true

                // Init is sent only after serviceMessenger and connected are set, with replyTo so
                // that the service's responses reach IncomingHandler.
                serviceMessenger?.let { serviceMessenger ->
                    val message = Message.obtain(null, SdkAction.Init.code)
                    message.replyTo = responseMessenger
                    serviceMessenger.sendMessageSafely(message)
                }
            } catch (ex: Exception) {
                Logger.error(ex, "Error binding service")
            }

        }

        // Called when the connection to the service is lost; clearing the messenger makes further
        // requests run their callbacks locally until a new bind succeeds.
        override fun onServiceDisconnected(arg0: ComponentName) {
            Logger.info("On Service Disconnected [${arg0.shortClassName}]")
            connected = false
            serviceMessenger = null
        }
    }

}
