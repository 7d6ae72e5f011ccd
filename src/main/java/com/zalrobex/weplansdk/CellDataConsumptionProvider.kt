package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Gives the data consumed from a start date until now, read from the app data consumption
 * repository.
 */
internal class CellDataConsumptionProvider(private val repository: AppDataConsumptionRepository) :
    ConsumptionProvider {

    override fun getMobileDataConsumptionDetail(startDate: WeplanDate): ConsumptionProvider.DataConsumption =
        Consumption(repository.getMobileDataConsumptionDetail(startDate, WeplanDateUtils.now()))

    override fun getWifiDataConsumption(startDate: WeplanDate): ConsumptionProvider.DataConsumption =
        Consumption(repository.getWifiDataConsumptionDetail(startDate, WeplanDateUtils.now()))

    private class Consumption(private val consumption: AppDataConsumptionRepository.ConsumptionDetail) :
        ConsumptionProvider.DataConsumption {
        override fun getByConnection(): Map<Int, TrafficCounters> = consumption.usageByConnection
        override fun getStartDate(): WeplanDate = consumption.startDate
        override fun getAppConsumptions(): List<ConsumptionSnapshot.AppConsumption> = emptyList()
    }
}
