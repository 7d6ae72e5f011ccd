/*
 * Lets the host app start, bind and stop TardisService and ask it to perform SdkAction requests
 * over a Messenger. Each request carries replyMessenger, so the service's reply comes back through
 * SdkActionsClientHandler into dispatchMessage, which fires the one-shot listeners registered for
 * that action. The connection callbacks and unbindService share the connected flag and
 * serviceMessenger. While no service messenger is set, because bindService was not called or the
 * connection dropped, requests are answered locally at once so waiting listeners still run.
 */
package com.zalrobex.weplansdk.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.gateway.SdkActionRequest

class DataServiceManager(private val context: Context) : SdkActionRequest,
    ServiceManager<TardisService> {

    /**
     * One listener list per SdkAction, all filled in by createListenersMap; each list is its own
     * lock for add, snapshot and clear.
     */
    private val listenersByAction: MutableMap<SdkAction, MutableList<() -> Unit>>

    /**
     * The no-argument Handler attaches to the looper of the thread constructing the manager, so
     * replies are handled on that thread and that thread needs a Looper.
     */
    class SdkActionsClientHandler(private val manager: DataServiceManager) : Handler() {
        override fun handleMessage(msg: Message) {
            manager.dispatchMessage(msg)
        }
    }

    init {
        this.listenersByAction = createListenersMap()
    }

    private fun createListenersMap(): MutableMap<SdkAction, MutableList<() -> Unit>> {
        val map: MutableMap<SdkAction, MutableList<() -> Unit>> = HashMap()
        for (type in SdkAction.values()) {
            map[type] = ArrayList()
        }
        return map
    }

    /**
     * Sent as replyTo on every request so the service knows where to answer.
     */
    private val replyMessenger: Messenger = Messenger(SdkActionsClientHandler(this))
    private var serviceMessenger: Messenger? = null
    private var connected: Boolean = false
    /**
     * The service is only reachable for requests after onServiceConnected has run.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            connected = true
            serviceMessenger = Messenger(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            connected = false
            serviceMessenger = null
        }
    }

    @Synchronized
    override fun getService(): TardisService? {
        return null
    }

    @Synchronized
    override fun startService() {
        val intent = Intent(context, TardisService::class.java)
        context.startService(intent)
    }

    @Synchronized
    override fun bindService() {
        val intent = Intent(context, TardisService::class.java)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    @Synchronized
    override fun stopService() {
        try {
            val intent = Intent(context, TardisService::class.java)
            context.stopService(intent)
        } catch (ex: IllegalArgumentException) {
            Logger.Log.error(ex, "Error trying to Stop TardisService")
        }
    }

    @Synchronized
    override fun unbindService() {
        try {
            context.unbindService(serviceConnection)
        } catch (ex: IllegalArgumentException) {
            Logger.Log.error(ex, "Error trying to Unbind TardisService")
        }
        // Cleared even when unbinding threw, so later requests fall back to local dispatch.
        connected = false
        serviceMessenger = null
    }

    override fun isAvailable(): Boolean {
        return connected
    }

    override fun requestSdkAction(sdkAction: SdkAction) {
        val message = Message.obtain(null, sdkAction.code)
        message.replyTo = replyMessenger
        try {
            // With no service messenger the message is dispatched locally, which runs and clears
            // the listeners for that action immediately.
            serviceMessenger?.send(message)
                    ?: this@DataServiceManager.dispatchMessage(message)
        } catch (ex: DeadObjectException) {
            // The service process is gone, so state is reset and listeners are released locally
            // instead of waiting for a reply that cannot come.
            Logger.Log.error(ex, "Error trying to send SdkAction message")
            connected = false
            serviceMessenger = null
            dispatchMessage(message)
        }
    }

    override fun requestSdkAction(sdkAction: SdkAction, sdkActionListener: () -> Unit) {
        // Registered before sending, so even an immediate local dispatch finds the listener.
        listenersByAction[sdkAction]?.let { synchronized(it) { it.add(sdkActionListener) } }
        requestSdkAction(sdkAction)
    }

    private fun dispatchMessage(message: Message) {
        val listeners = listenersByAction[SdkAction.get(message.what)] ?: return
        // Snapshot and clear happen under the lock and the calls happen outside it, so each
        // registration fires once. For example, two listeners added for one action before a reply
        // both run on that single reply, and a listener can register again without blocking.
        val pending = synchronized(listeners) { listeners.toList().also { listeners.clear() } }
        for (listener in pending) {
            listener.invoke()
        }
    }
}
