/*
 * Keeps a process-wide registry of listeners and pushes throughput samples to them, either to
 * every global listener or to listeners keyed by app package name. Callers send one Throughput to
 * updateGlobalThroughput, or a list of AppThroughput to updateAppThroughput. For an app list,
 * listeners of packages missing from the list first get a zero-valued sample, and then listeners
 * of listed packages get their own entry. The Throughput interface turns byte counts and a
 * duration in milliseconds into megabits per second. showGlobal and showApp create the overlays
 * from the application context.
 */
package com.zalrobex.sdk.stats.view.overlay

import android.content.Context

object ThroughputOverlayController {

    private val globalListeners: MutableList<ThroughputUpdateListener> = mutableListOf()
    private val appListenerMap: MutableMap<String, MutableList<ThroughputUpdateListener>> = mutableMapOf()


    interface ThroughputUpdateListener {
        fun onThroughputUpdated(throughput: Throughput)
    }

    /**
     * Duplicate registrations are ignored, so a listener is called at most once per global update.
     */
    fun addGlobalListener(callback: ThroughputUpdateListener) {
        if (globalListeners.contains(callback)) return
        globalListeners.add(callback)
    }

    /**
     * The package's list is created on first use and stays in the map even after its last listener
     * is removed.
     */
    fun addAppThroughputListener(packageName: String, callback: ThroughputUpdateListener) {
        val listener = appListenerMap.getOrPut(packageName) { mutableListOf() }
        if (listener.contains(callback)) return

        listener.add(callback)
    }

    fun removeGlobalListener(callback: ThroughputUpdateListener) {
        if (!globalListeners.contains(callback)) return
        globalListeners.remove(callback)

    }

    /**
     * An unknown package or an unregistered callback returns with no change, and an emptied list
     * is left in the map.
     */
    fun removeAppThroughputListener(packageName: String, callback: ThroughputUpdateListener) {
        val listener = appListenerMap[packageName]

        if (listener?.contains(callback) != true) return

        listener?.remove(callback)
    }

    /**
     * The application context is passed rather than the caller's context.
     */
    fun showGlobal(context: Context) {
        ThroughputOverlay.create(context.applicationContext)
    }

    fun showApp(context: Context, packageName: String) {
        AppThroughputOverlay.create(context.applicationContext, packageName)
    }


    fun updateGlobalThroughput(throughput: Throughput) {
        globalListeners.forEach {
            it.onThroughputUpdated(throughput)
        }
    }

    fun updateAppThroughput(appList: List<AppThroughput>) {

        // These are the package names present in this sample, checked below with a linear
        // List.contains.
        val appListWithThroughput = appList.map { app -> app.getAppPackage() }

        //Updating all listeners of apps with 0 throughput, that are no longer in app list or do not have traffic
        appListenerMap
            .filter { !appListWithThroughput.contains(it.key) }
            .forEach { unusedListener ->
                unusedListener.value.forEach {
                    // EmptyAppThroughput reports zero bytes and zero duration, which the safe
                    // duration turns into 1 ms, so readable values come out as "0.00 Mb/s".
                    it.onThroughputUpdated(EmptyAppThroughput)
                }
            }

        //Updating all listeners of apps that have traffic

        appList
            .forEach {
                // A package listed twice in appList has its listeners called once per entry.
                appListenerMap[it.getAppPackage()]?.forEach { listener ->
                    listener.onThroughputUpdated(it)
                }
            }

    }

    interface Throughput {
        fun getDuration(): Long

        fun getBytesIn(): Long

        fun getBytesOut(): Long

        /**
         * A zero or negative duration is clamped to 1 ms so the division never divides by zero.
         */
        private fun getSafeDurationInMillis(): Long {
            val duration = getDuration()
            return if (duration <= 0) 1 else duration
        }

        /**
         * Example: 1,048,576 bytes over 1000 ms gives 1000 × 1048576 × 8 / 1048576 / 1000 = 8.0,
         * meaning megabits per second.
         */
        fun getThroughput(bytes: Long): Double {
                                           //Bytes to megabits
            return (1000.0 * bytes * 8.0) / 1024 / 1024 / getSafeDurationInMillis()
        }

        private fun Double.rounded(): String {
            // String.format uses the default locale, so the decimal separator may be a comma.
            return String.format("%.2f", this)
        }

        fun getThroughputInReadable(): String {
            return "${getThroughput(getBytesIn()).rounded()} Mb/s"
        }

        fun getThroughputOutReadable(): String {
            return "${getThroughput(getBytesOut()).rounded()} Mb/s"
        }
    }

    interface AppThroughput: Throughput {
        fun getAppPackage(): String
    }

    /**
     * This is a plain Throughput, not an AppThroughput, so it carries no package name.
     */
    private object EmptyAppThroughput: Throughput {
        override fun getDuration(): Long = 0L
        override fun getBytesIn(): Long = 0L
        override fun getBytesOut(): Long = 0L
    }
}
