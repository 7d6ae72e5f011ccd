/*
 * Adapts a ServiceStateSummary into read-only stat views, adding an optional cell identity and, in
 * the SIM variant, a subscription id. Each view only holds its inputs and converts the coverage
 * and radio values when a getter is called; nothing is computed up front. Both views build their
 * toString from those same getters.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.RadioStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.domain.model.SimServiceStateStat

@Suppress("unused")
object ServiceStateStatMapper {

    /**
     * JvmStatic lets Java call this as a static method on the object; identity defaults to null,
     * and then getCellIdentity returns null.
     */
    @JvmStatic
    fun toServiceStateStat(serviceState: ServiceStateSummary, identity: SdkCellIdentity? = null): ServiceStateStat {
        return object: ServiceStateStat {
            override fun getChannel(): Int = serviceState.getChannel()
            /**
             * A null identity yields a null cell stat instead of throwing.
             */
            override fun getCellIdentity(): CellIdentityStat? = identity?.getIdentityStat()
            override fun getDataCoverage(): CoverageStat = serviceState.getDataCoverage().toCoverageStat()
            override fun getDataRadioTechnology(): RadioStat = serviceState.getDataRadioTechnology().toRadioStat()
            override fun getVoiceCoverage(): CoverageStat = serviceState.getVoiceCoverage().toCoverageStat()
            override fun getVoiceRadioTechnology(): RadioStat = serviceState.getVoiceRadioTechnology().toRadioStat()
            override fun toString(): String {
                // Debug text: the channel, then a voice row and a data row, each giving radio
                // technology and then coverage by readable name.
                return "ServiceStateStat -> Channel: ${getChannel()}\n- VOICE: ${getVoiceRadioTechnology().readableName} ${getVoiceCoverage().readableName}\n- DATA: ${getDataRadioTechnology().readableName} ${getDataCoverage().readableName}"
            }
        }
    }

    /**
     * Same mapping as toServiceStateStat plus the subscription id; identity has no default here,
     * so every caller must pass it, even if null.
     */
    @JvmStatic
    fun toSimServiceStateStat(serviceState: ServiceStateSummary, subscriptionId: Int, identity: SdkCellIdentity?): SimServiceStateStat {
        return object: SimServiceStateStat {
            override fun getChannel(): Int = serviceState.getChannel()
            override fun getDataCoverage(): CoverageStat = serviceState.getDataCoverage().toCoverageStat()
            override fun getDataRadioTechnology(): RadioStat = serviceState.getDataRadioTechnology().toRadioStat()
            override fun getSubscriptionId(): Int = subscriptionId
            override fun getCellIdentity(): CellIdentityStat? = identity?.getIdentityStat()
            override fun getVoiceCoverage(): CoverageStat = serviceState.getVoiceCoverage().toCoverageStat()
            override fun getVoiceRadioTechnology(): RadioStat = serviceState.getVoiceRadioTechnology().toRadioStat()

            override fun toString(): String {
                // With no cell identity the text reads Cell not available in place of the type and
                // both cell ids.
                val cellText = getCellIdentity()?.let { cell ->
                    "Cell: ${cell.getType().readableName} ${cell.cellId} (${cell.nonEncriptedCellId})"
                } ?: "Cell not available"
                return "SimServiceStateStat -> SubscriptionId: $subscriptionId\n$cellText\nChannel: ${getChannel()}\nServiceState:\n - VOICE: ${getVoiceRadioTechnology().readableName} ${getVoiceCoverage().readableName}\n - DATA: ${getDataRadioTechnology().readableName} ${getDataCoverage().readableName}"
            }
        }
    }
}
