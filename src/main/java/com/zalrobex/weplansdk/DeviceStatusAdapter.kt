/*
 * Converts a DeviceInfo to a flat JSON object and back with Gson. The reverse direction returns a
 * view that parses each field only when it is first read. serialize writes each interface property
 * under a fixed key, nesting the object-valued ones through the shared companion Gson. The lazy
 * reader maps the same keys back to the same properties, so a value written and then read lands in
 * the property it came from. Both directions share one Gson instance, built on first use from the
 * registered classes.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class DeviceStatusAdapter : JsonSerializerDeserializer<DeviceInfo> {

    /**
     * The element must be a JSON object: anything else throws ClassCastException at the cast, and
     * a null element gives null. No field is parsed here, so a malformed field only fails when its
     * matching property is first read.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DeviceInfo? {
        return json?.let { LazyDeviceStatus(it as JsonObject) }
    }

    override fun serialize(src: DeviceInfo?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        // A null source serializes to null. The data state is written as its integer code, which
        // the reader turns back into a WhiteListState with fromCode.
        return src?.let { event ->
            JsonObject().apply {

                addProperty("timestamp", event.date.millis)
                addProperty("deviceUpMillis", event.elapsedTime)

                // The networkState value is stored under "memory", and the other properties follow
                // the same fixed pairing. LazyDeviceStatus reads each key back into the property
                // it came from, so renaming a key on one side means changing it on the other as
                // well.
                add("memory", gson.toJsonTree(event.networkState, ThroughputStats::class.java))
                add("storage", gson.toJsonTree(event.simState, StorageInfo::class.java))
                add("battery", gson.toJsonTree(event.connection, BatteryInfo::class.java))
                add("cpu", gson.toJsonTree(event.connectionState, SignalGroup::class.java))
                add("idle", gson.toJsonTree(event.source, ActiveStateProvider::class.java))
                addProperty("powerSaverMode", event.isDataEnabled)
                addProperty("hostAppActive", event.isRoamingDetected)
                addProperty("screenOn", event.isActive)
                addProperty("dataSaver", event.dataState.getCode())


            }
        }
    }

    /**
     * Keeps the parsed JsonObject and fills each property on first access through a lazy delegate,
     * so later reads reuse the cached value instead of parsing again.
     */
    private class LazyDeviceStatus(private val json: JsonObject): DeviceInfo {
        
        /**
         * A missing timestamp or uptime becomes 0. For example, an object without "timestamp"
         * yields a date at epoch millisecond 0.
         */
        private val timestamp: WeplanDate by lazy { WeplanDate(json["timestamp"]?.asLong ?: 0L) }
        private val deviceUpMillis: Long by lazy { json["deviceUpMillis"]?.asLong ?: 0L }

        private val memory: ThroughputStats by lazy { gson.fromJson(json.getAsJsonObject("memory"), ThroughputStats::class.java) }
        private val storage: StorageInfo by lazy { gson.fromJson(json.getAsJsonObject("storage"), StorageInfo::class.java) }
        private val battery: BatteryInfo by lazy { gson.fromJson(json.getAsJsonObject("battery"), BatteryInfo::class.java) }
        private val cpu: SignalGroup by lazy { gson.fromJson(json.getAsJsonObject("cpu"), SignalGroup::class.java) }
        private val idle: ActiveStateProvider by lazy { gson.fromJson(json.getAsJsonObject("idle"), ActiveStateProvider::class.java) }

        /**
         * Missing flags fall back to defaults: power saver takes the Unknown power-save state's
         * value, screen takes the unknown network status's active flag, and host app becomes
         * false.
         */
        private val powerSaverMode: Boolean by lazy { json["powerSaverMode"]?.asBoolean ?: PowerSaveState.Unknown.isEnabled() }
        private val screenOn: Boolean by lazy { json["screenOn"]?.asBoolean ?: NetworkStatus.UNKNOWN.isActive }
        private val hostAppActive: Boolean by lazy { json["hostAppActive"]?.asBoolean ?: false }

        /**
         * An absent key gives WhiteListState.Unknown, and a present integer code is mapped through
         * fromCode.
         */
        private val dataSaver: WhiteListState by lazy { json["dataSaver"]?.asInt?.let { WhiteListState.fromCode(it) } ?: WhiteListState.Unknown }

        override val date: WeplanDate get() = timestamp
        override val elapsedTime: Long get() = deviceUpMillis
        override val networkState: ThroughputStats get() = memory
        override val simState: StorageInfo get() = storage
        override val connection: BatteryInfo get() = battery
        override val connectionState: SignalGroup get() = cpu
        override val source: ActiveStateProvider get() = idle
        override val dataState: WhiteListState get() = dataSaver
        override val isDataEnabled: Boolean get() = powerSaverMode
        override val isActive: Boolean get() = screenOn
        override val isRoamingDetected: Boolean get() = hostAppActive
        /**
         * Validity and the JSON string come from the DeviceInfo defaults rather than from anything
         * in this class.
         */
        override val isValid: Boolean get() = super.isValid
        override fun toJsonString(): String = super.toJsonString()
    }

    companion object {

        /**
         * Created once, on first use by either direction, and shared by every adapter instance.
         */
        val gson : Gson by lazy {
            RegistryGsonFactory.createGson(
                listOf(
                    SignalGroup::class.java,
                    ThroughputStats::class.java,
                    StorageInfo::class.java,
                    BatteryInfo::class.java,
                    ActiveStateProvider::class.java
                )
            )
        }

    }

}
