package com.zalrobex.weplansdk

import android.content.Context
import android.net.TrafficStats
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * The device's network activity. While monitored it reads every second (the throughput sensors
 * compare reads less than two seconds apart); each reading, and each refresh, posts the bytes
 * counted by TrafficStats since the previous reading, on the connection the network detector
 * reports.
 */
internal class ActivityEventDetector(private val context: Context) : BaseEventSource<NetworkActivitySnapshot>() {

    private val networkDetector by lazy { context.getEventDetectorProvider().getNetworkDetector() }

    private var lastBytesIn: Long = TrafficStats.getTotalRxBytes()
    private var lastBytesOut: Long = TrafficStats.getTotalTxBytes()
    private var lastElapsedMillis: Long = SystemClock.elapsedRealtime()

    private val handler = Handler(Looper.getMainLooper())
    private val reading = object : Runnable {
        override fun run() {
            refresh()
            handler.postDelayed(this, 1000)
        }
    }

    override fun startMonitoring() {
        readActivity()
        handler.postDelayed(reading, 1000)
    }

    override fun stopMonitoring() {
        handler.removeCallbacks(reading)
    }

    override fun refresh() {
        postEvent(readActivity())
    }

    /**
     * TrafficStats gives -1 where it is unsupported, so a negative delta counts as no traffic.
     */
    private fun readActivity(): NetworkActivitySnapshot {
        val bytesIn = TrafficStats.getTotalRxBytes()
        val bytesOut = TrafficStats.getTotalTxBytes()
        val elapsedMillis = SystemClock.elapsedRealtime()

        val snapshot = ActivitySnapshot(
            connection = networkDetector.currentData ?: ConnectivityType.UNKNOWN,
            bytesIn = (bytesIn - lastBytesIn).coerceAtLeast(0),
            bytesOut = (bytesOut - lastBytesOut).coerceAtLeast(0),
            sampleTime = elapsedMillis - lastElapsedMillis
        )

        lastBytesIn = bytesIn
        lastBytesOut = bytesOut
        lastElapsedMillis = elapsedMillis
        return snapshot
    }

    private class ActivitySnapshot(
        private val connection: ConnectivityType,
        private val bytesIn: Long,
        private val bytesOut: Long,
        private val sampleTime: Long
    ) : NetworkActivitySnapshot {
        private val date: WeplanDate = WeplanDateUtils.now()

        override fun getConnection(): ConnectivityType = connection
        override fun getBytesOut(): Long = bytesOut
        override fun getBytesIn(): Long = bytesIn
        override fun getDate(): WeplanDate = date
        override fun getSampleTime(): Long = sampleTime
        override fun getDurationSeconds(): Long = sampleTime / 1000

        override fun toString(): String = "Activity on $connection -> In: $bytesIn, Out: $bytesOut in $sampleTime ms"
    }
}
