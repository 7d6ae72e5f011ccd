package com.zalrobex.weplansdk

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads the sensors that the config lists: it listens to them for waitTimeInMillis and keeps the
 * last event of each. Sensors the device lacks are skipped. A read is reused for
 * lockTimeInMillis, so sensors are not listened to again within that time.
 */
internal class DefaultItemProvider(private val context: Context) : SensorReader {

    private val sensorManager: SensorManager? by lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    }

    private var lastReadMillis: Long = 0L
    private var lastItems: List<LocationReading> = emptyList()

    @Synchronized
    override fun getItems(sensorConfig: IndoorSensorConfig): List<LocationReading> {
        if (WeplanDateUtils.nowMillis() - lastReadMillis < sensorConfig.lockTimeInMillis) {
            return lastItems
        }
        val manager = sensorManager ?: return emptyList()
        val sensors = manager.getSensorList(Sensor.TYPE_ALL).filter {
            sensorConfig.sensorTypeList.contains(SensorType.fromCode(it.type).getName())
        }
        if (sensors.isEmpty()) return emptyList()

        val lastEvents = ConcurrentHashMap<Sensor, LocationReading>()
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                lastEvents[event.sensor] = SensorReading(event)
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }

        // Events come on a thread of their own, so the wait below does not hold them back.
        val thread = HandlerThread("SensorReader").apply { start() }
        val handler = Handler(thread.looper)
        sensors.forEach { manager.registerListener(listener, it, SensorManager.SENSOR_DELAY_NORMAL, handler) }
        try {
            Thread.sleep(sensorConfig.waitTimeInMillis)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        } finally {
            manager.unregisterListener(listener)
            thread.quitSafely()
        }

        lastItems = sensors.mapNotNull { lastEvents[it] }
        lastReadMillis = WeplanDateUtils.nowMillis()
        return lastItems
    }

    /**
     * Values, accuracy and sensor are copied from the event when it arrives. The age is counted
     * from the event's time to that moment.
     */
    private class SensorReading(event: SensorEvent) : LocationReading {
        override val values: List<Float> = event.values.toList()
        override val source: WifiNetwork = SensorInfo(event.sensor)
        override val accuracy: Int = event.accuracy
        override val date: WeplanDate = WeplanDateUtils.now()
        override val elapsedTimeInMillis: Long =
            (SystemClock.elapsedRealtimeNanos() - event.timestamp) / 1_000_000
    }

    // The same fields that SensorJsonAdapter writes for a sensor.
    private class SensorInfo(private val sensor: Sensor) : WifiNetwork {
        override fun getWidth(): Int = sensor.fifoReservedEventCount
        override fun getStrength(): Int = sensor.version
        override fun getSignalLevel(): Int = sensor.maxDelay
        override fun getChannel(): Int = sensor.minDelay
        override fun getFrequency(): Int = sensor.fifoMaxEventCount
        override fun getDensity(): Float = sensor.power
        override fun getWeight(): Float = sensor.maximumRange
        override fun getDistance(): Float = sensor.resolution
        override fun getType(): SensorType = SensorType.fromCode(sensor.type)
        override fun getName(): String = sensor.name
        override fun getLabel(): String = sensor.stringType
        override fun getCapabilities(): ReportingMode = ReportingMode.fromValue(sensor.reportingMode)
        override fun getBssid(): String = sensor.vendor
    }
}
