/*
 * Gathers the SDK's boolean checks behind the ConnectionFlags interface, mapping each getter to a
 * lazily built checker. Nothing is constructed until its getter is first called, and each checker
 * is then reused. Some checkers depend on others: the connection-state checker wraps the current
 * connection status repository, the remote settings policy wraps the location repository, and the
 * readiness checker receives the SIM info repository. Location state is not backed by a field and
 * comes from the helper's disabled flag instead.
 */
package com.zalrobex.weplansdk

import android.content.Context

class SdkRepositories(context: Context): ConnectionFlags {

    companion object {
        /**
         * Goes straight to the context's provider without building an instance.
         */
        fun getRepositoryProvider(context: Context): SdkRepository = context.getRepositoryProvider()
    }

    private val preferencesManager by lazy {
        LocationProviderFactory.createLocationRepository(context)
    }

    private val simRepository by lazy {
        context.getRepositoryProvider().getSimInfoRepository()
    }
    private val cellDataStore by lazy {
        context.getRepositoryProvider().getCurrentConnectionStatusRepository()
    }

    private val cellDataSource by lazy {
        WeplanAccountRequiredCheck(context)
    }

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

    private val dataUsageRepository by lazy {
        RemoteSettingsPolicy(
            preferencesManager = preferencesManager
        )
    }

    /**
     * The first read of callState also initializes the SIM info repository.
     */
    private val sdkRepository by lazy {
        SdkReadinessChecker(
            context = context,
            simRepository = simRepository
        )
    }

    private val connectionRepository by lazy {
        UserInfoCompletenessChecker(context)
    }

    private val cellRepository by lazy {
        SettingsSyncPolicy(context)
    }

    /**
     * This is a getter rather than a stored field, so each read returns the same lazy
     * WeplanAccountRequiredCheck.
     */
    private val scanStateRepository: BooleanCheck
        get() = cellDataSource

    override fun getWifiState(): BooleanCheck = appRepository

    override fun getMobileState(): BooleanCheck = cellRepository

    override fun getBatteryState(): RemoteSettingsPolicy = dataUsageRepository

    override fun getCallState(): BooleanCheck = sdkRepository

    override fun getPingState(): BooleanCheck = gsmRepository

    override fun getCellState(): BooleanCheck = sdkStatusRepository

    override fun getAppState(): BooleanCheck = connectionRepository

    override fun getScanState(): BooleanCheck = scanStateRepository

    override fun getSyncPolicy(): BooleanCheck = sdkConfigRepositoryWatcher

    /**
     * Computed on every call, and it passes this object to the helper.
     */
    override fun getLocationState(): BooleanCheck = ConnectionFlags.ConnectionFlagsHelper.getDisabledFlag(this)
}
