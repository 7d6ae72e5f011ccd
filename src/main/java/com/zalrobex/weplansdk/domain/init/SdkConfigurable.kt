/*
 * Contract for an SDK configuration: a data generator that exposes its API caller and a user
 * check.
 */
package com.zalrobex.weplansdk.domain.init

import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.DataGenerator

interface SdkConfigurable: DataGenerator {

    fun checkUser()
    val sdkDataApiCalls: SdkDataApiCalls

}
