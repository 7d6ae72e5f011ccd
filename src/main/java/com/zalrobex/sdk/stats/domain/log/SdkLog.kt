/*
 * A log entry with an optional exception, SDK version and account data.
 */
package com.zalrobex.sdk.stats.domain.log

import com.zalrobex.sdk.stats.domain.user.AccountData

interface SdkLog {
    val exception: Throwable?
    val message: String
    val sdkVersionName: String
    val accountExtraData: AccountData

    /**
     * Empty, but gives SdkLog.Companion as a target for extension functions.
     */
    companion object
}
