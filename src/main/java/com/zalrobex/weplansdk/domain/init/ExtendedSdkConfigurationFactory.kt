/*
 * Builds an ExtendedSdkConfiguration when ExtendedSdk.withAccountRepository has registered a
 * repository. Otherwise it falls back to a plain SdkConfiguration built from the same sdkData.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context

interface ExtendedSdkConfigurationFactory {
    fun create(context: Context, sdkData: SdkConfigurationData): SdkConfigurable {
        return ExtendedSdk.accountRepository?.let { accountRepo ->
            ExtendedSdkConfiguration(
                context,
                accountRepo,
                sdkData.getNetworkInfo,
                sdkData.clientId,
                sdkData.clientSecret)
        } ?: SdkConfiguration(context, sdkData.getNetworkInfo, sdkData.clientId, sdkData.clientSecret)
    }
}
