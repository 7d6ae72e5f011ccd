/*
 * Declares the SDK's central access point to its component repositories, covering credentials,
 * ping, Wi-Fi, permissions, telephony, device, session, settings, location, screen usage, network
 * devices and mobility. The helper resolves the default telephony repository by taking the
 * session's SDK account default subscription and passing it to getTelephonyRepositoryFor. It also
 * bridges calls that leave the subscription out.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.sdk.core.permissions.PermissionRepository;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SdkRepository extends KpiRepositoryProvider, SdkDataProvider, SdkComponents {

    @NotNull
    SdkCredentialRepository getAppRepository();

    @NotNull
    PingRunner getPingRunner();

    @NotNull
    WifiDataRepository getWifiDataProvider();

    @NotNull
    PermissionRepository getPermissionRepository();

    @NotNull
    CellIdentitySampleRepository getCellIdentitySampleRepository();

    @NotNull
    WifiProviderInfoRepository getWifiRepository();

    @NotNull
    PowerSaveStateSource getPowerProvider();

    @NotNull
    AlarmListener getAlarmListener();

    @NotNull
    NetworkListenerRegistry getNetworkListenerRegistry();

    @NotNull
    Eligibility getNotificationRepository();

    @NotNull
    InstalledAppsRepository getInstalledAppsRepository();

    @NotNull
    AppTimeUsageRepository getEventRepository();

    @NotNull
    PreferenceStore getSdkPreferences();

    @NotNull
    SensorReader getSensorReader();

    /**
     * simInfo may be null, and the default-argument bridge below passes null when bit 0 of its
     * mask is set.
     */
    @NotNull
    TelephonyRepository getTelephonyRepositoryFor(@Nullable SdkSubscription simInfo);

    @NotNull
    DeviceRepository getDeviceRepository();

    @NotNull
    TelephonyRepository getDefaultTelephonyRepository();

    @NotNull
    RemoteRepository getRemoteRepository();

    @NotNull
    SubscriptionRepository getSubscriptionRepository();

    @NotNull
    ConfigurationRepository getConfigurationRepository();

    @NotNull
    PreferencesRepository getPreferencesRepository();

    @NotNull
    AnalyticsRepository getAnalyticsRepository();

    @NotNull
    SdkAccountRepository getSessionRepository();

    @NotNull
    StatusRepository getStatusRepository();

    @NotNull
    LocationSettingsRepository getLocationSettingsRepository();

    @NotNull
    LocationProfileRepository getLocationProfileRepository();

    @NotNull
    SdkInfoProvider getSdkInfoProvider();

    @NotNull
    ScreenUsageRepository getScreenUsageRepository();

    @NotNull
    NetworkDevicesKpiRepository getNetworkDevicesKpiRepository();

    @NotNull
    MobilityManager getMobilityManager();

    public final static class SdkRepositoryHelper {

        @NotNull
        public static TelephonyRepository getDefaultTelephonyRepository(@NotNull final SdkRepository sdkRepository) {
            // Looks up the session repository, then its SDK account, then that account's default
            // subscription, and asks for the telephony repository of that subscription.
            return sdkRepository.getTelephonyRepositoryFor(sdkRepository.getSessionRepository().getSdkAccount().getDefaultSubscription());
        }

        // Default-argument bridge: bit 0 of the mask means the sim info was not given
        public static TelephonyRepository getTelephonyRepositoryFor$default(SdkRepository sdkRepository, SdkSubscription simInfo, int mask, Object marker) {
            // Any non-null marker throws UnsupportedOperationException before the lookup runs.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTelephonyRepository");
            }
            // Only bit 0 is read: mask 1 or 3 passes null, and mask 0 or 2 passes the given
            // simInfo.
            return sdkRepository.getTelephonyRepositoryFor((mask & 1) != 0 ? null : simInfo);
        }

    }

}
