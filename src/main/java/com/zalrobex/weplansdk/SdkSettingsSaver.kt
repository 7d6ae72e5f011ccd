/*
 * Applies a fetched SdkLoginSettings bundle to the SDK's repositories, settings holders and
 * detectors, all reached through providers on the context. saveAllSettings writes credentials,
 * then account, policy, custom KPI and global KPI settings in that order, and savePolicySettings
 * passes the policy part on to its own savers. A caller can block until the saves finish through
 * saveSdkSettings, or get a UI-thread callback through saveSdkSettingsAsync. Several savers skip
 * their write when a repository reports that it is unavailable or inactive, and in that case those
 * settings are not stored.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.CountDownLatch

private fun saveAuth(syncSettings: SyncSettings, context: Context) {
    context.getRepositoryProvider().getSyncSettingsHolder().setSettings(syncSettings)
}

private fun saveSdkAccount(mobilityIntervalSettings: MobilityIntervalSettings, context: Context) {
    val accountRepository = context.getRepositoryProvider().getMobilityIntervalSettingsRepository()
    // When the mobility interval repository is unavailable, the new settings are dropped and not
    // queued.
    if (!accountRepository.isAvailable) return

    accountRepository.setSettings(mobilityIntervalSettings)
}

private fun saveSdkConfig(triggerAvailability: TriggerAvailability, context: Context) {
    context.getRepositoryProvider().getTriggerSettingsDataSource().onTrigger(triggerAvailability)
}

private fun saveNetworkSettings(sensorConfig: SensorConfig, context: Context) {
    // These sensor list window settings depend on the availability of the mobility interval
    // repository, not of their own repository.
    if (context.getRepositoryProvider().getMobilityIntervalSettingsRepository().isAvailable) {
        context.getRepositoryProvider().getSensorListWindowSettingsRepository().setSettings(sensorConfig)
    }
}

private fun saveGlobalSettings(credentialHolder: CredentialHolder, context: Context) {
    context.getRepositoryProvider().getSdkAuthRepository().setCredentials(credentialHolder)
}

private fun saveLocationSettings(settings: CoverageSettingsHolder, context: Context) {
    val settingsListener = context.getEventDetectorProvider().getSdkProvider()
    settingsListener.removeListener(settings.coverageLocationSettings)
    settingsListener.addListener(settings.noCoverageLocationSettings)
}

private fun saveLocalSettings(account: SdkAccountReadable, context: Context) {
    context.getRepositoryProvider().getSdkAccountRepository().updateSdkAccount(account)
}

private fun saveKpiSettings(kpiSettings: KpiSettingsProvider, context: Context) {
    with(context.getRepositoryProvider()) {
        with(kpiSettings) {
            // Each KPI setting is nullable, and a null one leaves its holder's current settings
            // unchanged. Inside each run block, this is the settings object, and the getters
            // resolve on the repository provider from the outer with.
            appStatsKpiSettings?.run {
                context.getRepositoryProvider().getAppStatsKpiSettings().setSettings(this)
            }

            indoorKpiSettings?.run {
                getIndoorKpiSettingsHolder().setSettings(this)
            }

            locationGroupKpiSettings?.run {
                getMutableConfigRepository().setSettings(this)
            }
            locationCellKpiSettings?.run {
                getConfigRepository().setSettings(this)
            }
            networkDevicesKpiSettings?.run {
                getNetworkDevicesKpiSettingsHolder().setSettings(this)
            }
            pingKpiSettings?.run {
                getWebTestSettingsRepository().setSettings(this)
            }
            scanWifiKpiSettings?.run {
                getScanWifiKpiSettingsHolder().setSnapshot(this)
            }

            profileThroughputSettings?.run {
                getGlobalThroughputKpiRepository().updateSettings(this)
            }
        }

    }
}

private fun saveFirehoseSyncSettings(firehoseSyncPolicy: FirehoseSyncPolicy, context: Context) {
    with(context.getRepositoryProvider().getWeplanEventRepository()) {
        // An inactive event repository keeps its enabled state. An active one is enabled only when
        // the policy allows syncing to Firehose over mobile data.
        if (isActive) {
            setEnabled(firehoseSyncPolicy.canSyncToFirehoseWithMobileData())
        }
    }
}

private fun saveSampleSettings(remoteSettingsTiming: RemoteSettingsTiming, context: Context) {
    context.getSyncPolicyProvider().getBatteryState().save(remoteSettingsTiming.remoteSettingsDelay)
    context.getRepositoryProvider().getCellIdentitySampleRepository().setSampleTime(remoteSettingsTiming.cellIdentitySampleTime)
    // The scan detector is refreshed after both timing values are stored.
    context.getEventDetectorProvider().getScanDetector().refresh()
}

private fun saveDatabaseSettings(wifiProviderSettings: WifiProviderSettings, context: Context) {
    val repository = context.getRepositoryProvider().getWifiRepository()
    // The stored config must be read before setConfig overwrites it, because its date is the one
    // compared below. Providers are cleared only when the new remote database date is strictly
    // later, so an equal or earlier date keeps them.
    val storedSettings = repository.getConfig()
    repository.setConfig(wifiProviderSettings)
    if (wifiProviderSettings.remoteDatabaseDate.isAfter(storedSettings.remoteDatabaseDate)) {
        repository.clearProviders()
    }
}

private fun savePolicySettings(settings: SdkPolicySettings, context: Context) {
    saveSampleSettings(settings.remoteSettings, context)
    saveLocationSettings(settings.profileCoverageLocation, context)
    saveProfileProvider(settings.profileMobilityLocationSettings, context)
    saveSdkConfig(settings.trigger, context)
    saveDatabaseSettings(settings.wifiProviderSettings, context)
    saveFirehoseSyncSettings(settings.firehoseSettings, context)
    saveNetworkSettings(settings.sensorListWindowSettings, context)
    saveSdkAccount(settings.mobilityIntervalSettings, context)
    saveAuth(settings.alarmSettings, context)
}

/**
 * Blocks the caller until the saves finish on a background task. The latch is released from that
 * task whether or not a save throws.
 */
fun SdkLoginSettings.saveSdkSettings(context: Context) {
    val latch = CountDownLatch(1)
    doAsync {
        try {
            this@saveSdkSettings.saveAllSettings(context)
        } finally {
            latch.countDown()
        }
    }
    // await blocks the calling thread and throws InterruptedException if that thread is
    // interrupted while it waits.
    latch.await()
}

private fun SdkLoginSettings.saveAllSettings(context: Context) {
    saveGlobalSettings(auth, context)
    saveLocalSettings(sdkAccount, context)
    savePolicySettings(sdkConfig, context)
    saveKpiSettings(sdkCustomKpiSettings, context)
    saveAlarmSettings(sdkGlobalKpiSettings, context)
}

fun SdkLoginSettings.saveSdkSettingsAsync(context: Context, callback: () -> Unit) {
    doAsync {
        // The saves run in order on the background task. The callback is posted only after all of
        // them return.
        this@saveSdkSettingsAsync.saveAllSettings(context)

        // If any save throws, this block is never reached and the callback is not posted.
        uiThread {
            callback()
        }
    }
}

private fun saveProfileProvider(profileProvider: MobilityAwareLocationRepository.ProfileProvider, context: Context) {
    // Assigns the profile provider as a property of the location profile repository, which
    // replaces any earlier value.
    context.getRepositoryProvider().getLocationProfileRepository().profileProvider = profileProvider
}

private fun saveAlarmSettings(alarmSettings: KpiSettingProvider, context: Context) {
    context.getRepositoryProvider().getKpiGlobalSettingsHolder().setValue(alarmSettings)
}
