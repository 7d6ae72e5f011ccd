package com.zalrobex.weplansdk

internal interface DeviceScreenDataSource {
    val screenState: NetworkStatus
}
