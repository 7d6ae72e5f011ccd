package com.zalrobex.weplansdk

import android.content.Context

class SdkRepositoryProvider3(context: Context) : SessionPair {

    /**
     * Neither repository is built until first or second is first read. Kotlin's default lazy is
     * synchronized, so each is created only once.
     */
    private val primaryRepository = lazy { PrimaryLifecycleRepository(context) }
    private val secondaryRepository = lazy { SecondaryLifecycleRepository(context) }

    private fun getSecondaryRepository(): SecondaryLifecycleRepository = secondaryRepository.value
    private fun getPrimaryRepository(): PrimaryLifecycleRepository = primaryRepository.value

    override fun getFirst(): Lifecycle = getPrimaryRepository()
    override fun getSecond(): Lifecycle = getSecondaryRepository()
}
