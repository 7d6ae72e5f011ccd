/*
 * Supplies an SdkInfoProvider backed by device info for a given context.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class SdkRepositoryFactory {
    companion object {
        fun createSource(context: Context): SdkInfoProvider = DeviceInfoProvider(context)
    }
}
