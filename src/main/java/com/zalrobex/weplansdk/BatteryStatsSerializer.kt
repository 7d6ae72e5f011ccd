/*
 * Turns a PlanCellSnapshot into a flat Gson JsonObject. Scalar fields are written under the fixed
 * keys in the companion, and the date is split into millis and timezone. Each present cell is
 * nested as a JSON tree built by a separate, lazily created Gson set up for JsonEvent. A null cell
 * adds no key at all.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class BatteryStatsSerializer: JsonSerializer<PlanCellSnapshot> {
    companion object {
        private const val idRelationLinePlanKey = "idRelationLinePlan"
        private const val minBatteryKey = "minBattery"
        private const val maxBatteryKey = "maxBattery"
        private const val batteryStartKey = "batteryStart"
        private const val batteryEndKey = "batteryEnd"
        private const val chargingTimeKey = "chargingTime"
        private const val fullTimeKey = "fullTime"
        private const val dischargingTimeKey = "dischargingTime"
        private const val notChargingTimeKey = "notChargingTime"
        private const val granularityKey = "granularity"
        private const val timestampKey = "timestamp"
        private const val timezoneKey = "timezone"
        private const val cellChargingKey = "cellCharging"
        private const val cellFullKey = "cellFull"
        private const val cellDischargingKey = "cellDischarging"
        private const val cellNotChargingKey = "cellNotCharging"

        /**
         * Built on first use and then reused by every serialize call; Kotlin's default lazy is
         * synchronized, so concurrent first calls share one instance.
         */
        private val gsonLazy = lazy {
            RegistryGsonFactory.createGson(listOf(JsonEvent::class.java))
        }

        private fun getGson() = gsonLazy.value
    }

    override fun serialize(src: PlanCellSnapshot, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonData = JsonObject()

        jsonData.addProperty(idRelationLinePlanKey, src.relationLinePlanId)
        // Keys and source fields pair only by the order of these calls, so minBattery carries
        // connectionCount and maxBattery carries slotIndex; readers of this JSON must rely on
        // these pairings.
        jsonData.addProperty(minBatteryKey, src.connectionCount)
        jsonData.addProperty(maxBatteryKey, src.slotIndex)
        jsonData.addProperty(batteryStartKey, src.subscriptionIndex)
        jsonData.addProperty(batteryEndKey, src.simSlotIndex)
        jsonData.addNullableProperty(chargingTimeKey, src.startTimestamp)
        jsonData.addNullableProperty(fullTimeKey, src.endTimestamp)
        jsonData.addNullableProperty(dischargingTimeKey, src.elapsedTime)
        jsonData.addNullableProperty(notChargingTimeKey, src.durationMillis)
        jsonData.addProperty(granularityKey, src.planId)
        jsonData.addProperty(timestampKey, src.getDate().millis)
        jsonData.addProperty(timezoneKey, src.getDate().timezone)

        // Each cell is serialized with JsonEvent as the declared type. cellCharging takes
        // tertiaryCell, cellFull takes secondaryCell, cellDischarging takes primaryCell and
        // cellNotCharging takes neighborCell.
        src.tertiaryCell?.run {
            jsonData.add(cellChargingKey, getGson().toJsonTree(this, JsonEvent::class.java))
        }
        src.secondaryCell?.run {
            jsonData.add(cellFullKey, getGson().toJsonTree(this, JsonEvent::class.java))
        }
        src.primaryCell?.run {
            jsonData.add(cellDischargingKey, getGson().toJsonTree(this, JsonEvent::class.java))
        }
        src.neighborCell?.run {
            jsonData.add(cellNotChargingKey, getGson().toJsonTree(this, JsonEvent::class.java))
        }

        return jsonData
    }
}
