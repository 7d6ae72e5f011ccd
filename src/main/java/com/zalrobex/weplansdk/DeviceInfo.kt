/*
 * Describes a device snapshot made of status data, battery info and an active-state source, and
 * converts it to and from JSON through one shared Gson-based serializer. Instances report isValid
 * as false unless they override it, and DefaultSnapshot overrides it to true. The companion also
 * reads static device facts from Build, Settings and system services: the SDK version, screen
 * size, brand, a shortened device id, and emulator and root checks.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.WindowManager
import java.io.File

interface DeviceInfo: DeviceStatusData {

    val connection: BatteryInfo

    val source: ActiveStateProvider

    fun toJsonString(): String {
        return serializer.toJson(this)
    }

    val isValid: Boolean
        get() = false

    /**
     * Every DeviceStatusData member is delegated to UnknownDeviceSnapshot, and connection and source
     * get placeholder values.
     */
    object DefaultSnapshot: DeviceInfo, DeviceStatusData by DeviceStatusData.UnknownDeviceSnapshot {

        override val connection: BatteryInfo
            get() = BatteryInfo.UnknownBatteryInfo

        override val source: ActiveStateProvider
            get() = ActiveStateProvider.NoOpActiveState.INSTANCE

        override val isValid: Boolean
            get() = true
    }

    companion object {

        /**
         * Created on the first call to toJsonString or parse, then shared by both.
         */
        private val serializer: JsonConverter<DeviceInfo> by lazy {
            RegistryGsonFactory.newSerializer(DeviceInfo::class.java)
        }

        fun parse(json: String?): DeviceInfo? {
            // A null input returns null without using the serializer.
            return json?.let { serializer.fromJson(it) }
        }

        val sdkVersion: String
            get() = java.lang.Integer.toString(Build.VERSION.SDK_INT)

        fun getScreenResolution(context: Context): String {

            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            val width = size.x
            val height = size.y

            // Puts the width first, so a width of 1080 and a height of 2340 give "1080x2340".
            return width.toString() + "x" + height.toString()
        }

        val brand: String
            get() {
                var brand = Build.BRAND
                // capitalize upper-cases only the first character, so "samsung" becomes "Samsung".
                brand = brand.capitalize()
                return brand
            }

        fun getDeviceIdShort(context: Context): String {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            val deviceId = telephonyManager.getSafeDeviceId(context)
            // A missing id, or one shorter than 8 characters, gives an empty string rather than a
            // partial prefix.
            if (deviceId == null || deviceId.length < 8) {
                return ""
            }

            return deviceId.substring(0, 8)
        }

        val buildId: String
            get() {
                var buildId = Build.ID
                buildId = buildId.capitalize()
                return buildId
            }

        fun isEmulator(context: Context): Boolean {
            val androidId = Settings
                    .Secure
                    .getString(context.contentResolver,
                            Settings.Secure.ANDROID_ID)

            // Either SDK product name, or a missing ANDROID_ID, is enough to count the device as
            // an emulator.
            return (Build.PRODUCT == "sdk"
                    || Build.PRODUCT == "google_sdk"
                    || androidId == null)
        }

        val buildIncremental: String
            get() {
                val incremental = Build.VERSION.INCREMENTAL
                return incremental.capitalize()
            }

        /**
         * The checks run in order and stop at the first hit: test-keys in the build tags, then
         * Superuser.apk, then su in xbin. The first and last checks are skipped on emulators, but
         * the Superuser.apk check is not.
         */
        fun isRooted(context: Context): Boolean {

            val buildTags = Build.TAGS
            val isEmulator = isEmulator(context)
            if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
                return true
            }

            val superUserApk = File("/system/app/Superuser.apk")
            if (superUserApk.exists()) {
                return true
            } else {
                val su = File("/system/xbin/su")
                return !isEmulator && su.exists()
            }
        }

        val manufacturer: String
            get() {
                val brand = Build.MANUFACTURER
                return brand.capitalize()
            }

        val model: String
            get() {
                val model = Build.MODEL
                return model.capitalize()
            }
    }
}
