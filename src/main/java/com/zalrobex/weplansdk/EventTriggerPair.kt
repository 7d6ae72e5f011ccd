package com.zalrobex.weplansdk

import android.content.Context

class EventTriggerPair(context: Context) : SessionPair {

    /**
     * Neither repository is built until first or second is first read. Kotlin's default lazy is
     * synchronized, so each is created only once.
     */
    private val primaryRepository = lazy { ScanWifiEventTrigger(context) }
    private val secondaryRepository = lazy { BadAccuracyTrigger(context) }

    private fun getSecondaryRepository(): BadAccuracyTrigger = secondaryRepository.value
    private fun getPrimaryRepository(): ScanWifiEventTrigger = primaryRepository.value

    override fun getFirst(): Lifecycle = getPrimaryRepository()
    override fun getSecond(): Lifecycle = getSecondaryRepository()
}
