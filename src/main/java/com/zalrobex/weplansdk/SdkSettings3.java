package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Groups credentials, SDK config, account and both KPI setting sources. All are non-null.
 */
public interface SdkSettings3 {
    @NotNull
    CredentialHolder getAuth();
    @NotNull
    SdkSettings2 getSdkConfig();
    @NotNull
    SdkAccount2 getSdkAccount();
    @NotNull
    KpiSettingsProvider getSdkCustomKpiSettings();
    @NotNull
    KpiSettingProvider getSdkGlobalKpiSettings();

}
