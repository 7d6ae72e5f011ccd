package com.zalrobex.weplansdk

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Listens to the sensors of the sensor list window settings while started. Each window of
 * getWindowDurationInSeconds posts the samples it collected, with the activity they give
 * (ActivityRecognitionDefaults.inferActivity), and a new window begins.
 */
internal class SensorListWindowEventDetector(private val context: Context) : ToggleComponent<ActivityRecognition>() {

    private val sensorManager: SensorManager? by lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    }

    private var thread: HandlerThread? = null
    private var handler: Handler? = null
    private var settings: SensorConfig = SensorConfig.DefaultSensorConfig
    private var events: MutableMap<SensorType, MutableList<SensorSample>> = mutableMapOf()

    private val listener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            synchronized(this@SensorListWindowEventDetector) {
                events.getOrPut(SensorType.fromCode(event.sensor.type)) { mutableListOf() }
                    .add(Sample(event.values.copyOf(), event.timestamp, event.accuracy))
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    private val closeWindow: Runnable = object : Runnable {
        override fun run() {
            val windowEvents = synchronized(this@SensorListWindowEventDetector) {
                events.also { events = mutableMapOf() }
            }
            postEvent(Window(WeplanDateUtils.now(), settings, windowEvents))
            handler?.postDelayed(this, settings.getWindowDurationInSeconds() * 1000L)
        }
    }

    override fun onStart() {
        val manager = sensorManager ?: return
        settings = context.getRepositoryProvider().getSensorListWindowSettingsRepository().settings
        val sensorThread = HandlerThread("SensorListWindow").apply { start() }
        val sensorHandler = Handler(sensorThread.looper)
        thread = sensorThread
        handler = sensorHandler
        settings.getSensorTypeList().forEach { sensorType ->
            manager.getDefaultSensor(sensorType.getCode())?.let {
                manager.registerListener(listener, it, settings.getSensorDelayInMicroSeconds(), sensorHandler)
            }
        }
        sensorHandler.postDelayed(closeWindow, settings.getWindowDurationInSeconds() * 1000L)
    }

    override fun onStop() {
        sensorManager?.unregisterListener(listener)
        handler?.removeCallbacks(closeWindow)
        thread?.quitSafely()
        thread = null
        handler = null
        synchronized(this) {
            events = mutableMapOf()
        }
    }

    private class Sample(
        override val values: FloatArray,
        override val timestamp: Long,
        override val accuracy: Int
    ) : SensorSample

    private class Window(
        private val date: WeplanDate,
        private val sensorSettings: SensorConfig,
        private val events: Map<SensorType, List<SensorSample>>
    ) : ActivityRecognition {
        override fun getDate(): WeplanDate = date
        override fun getActivity(): DetectedActivity = ActivityRecognition.ActivityRecognitionDefaults.inferActivity(this)
        override fun getSensorSettings(): SensorConfig = sensorSettings
        override fun getEvents(): Map<SensorType, List<SensorSample>> = events
    }
}
