/*
 * Lists the sensor types with their integer codes and full string names, and gives each a display
 * name. The lookups by name and by code scan every constant and return UNKNOWN when nothing
 * matches. In this table each code and each name appears only once, so a lookup can match at most
 * one constant.
 */
package com.zalrobex.weplansdk

/**
 * By default the display name drops the "android.sensor." prefix, turns underscores into spaces
 * and capitalizes the first letter. For example, "android.sensor.step_counter" becomes "Step
 * counter". Names without the prefix, such as "Unknown", keep their text apart from the capital.
 */
enum class SensorType(private val code: Int, private val sensorName: String, private val displayName: String = sensorName.removePrefix("android.sensor.").replace("_", " ").capitalize()) {
    UNKNOWN(-1, "Unknown"),
    ACCELEROMETER(1, "android.sensor.accelerometer"),
    ACCELEROMETER_UNCALIBRATED(35, "android.sensor.accelerometer_uncalibrated"),
    AMBIENT_TEMPERATURE(13, "android.sensor.ambient_temperature"),
    GAME_ROTATION_VECTOR(15, "android.sensor.game_rotation_vector"),
    GEOMAGNETIC_ROTATION_VECTOR(20, "android.sensor.geomagnetic_rotation_vector"),
    GRAVITY(9, "android.sensor.gravity"),
    GYROSCOPE(4, "android.sensor.gyroscope"),
    GYROSCOPE_UNCALIBRATED(16, "android.sensor.gyroscope_uncalibrated"),
    HEART_BEAT(31, "android.sensor.heart_beat"),
    HEART_RATE(21, "android.sensor.heart_rate"),
    LIGHT(5, "android.sensor.light"),
    LINEAR_ACCELERATION(10, "android.sensor.linear_acceleration"),
    LOW_LATENCY_OFFBODY_DETECT(34, "android.sensor.low_latency_offbody_detect"),
    MAGNETIC_FIELD(2, "android.sensor.magnetic_field"),
    MAGNETIC_FIELD_UNCALIBRATED(14, "android.sensor.magnetic_field_uncalibrated"),
    MOTION_DETECT(30, "android.sensor.motion_detect"),
    POSE_6DOF(28, "android.sensor.pose_6dof"),
    PRESSURE(6, "android.sensor.pressure"),
    PROXIMITY(8, "android.sensor.proximity"),
    RELATIVE_HUMIDITY(12, "android.sensor.relative_humidity"),
    ROTATION_VECTOR(11, "android.sensor.rotation_vector"),
    SIGNIFICANT_MOTION(17, "android.sensor.significant_motion"),
    STATIONARY_DETECT(29, "android.sensor.stationary_detect"),
    STEP_COUNTER(19, "android.sensor.step_counter"),
    STEP_DETECTOR(18, "android.sensor.step_detector"),
    /**
     * The legacy temperature sensor, reported with its own platform code and name, separate from
     * AMBIENT_TEMPERATURE.
     */
    TEMPERATURE(7, "android.sensor.temperature"),
    ORIENTATION(3, "android.sensor.orientation"),
    /**
     * This name has no "android.sensor." prefix, so its display name is "Private base". fromCode
     * matches only exactly 65536, not any code above it.
     */
    PRIVATE_BASE(65536, "private_base")
    ;

    fun getName(): String = sensorName

    fun getDisplayName(): String = displayName

    fun getCode(): Int = code

    companion object {
        fun fromName(typeName: String): SensorType {
            // Names must match exactly and case-sensitively, including the prefix, so the short
            // display form such as "Light" returns UNKNOWN.
            return values().firstOrNull { it.getName() == typeName } ?: UNKNOWN
        }

        fun fromCode(code: Int): SensorType {
            // The first match wins, and an unlisted code, including -1, returns UNKNOWN.
            return values().firstOrNull { it.getCode() == code } ?: UNKNOWN
        }
    }

}
