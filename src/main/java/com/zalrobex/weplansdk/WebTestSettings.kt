package com.zalrobex.weplansdk

/**
 * What the ping (web test) KPI does: which URLs it pings, how many times, the interval between
 * pings, how long a failed test is banned and whether each record is saved.
 */
interface WebTestSettings {

    fun getUrlList(): List<String>

    fun getCount(): Int

    fun getIntervalInSeconds(): Double

    fun getBanTimeInMinutes(): Int

    fun saveRecords(): Boolean

    /**
     * Used while no settings came from the server: no URLs, 4 pings 0.4 s apart, a 5 minute ban.
     */
    object DefaultWebTestSettings : WebTestSettings {
        override fun getUrlList(): List<String> = emptyList()
        override fun getCount(): Int = 4
        override fun getIntervalInSeconds(): Double = 0.4
        override fun getBanTimeInMinutes(): Int = 5
        override fun saveRecords(): Boolean = false
    }
}
