package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Groups credentials, SDK config, account and both KPI setting sources. All are non-null.
 */
public interface SdkLoginSettings {
    @NotNull
    CredentialHolder getAuth();
    @NotNull
    SdkPolicySettings getSdkConfig();
    @NotNull
    SdkAccountReadable getSdkAccount();
    @NotNull
    KpiSettingsProvider getSdkCustomKpiSettings();
    @NotNull
    KpiSettingProvider getSdkGlobalKpiSettings();

}
