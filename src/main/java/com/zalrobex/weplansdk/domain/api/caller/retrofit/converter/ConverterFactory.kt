/*
 * Builds the Gson configuration that turns the SDK's reporting models into JSON and hands it to
 * Retrofit as a converter. getGsonBuilder is the one place where the custom serializers are
 * registered. create wraps the resulting Gson for Retrofit. The serializers in this package call
 * getGsonBuilder again inside their own serialize methods, so nested objects are encoded with the
 * same registrations. A new builder is returned on each call, so every nested encode rebuilds the
 * full configuration.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter

import com.zalrobex.user.domain.Serializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AggregatedAppCellTrafficSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AggregatedAppUsageDetailSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AppCellTrafficSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AppThroughputSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.AppUsageDetailSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.BatteryStatusSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CallDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CdmaCellIdentitySerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CdmaCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataDetailSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.GsmCellIdentitySerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.GsmCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.KpiSyncStatusSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LteCellIdentitySerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LteCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.NetworkCellDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.TimedInternetDataSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.WcdmaCellIdentitySerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.WcdmaCellSignalStrengthSerializer
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataSerializable
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.app.model.AggregatedAppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AggregatedAppUsageReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.GsmCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.LteCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.WcdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.GsmSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.LteSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable
import com.google.gson.GsonBuilder
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state, and all entry points are on the companion object, so callers use
 * ConverterFactory.create() without creating an instance.
 */
class ConverterFactory {
    companion object {
        fun create(): Converter.Factory {
            return GsonConverterFactory.create(getGsonBuilder().create())
        }

        /**
         * Gives callers the Serializer abstraction, backed by a new GsonSerializer on each call,
         * so the return type exposes no Gson types.
         */
        fun getSerializer(): Serializer {
            return GsonSerializer()
        }

        /**
         * Each call constructs a new GsonBuilder that is not cached, so settings a caller adds to
         * it do not reach any other Gson instance.
         */
        fun getGsonBuilder(): GsonBuilder {
            // excludeFieldsWithoutExposeAnnotation means a class encoded by reflection, with no
            // adapter below, contributes only its @Expose fields. A new model field is therefore
            // left out of the JSON until it is annotated or an adapter writes it.
            return GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(CellDataSerializable::class.java, CellDataDetailSerializer())
                .registerTypeAdapter(NetworkCellData::class.java, NetworkCellDataSerializer())
                .registerTypeAdapter(CellDataReadable::class.java, CellDataSerializer())
                .registerTypeAdapter(LocationReadable::class.java, LocationSerializer())
                .registerTypeAdapter(TimedInternetDataReadable::class.java, TimedInternetDataSerializer())
                .registerTypeAdapter(AppUsageDetailReadable::class.java, AppUsageDetailSerializer())
                .registerTypeAdapter(AppCellTrafficReadable::class.java, AppCellTrafficSerializer())
                .registerTypeAdapter(CallDataSerializable::class.java, CallDataSerializer())
                .registerTypeAdapter(AppThroughputSerializable::class.java, AppThroughputSerializer())
                .registerTypeHierarchyAdapter(GsmCellIdentity::class.java, GsmCellIdentitySerializer())
                .registerTypeHierarchyAdapter(GsmSignalStrength::class.java, GsmCellSignalStrengthSerializer())
                .registerTypeHierarchyAdapter(LteCellIdentity::class.java, LteCellIdentitySerializer())
                .registerTypeHierarchyAdapter(LteSignalStrength::class.java, LteCellSignalStrengthSerializer())
                .registerTypeHierarchyAdapter(CdmaCellIdentity::class.java, CdmaCellIdentitySerializer())
                .registerTypeHierarchyAdapter(CdmaSignalStrength::class.java, CdmaCellSignalStrengthSerializer())
                .registerTypeHierarchyAdapter(WcdmaCellIdentity::class.java, WcdmaCellIdentitySerializer())
                .registerTypeHierarchyAdapter(WcdmaSignalStrength::class.java, WcdmaCellSignalStrengthSerializer())
                .registerTypeHierarchyAdapter(AggregatedAppCellTrafficReadable::class.java, AggregatedAppCellTrafficSerializer())
                .registerTypeHierarchyAdapter(AggregatedAppUsageReadable::class.java, AggregatedAppUsageDetailSerializer())
                .registerTypeHierarchyAdapter(Kpi.Stats::class.java, KpiSyncStatusSerializer())
                .registerTypeHierarchyAdapter(BatteryStatusSerializable::class.java, BatteryStatusSerializer())
        }
    }
}
