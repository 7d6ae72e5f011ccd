package com.zalrobex.weplansdk

import android.content.Context

/**
 * Every checker is lazy, so nothing is built until its flag is first read, and the same instance
 * is returned on every later read.
 */
class SdkRepositories(context: Context): ConnectionFlags {

    companion object {
        fun getRepositoryProvider(context: Context): SdkRepository = context.getRepositoryProvider()
    }

    private val preferencesManager by lazy {
        LocationProviderFactory.createLocationRepository(context)
    }

    private val telephonyRepository by lazy {
        context.getRepositoryProvider().getTelephonyRepository()
    }
    private val cellDataStore by lazy {
        context.getEventDetectorProvider().getConnectionEventDetector()
    }

    private val cellDataSource by lazy {
        WeplanAccountRequiredCheck(context)
    }

    /**
     * The first read of pingState creates the connection event detector as well as this checker.
     */
    private val gsmRepository by lazy {
        ConnectionStateChecker(cellDataStore)
    }

    private val sdkStatusRepository by lazy {
        SdkStatusChecker(context)
    }

    private val sdkConfigRepositoryWatcher by lazy {
        FreshnessChecker(context)
    }

    private val appRepository by lazy {
        AlwaysEnabledRule()
    }

    /**
     * Building this also builds the location repository, so the first read of batteryState creates
     * both.
     */
    private val dataUsageRepository by lazy {
        RemoteSettingsPolicy(
            preferencesManager = preferencesManager
        )
    }

    /**
     * The first read of callState also initializes the telephony repository.
     */
    private val sdkRepository by lazy {
        SdkReadinessChecker(
            context = context,
            telephonyRepository = telephonyRepository
        )
    }

    private val connectionRepository by lazy {
        UserInfoCompletenessChecker(context)
    }

    private val cellRepository by lazy {
        SettingsSyncPolicy(context)
    }

    private val scanStateRepository: BooleanCheck
        get() = cellDataSource

    override val wifiState: BooleanCheck
        get() = appRepository

    override val mobileState: BooleanCheck
        get() = cellRepository

    override val batteryState: RemoteSettingsPolicy
        get() = dataUsageRepository

    override val callState: BooleanCheck
        get() = sdkRepository

    override val pingState: BooleanCheck
        get() = gsmRepository

    override val cellState: BooleanCheck
        get() = sdkStatusRepository

    override val appState: BooleanCheck
        get() = connectionRepository

    override val scanState: BooleanCheck
        get() = scanStateRepository
}
