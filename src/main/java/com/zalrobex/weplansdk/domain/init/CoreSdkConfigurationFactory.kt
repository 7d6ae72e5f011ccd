/*
 * Default factory that builds a plain SdkConfiguration from the network-info supplier and client
 * credentials in sdkData.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context

interface CoreSdkConfigurationFactory {
    fun create(context: Context, sdkData: SdkConfigurationData): SdkConfigurable {
        return SdkConfiguration(context, sdkData.getNetworkInfo, sdkData.clientId, sdkData.clientSecret)
    }
}
