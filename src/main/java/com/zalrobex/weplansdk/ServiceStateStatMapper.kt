package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.RadioStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.domain.model.SimServiceStateStat

@Suppress("unused")
object ServiceStateStatMapper {

    @JvmStatic
    fun toServiceStateStat(serviceState: ConnectionState2, identity: CellIdentity3? = null): ServiceStateStat {
        // The returned object reads serviceState on every getter call, so it reflects
        // serviceState's values at the time of each call. The coverage, radio and cell identity
        // mappings run again on each call.
        return object: ServiceStateStat {
            override fun getChannel(): Int = serviceState.channel
            /**
             * Returns null when no identity was passed, which is the default.
             */
            override fun getCellIdentity(): CellIdentityStat? = identity?.let { getIdentityStat(it) }
            override fun getDataCoverage(): CoverageStat = StatMappers.toCoverageStat(serviceState.dataCoverage)
            override fun getDataRadioTechnology(): RadioStat = RadioStatMapper.toRadioStat(serviceState.dataRadioTechnology)
            override fun getVoiceCoverage(): CoverageStat = StatMappers.toCoverageStat(serviceState.voiceCoverage)
            override fun getVoiceRadioTechnology(): RadioStat = RadioStatMapper.toRadioStat(serviceState.voiceRadioTechnology)
            /**
             * channel, voiceCoverage and the other names here resolve to this object's own
             * getters.
             */
            override fun toString(): String {
                return "ServiceStateStat -> Channel: $channel\n- VOICE: ${voiceRadioTechnology.readableName} ${voiceCoverage.readableName}\n- DATA: ${dataRadioTechnology.readableName} ${dataCoverage.readableName}"
            }
        }
    }

    @JvmStatic
    fun toSimServiceStateStat(serviceState: ConnectionState2, subscriptionId: Int, identity: CellIdentity3?): SimServiceStateStat {
        return object: SimServiceStateStat {
            override fun getChannel(): Int = serviceState.channel
            override fun getDataCoverage(): CoverageStat = StatMappers.toCoverageStat(serviceState.dataCoverage)
            override fun getDataRadioTechnology(): RadioStat = RadioStatMapper.toRadioStat(serviceState.dataRadioTechnology)
            override fun getSubscriptionId(): Int = subscriptionId
            override fun getCellIdentity(): CellIdentityStat? = identity?.let { getIdentityStat(it) }
            override fun getVoiceCoverage(): CoverageStat = StatMappers.toCoverageStat(serviceState.voiceCoverage)
            override fun getVoiceRadioTechnology(): RadioStat = RadioStatMapper.toRadioStat(serviceState.voiceRadioTechnology)

            override fun toString(): String {
                // With no identity the text reads "Cell not available". Otherwise it shows the
                // type, the mapped cell id and the raw id string.
                val cellText = cellIdentity?.let { cell ->
                    "Cell: ${cell.type.readableName} ${cell.getCellId()} (${cell.nonEncriptedCellId})"
                } ?: "Cell not available"
                return "SimServiceStateStat -> SubscriptionId: $subscriptionId\n$cellText\nChannel: $channel\nServiceState:\n - VOICE: ${voiceRadioTechnology.readableName} ${voiceCoverage.readableName}\n - DATA: ${dataRadioTechnology.readableName} ${dataCoverage.readableName}"
            }
        }
    }
}
