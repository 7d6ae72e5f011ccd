/*
 * Exposes a DeviceScreenDataSource's screen state as both ScreenStateSource and
 * MobilitySourceProvider; getSource returns the same value as getNetworkStatus, read fresh on
 * every call.
 */
package com.zalrobex.weplansdk

import android.annotation.TargetApi
import android.os.Build

internal class DeviceScreenAdapter(
    private val deviceScreenDataSource: DeviceScreenDataSource
): ScreenStateSource, MobilitySourceProvider {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getNetworkStatus(): NetworkStatus = deviceScreenDataSource.screenState

    override fun getSource(): NetworkStatus = getNetworkStatus()

}
