package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.SimConnectionStat

object SimConnectionStatMapper {

    @JvmStatic
    fun toSimConnectionStat(simConnectionStatus: SimConnectionStatus): SimConnectionStat {
        return object : SimConnectionStat {
            override fun getNetworkOperator(): String = simConnectionStatus.networkOperator
            override fun getNetworkOperatorName(): String = simConnectionStatus.networkOperatorName
            override fun getSimOperator(): String = simConnectionStatus.simOperator
            override fun getSimOperatorName(): String = simConnectionStatus.simOperatorName
        }
    }
}
